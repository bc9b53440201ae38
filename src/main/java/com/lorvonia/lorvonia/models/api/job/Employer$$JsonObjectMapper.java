/*
 * Converts Employer objects to and from JSON with the Jackson streaming API. parse walks one
 * object token by token and routes each key through parseField, which fills name itself and defers
 * other keys to the BaseApiModel mapper. serialize writes name, then lets the base mapper add its
 * fields into the same object.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

/**
 * Mapper for Employer: handles "name" and sends every other name to the BaseApiModel mapper.
 */
public final class Employer$$JsonObjectMapper extends JsonMapper<Employer> {
  /**
   * Looked up once when the class loads and shared by every call.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public Employer parse(JsonParser jsonParser) throws IOException {
    Employer instance = new Employer();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field name, and after nextToken parseField sees the parser on that
    // field's value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Employer instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null, objects and arrays, and the text of any
      // other scalar, so 5 becomes "5".
      instance.setName(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Employer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
