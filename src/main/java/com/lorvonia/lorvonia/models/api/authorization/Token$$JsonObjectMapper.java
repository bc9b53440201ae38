/*
 * Converts a Token to and from its JSON object. parse walks the object key by key and calls
 * parseField on each value. serialize writes the access token, then lets the BaseModel mapper
 * write into the same object. That mapper neither sets nor writes anything, so keys other than
 * "access_token" are lost on parse.
 */
package com.lorvonia.lorvonia.models.api.authorization;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.BaseModel;

import java.io.IOException;

/**
 * Parses Token from JSON ("access_token"), delegating any key it does not own to the BaseModel
 * mapper.
 */
public final class Token$$JsonObjectMapper extends JsonMapper<Token> {
  private static final JsonMapper<BaseModel> parentObjectMapper = LoganSquare.mapperFor(BaseModel.class);

  @Override
  public Token parse(JsonParser jsonParser) throws IOException {
    Token instance = new Token();
    // A new parser has no current token yet. Advancing once lets parse start from a fresh parser,
    // or from one a parent mapper has already moved to the opening brace.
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
      // Consumes any nested object or array left unread, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Token instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("access_token".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a nested object, and text for a
      // number, so 123 becomes "123".
      instance.setAccessToken(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Token object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAccessToken() != null) {
      jsonGenerator.writeStringField("access_token", object.getAccessToken());
    }
    // false keeps the parent from opening a second object inside this one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
