/*
 * Converts Role.Salary, a numeric rate and a period string, to and from JSON. parse reads one
 * object through parseField, and serialize writes only the non-null values.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Role$Salary$$JsonObjectMapper extends JsonMapper<Role.Salary> {

  @Override
  public Role.Salary parse(JsonParser jsonParser) throws IOException {
    Role.Salary instance = new Role.Salary();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null gives a null Salary rather than an empty one.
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
  public void parseField(Role.Salary instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("period".equals(fieldName)) {
      // A JSON null or a nested object or array gives a null period. A number is kept as its text.
      instance.setPeriod(jsonParser.getValueAsString(null));
    } else if ("rate".equals(fieldName)) {
      // A JSON null keeps rate null. A numeric string such as "18.5" is coerced to 18.5, and other
      // text to 0.0.
      instance.setRate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Double) jsonParser.getValueAsDouble() : null);
    }
  }

  @Override
  public void serialize(Role.Salary object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getPeriod() != null) {
      jsonGenerator.writeStringField("period", object.getPeriod());
    }
    if (object.getRate() != null) {
      jsonGenerator.writeNumberField("rate", object.getRate().doubleValue());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
