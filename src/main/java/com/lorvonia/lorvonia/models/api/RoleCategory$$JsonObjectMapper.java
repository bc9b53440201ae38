/*
 * Converts between JSON and RoleCategory. parse checks for an object and hands each key and its
 * value to parseField, which keeps "image" and "niceName" as strings. serialize writes them back
 * when they are set. No base mapper is consulted, so other keys are lost.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JSON mapper for RoleCategory: "niceName" and "image"; other names are dropped.
 */
public final class RoleCategory$$JsonObjectMapper extends JsonMapper<RoleCategory> {

  @Override
  public RoleCategory parse(JsonParser jsonParser) throws IOException {
    RoleCategory instance = new RoleCategory();
    if (jsonParser.getCurrentToken() == null) {
      // A parser that has not read anything yet starts with no current token, so one is read
      // first.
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
      // Consumes a nested value that was not read. For "image": {"a": 1}, image becomes null and
      // the object is skipped, so the loop moves on to the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RoleCategory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    } else if ("niceName".equals(fieldName)) {
      // getValueAsString(null) turns a number or boolean into its text and JSON null into null.
      instance.setNiceName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RoleCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getImage() != null) {
      jsonGenerator.writeStringField("image", object.getImage());
    }
    if (object.getNiceName() != null) {
      jsonGenerator.writeStringField("niceName", object.getNiceName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
