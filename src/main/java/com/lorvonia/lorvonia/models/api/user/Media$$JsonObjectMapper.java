/*
 * Converts Media to and from JSON with a streaming Jackson parser and generator. parse reads one
 * object, storing mp4_original through the setter and handing every other key to the BaseApiModel
 * mapper. serialize writes mp4_original only when it is non-null, then adds the parent's fields to
 * the same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class Media$$JsonObjectMapper extends JsonMapper<Media> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public Media parse(JsonParser jsonParser) throws IOException {
    Media instance = new Media();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as a JSON null is skipped and parses to null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that the field handlers left unread.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Media instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mp4_original".equals(fieldName)) {
      instance.setMp4Original(jsonParser.getValueAsString(null));
    }
    else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Media object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getMp4Original() != null) {
      jsonGenerator.writeStringField("mp4_original", object.getMp4Original());
    }
    // false stops the parent mapper from writing its own braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
