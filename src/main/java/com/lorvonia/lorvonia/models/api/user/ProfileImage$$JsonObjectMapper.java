/*
 * Converts ProfileImage to and from JSON. parse walks one object and hands each key to parseField,
 * which stores "name" and "url" and defers all other keys to the BaseApiModel mapper. serialize
 * writes the non-null name and url, then the base fields, inside the same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

/**
 * Mapper for ProfileImage: "name" and "url"; every other name goes to the BaseApiModel mapper.
 */
public final class ProfileImage$$JsonObjectMapper extends JsonMapper<ProfileImage> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public ProfileImage parse(JsonParser jsonParser) throws IOException {
    ProfileImage instance = new ProfileImage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Stops at the object's closing brace; keys absent from the JSON leave their fields null.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ProfileImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("url".equals(fieldName)) {
      // Both keys use getValueAsString(null): a JSON null, object or array leaves the field null,
      // while a number is stored as its text.
      instance.setUrl(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ProfileImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false the caller has already opened the object and closes it itself,
    // so only the fields are written.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
