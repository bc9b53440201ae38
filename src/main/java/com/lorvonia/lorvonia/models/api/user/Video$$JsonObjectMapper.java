package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

/**
 * Mapper for Video: reads fields by JSON name and hands unknown names to the BaseApiModel mapper.
 */
public final class Video$$JsonObjectMapper extends JsonMapper<Video> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  private static final JsonMapper<Media> COM_LORVONIA_LORVONIA_MODELS_API_USER_MEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(Media.class);

  @Override
  public Video parse(JsonParser jsonParser) throws IOException {
    Video instance = new Video();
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
      // Skips any nested value left unread so the loop lands on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Video instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("is_default".equals(fieldName)) {
      // A primitive: JSON null and anything unreadable become false.
      instance.setIs_default(jsonParser.getValueAsBoolean());
    } else if ("media".equals(fieldName)) {
      instance.setMedia(COM_LORVONIA_LORVONIA_MODELS_API_USER_MEDIA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("thumbnail_url".equals(fieldName)) {
      instance.setThumbnailUrl(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Video object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // is_default is a primitive and always written; null fields are omitted.
    jsonGenerator.writeBooleanField("is_default", object.getIs_default());
    if (object.getMedia() != null) {
      jsonGenerator.writeFieldName("media");
      COM_LORVONIA_LORVONIA_MODELS_API_USER_MEDIA__JSONOBJECTMAPPER.serialize(object.getMedia(), jsonGenerator, true);
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getThumbnailUrl() != null) {
      jsonGenerator.writeStringField("thumbnail_url", object.getThumbnailUrl());
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
