package com.lorvonia.lorvonia.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Mapper for BaseModel, the parent mapper of the models below it. BaseModel has no JSON fields:
 * names handed up from a subclass mapper are ignored, and nothing is written.
 */
public final class BaseModel$$JsonObjectMapper extends JsonMapper<BaseModel> {

  @Override
  public BaseModel parse(JsonParser jsonParser) throws IOException {
    BaseModel instance = new BaseModel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value so the loop lands on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BaseModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    // No field of its own: unknown names end here and are dropped by the caller's skipChildren.
  }

  @Override
  public void serialize(BaseModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
