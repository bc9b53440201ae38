/*
 * Reads and writes the three string keys of a Login with a Jackson streaming parser and generator.
 * parse steps through an object's keys and hands each value to parseField, which sets email,
 * grant_type or password and sends any other key to the BaseModel mapper. serialize writes the
 * non-null fields and then asks the BaseModel mapper to write its own keys into the same object.
 */
package com.lorvonia.lorvonia.models.client.authorization;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.BaseModel;

import java.io.IOException;

/**
 * Maps Login ("grant_type", "email", "password"), delegating any key it does not own to the
 * BaseModel mapper.
 */
public final class Login$$JsonObjectMapper extends JsonMapper<Login> {
  private static final JsonMapper<BaseModel> parentObjectMapper = LoganSquare.mapperFor(BaseModel.class);

  @Override
  public Login parse(JsonParser jsonParser) throws IOException {
    Login instance = new Login();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value is skipped whole and yields null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves to its value and lets parseField read it. skipChildren then
    // steps over any object or array value so the next pass starts at a key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Login instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and for an object or array value.
      instance.setEmail(jsonParser.getValueAsString(null));
    } else if ("grant_type".equals(fieldName)) {
      instance.setGrantType(jsonParser.getValueAsString(null));
    } else if ("password".equals(fieldName)) {
      instance.setPassword(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Login object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted entirely rather than written as JSON null.
    if (object.getEmail() != null) {
      jsonGenerator.writeStringField("email", object.getEmail());
    }
    if (object.getGrantType() != null) {
      jsonGenerator.writeStringField("grant_type", object.getGrantType());
    }
    if (object.getPassword() != null) {
      jsonGenerator.writeStringField("password", object.getPassword());
    }
    // Passes false because the object is already open, so the BaseModel keys join this object
    // rather than a nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
