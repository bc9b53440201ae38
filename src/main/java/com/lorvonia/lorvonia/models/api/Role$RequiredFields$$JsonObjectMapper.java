/*
 * Converts Role.RequiredFields, six optional boolean flags, to and from JSON. parse loops over one
 * JSON object's fields and lets parseField set the flag whose key matches exactly. Keys not listed
 * are skipped. serialize emits only non-null flags, in alphabetical key order, so any flag that
 * was never set is left out of the output.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Role$RequiredFields$$JsonObjectMapper extends JsonMapper<Role.RequiredFields> {

  @Override
  public Role.RequiredFields parse(JsonParser jsonParser) throws IOException {
    Role.RequiredFields instance = new Role.RequiredFields();
    // Advances only when the parser has not yet been moved onto any token, as with a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, including JSON null, makes this return null instead of an instance
    // with every flag unset.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Stops at this object's END_OBJECT, which is left as the current token for the calling
    // mapper.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Has an effect only when the value just handled opened an object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Role.RequiredFields instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("availability".equals(fieldName)) {
      // A JSON null leaves the flag null. Any other value goes through getValueAsBoolean, so 1
      // gives true, while 0 or "yes" gives false.
      instance.setAvailability(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("certifications".equals(fieldName)) {
      instance.setCertifications(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("education".equals(fieldName)) {
      instance.setEducation(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("phone".equals(fieldName)) {
      instance.setPhone(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("video".equals(fieldName)) {
      instance.setVideo(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("workHistory".equals(fieldName)) {
      instance.setWorkHistory(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    }
  }

  @Override
  public void serialize(Role.RequiredFields object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null flags are left out entirely rather than written as JSON null.
    if (object.getAvailability() != null) {
      jsonGenerator.writeBooleanField("availability", object.getAvailability());
    }
    if (object.getCertifications() != null) {
      jsonGenerator.writeBooleanField("certifications", object.getCertifications());
    }
    if (object.getEducation() != null) {
      jsonGenerator.writeBooleanField("education", object.getEducation());
    }
    if (object.getPhone() != null) {
      jsonGenerator.writeBooleanField("phone", object.getPhone());
    }
    if (object.getVideo() != null) {
      jsonGenerator.writeBooleanField("video", object.getVideo());
    }
    if (object.getWorkHistory() != null) {
      jsonGenerator.writeBooleanField("workHistory", object.getWorkHistory());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
