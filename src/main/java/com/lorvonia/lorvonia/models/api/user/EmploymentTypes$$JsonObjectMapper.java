/*
 * Converts EmploymentTypes to and from JSON with a streaming Jackson parser and generator. parse
 * reads one object key by key through parseField, which sets the two flags and passes other keys
 * to the BaseApiModel mapper. serialize always writes both flags, then lets the parent mapper add
 * its fields to the same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class EmploymentTypes$$JsonObjectMapper extends JsonMapper<EmploymentTypes> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public EmploymentTypes parse(JsonParser jsonParser) throws IOException {
    EmploymentTypes instance = new EmploymentTypes();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped whole and gives null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EmploymentTypes instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("full_time".equals(fieldName)) {
      // getValueAsBoolean yields false for a JSON null or for a value it cannot read as a boolean,
      // so a null or unreadable flag ends up false.
      instance.setFullTime(jsonParser.getValueAsBoolean());
    }
    else if ("part_time".equals(fieldName)) {
      instance.setPartTime(jsonParser.getValueAsBoolean());
    }
    else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(EmploymentTypes object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written without null checks because both fields are primitives, so the output always has
    // both keys.
    jsonGenerator.writeBooleanField("full_time", object.isFullTime());
    jsonGenerator.writeBooleanField("part_time", object.isPartTime());
    // false keeps the parent mapper from opening its own object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
