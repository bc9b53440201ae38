/*
 * Converts between JSON and NewBrand.Youtube. parse steps into the object and gives each key and
 * value to parseField, which keeps only "url". serialize writes "url" back when it is set.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JSON mapper for NewBrand.Youtube, holding the "url" string; other names are dropped.
 */
public final class NewBrand$Youtube$$JsonObjectMapper extends JsonMapper<NewBrand.Youtube> {

  @Override
  public NewBrand.Youtube parse(JsonParser jsonParser) throws IOException {
    NewBrand.Youtube instance = new NewBrand.Youtube();
    // A fresh parser has no current token, so one is read before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any value that is not an object, including JSON null, is skipped whole and gives null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes a nested object or array under a key that was not read, so the loop stays on
      // keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NewBrand.Youtube instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("url".equals(fieldName)) {
      // getValueAsString(null) returns text for strings and for scalars such as 42 or true ("42",
      // "true"), and null for JSON null, objects and arrays.
      instance.setUrl(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(NewBrand.Youtube object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // An unset url is left out of the output rather than written as JSON null.
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
