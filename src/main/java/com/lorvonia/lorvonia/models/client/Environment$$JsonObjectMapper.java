/*
 * Turns JSON into an Environment and back with a Jackson streaming parser and generator. parse
 * walks the object's keys and hands each value to parseField. parseField sets the four string keys
 * and the integer type, and passes any other key to the BaseModel mapper. serialize writes the
 * same keys and then lets the BaseModel mapper add its own keys to the same object.
 */
package com.lorvonia.lorvonia.models.client;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.BaseModel;

import java.io.IOException;

/**
 * LoganSquare mapper for Environment, as stored inside a saved Session; unknown keys go to the
 * BaseModel mapper.
 */
public final class Environment$$JsonObjectMapper extends JsonMapper<Environment> {
  /**
   * Looked up once when the class loads and shared by all calls; it handles the keys and fields
   * that BaseModel owns.
   */
  private static final JsonMapper<BaseModel> parentObjectMapper = LoganSquare.mapperFor(BaseModel.class);

  @Override
  public Environment parse(JsonParser jsonParser) throws IOException {
    Environment instance = new Environment();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a key name and the next token is its value. After parseField reads it,
    // skipChildren moves past any object or array value so that the loop lands on the next key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Environment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("api_endpoint".equals(fieldName)) {
      instance.setApiEndpoint(jsonParser.getValueAsString(null));
    } else if ("api_secret".equals(fieldName)) {
      instance.setApiSecret(jsonParser.getValueAsString(null));
    } else if ("s3_image_bucket".equals(fieldName)) {
      instance.setS3ImageBucket(jsonParser.getValueAsString(null));
    } else if ("s3_video_bucket".equals(fieldName)) {
      instance.setS3VideoBucket(jsonParser.getValueAsString(null));
    } else if ("type".equals(fieldName)) {
      // A primitive: JSON null becomes 0, the production type.
      instance.setType(jsonParser.getValueAsInt());
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Environment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the caller has already opened the object and only fields are written, as happens
    // when this mapper calls the BaseModel mapper.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getApiEndpoint() != null) {
      jsonGenerator.writeStringField("api_endpoint", object.getApiEndpoint());
    }
    if (object.getApiSecret() != null) {
      jsonGenerator.writeStringField("api_secret", object.getApiSecret());
    }
    if (object.getS3ImageBucket() != null) {
      jsonGenerator.writeStringField("s3_image_bucket", object.getS3ImageBucket());
    }
    if (object.getS3VideoBucket() != null) {
      jsonGenerator.writeStringField("s3_video_bucket", object.getS3VideoBucket());
    }
    // Unlike the strings, the int type has no null state and is always written, for example
    // "type":0 for production.
    jsonGenerator.writeNumberField("type", object.getType());
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
