/*
 * Converts YouTubeVideo objects to and from JSON. The key "id" maps to youtubeId and
 * "thumbnail_url" maps to thumbnailUrl; every other key goes to the BaseApiModel mapper. serialize
 * writes these two values when they are non-null, then adds the base fields inside the same
 * object. Non-object input parses to null, as in the other mappers.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class YouTubeVideo$$JsonObjectMapper extends JsonMapper<YouTubeVideo> {
  private static final com.bluelinelabs.logansquare.JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public YouTubeVideo parse(JsonParser jsonParser) throws IOException {
    YouTubeVideo instance = new YouTubeVideo();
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
      // Skips any object or array value that parseField or the parent left unread, so the loop's
      // next token is the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(YouTubeVideo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("thumbnail_url".equals(fieldName)) {
      instance.setThumbnailUrl(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // The JSON "id" is caught here before the parent is asked, so it always fills youtubeId and
      // never reaches the base mapper.
      instance.setYoutubeId(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(YouTubeVideo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getThumbnailUrl() != null) {
      jsonGenerator.writeStringField("thumbnail_url", object.getThumbnailUrl());
    }
    if (object.getYoutubeId() != null) {
      jsonGenerator.writeStringField("id", object.getYoutubeId());
    }
    // The base fields are added after the two video fields, inside the object already opened;
    // false stops a second pair of braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
