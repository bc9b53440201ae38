/*
 * Converts Role.EmploymentType, four optional boolean flags, to and from JSON for Role's mapper.
 * parse reads one JSON object field by field through parseField. serialize writes only the flags
 * that are non-null, so absent flags and null flags both come back as null.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Role$EmploymentType$$JsonObjectMapper extends JsonMapper<Role.EmploymentType> {

  @Override
  public Role.EmploymentType parse(JsonParser jsonParser) throws IOException {
    Role.EmploymentType instance = new Role.EmploymentType();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or other non-object value for employmentType gives a null EmploymentType rather
    // than an empty one.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value under an unknown key so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Role.EmploymentType instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("fulltime".equals(fieldName)) {
      // A JSON null keeps the flag null. Otherwise getValueAsBoolean coerces the value: true, the
      // string "true" and any nonzero integer give true, and anything else gives false.
      instance.setFulltime(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("parttime".equals(fieldName)) {
      instance.setParttime(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("seasonal".equals(fieldName)) {
      instance.setSeasonal(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("temporary".equals(fieldName)) {
      instance.setTemporary(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    }
  }

  @Override
  public void serialize(Role.EmploymentType object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false only the fields are written, for a caller that manages the enclosing braces.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getFulltime() != null) {
      jsonGenerator.writeBooleanField("fulltime", object.getFulltime());
    }
    if (object.getParttime() != null) {
      jsonGenerator.writeBooleanField("parttime", object.getParttime());
    }
    if (object.getSeasonal() != null) {
      jsonGenerator.writeBooleanField("seasonal", object.getSeasonal());
    }
    if (object.getTemporary() != null) {
      jsonGenerator.writeBooleanField("temporary", object.getTemporary());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
