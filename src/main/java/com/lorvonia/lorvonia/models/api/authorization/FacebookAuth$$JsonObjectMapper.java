/*
 * Converts between JSON and FacebookAuth with Jackson's streaming parser and generator. It handles
 * the facebook_id and facebook_access_token keys itself and passes every other key to the
 * BaseModel mapper, both when reading and when writing. parse walks the object one key at a time
 * and hands each value to parseField. serialize writes the two keys only when they are non-null,
 * then has the parent mapper add its fields inside the same object.
 */
package com.lorvonia.lorvonia.models.api.authorization;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.BaseModel;

import java.io.IOException;

public final class FacebookAuth$$JsonObjectMapper extends JsonMapper<FacebookAuth> {
  /**
   * Looked up once when the class loads and shared by every call; it handles the keys inherited
   * from BaseModel.
   */
  private static final JsonMapper<BaseModel> parentObjectMapper = LoganSquare.mapperFor(BaseModel.class);

  @Override
  public FacebookAuth parse(JsonParser jsonParser) throws IOException {
    FacebookAuth instance = new FacebookAuth();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null or an array, is skipped whole and gives
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that parseField left unread, so the next loop step lands
      // on a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(FacebookAuth instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("facebook_access_token".equals(fieldName)) {
      instance.setFacebookAccessToken(jsonParser.getValueAsString(null));
    } else if ("facebook_id".equals(fieldName)) {
      instance.setFacebookId(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(FacebookAuth object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getFacebookAccessToken() != null) {
      jsonGenerator.writeStringField("facebook_access_token", object.getFacebookAccessToken());
    }
    if (object.getFacebookId() != null) {
      jsonGenerator.writeStringField("facebook_id", object.getFacebookId());
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
