/*
 * Converts between JSON and NewBrand.Social by walking Jackson tokens by hand. parse checks that
 * the value is an object, then loops over its keys and hands each value to parseField. parseField
 * passes the "youtube" value on to the Youtube mapper held in a static field. serialize writes
 * that key back through the same mapper, so the nested object goes both ways through one pair of
 * methods.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JSON mapper for NewBrand.Social, holding the "youtube" object; other names are dropped.
 */
public final class NewBrand$Social$$JsonObjectMapper extends JsonMapper<NewBrand.Social> {
  /**
   * Looked up from LoganSquare once, when the class loads, and shared by parse and serialize.
   */
  private static final JsonMapper<NewBrand.Youtube> COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND_YOUTUBE__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewBrand.Youtube.class);

  @Override
  public NewBrand.Social parse(JsonParser jsonParser) throws IOException {
    NewBrand.Social instance = new NewBrand.Social();
    // On a parser that has not read anything yet, the current token is null, so one token is read
    // to reach the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any part of the value that parseField did not read, for example a whole nested
      // object under an unknown key, so the next nextToken lands on a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NewBrand.Social instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("youtube".equals(fieldName)) {
      // The nested parse returns null for JSON null or any value that is not an object, so such a
      // value sets youtube to null.
      instance.setYoutube(COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND_YOUTUBE__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(NewBrand.Social object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getYoutube() != null) {
      jsonGenerator.writeFieldName("youtube");
      COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND_YOUTUBE__JSONOBJECTMAPPER.serialize(object.getYoutube(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
