/*
 * Converts a Session to and from JSON with Jackson's streaming parser and generator. Parsing
 * builds an empty Session and routes each key through parseField. That method fills the four
 * session fields through their m-prefixed setters and hands every other key to the BaseModel
 * mapper. Serializing writes those four fields when they are non-null, then lets the BaseModel
 * mapper append its own fields into the same JSON object.
 */
package com.lorvonia.lorvonia.managers.session;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.models.BaseModel;
import com.lorvonia.lorvonia.models.api.authorization.Token;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.client.Environment;

import java.io.IOException;

public final class Session$$JsonObjectMapper extends JsonMapper<Session> {

  /**
   * Mappers for the parent class and the nested types are looked up once when this class loads and
   * are shared by all calls.
   */
  private static final JsonMapper<BaseModel> parentObjectMapper = LoganSquare.mapperFor(BaseModel.class);
  private static final JsonMapper<Token> COM_LORVONIA_LORVONIA_MODELS_API_AUTHORIZATION_TOKEN__JSONOBJECTMAPPER = LoganSquare.mapperFor(Token.class);
  private static final JsonMapper<User> COM_LORVONIA_LORVONIA_MODELS_API_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);
  private static final JsonMapper<BranchData> COM_LORVONIA_LORVONIA_MANAGERS_BRANCH_BRANCHDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(BranchData.class);
  private static final JsonMapper<Environment> COM_LORVONIA_LORVONIA_MODELS_CLIENT_ENVIRONMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Environment.class);

  public Session parse(JsonParser jsonParser) throws IOException {
    Session instance = new Session();
    // At the start of a stream the parser has no current token yet, so it is advanced onto the
    // first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null in place of the session, is skipped whole
    // and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a field is read, this skips any nested content the field parser left unread, so an
      // unknown nested object or array does not derail the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Session instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mBranchData".equals(fieldName)) {
      instance.setmBranchData(COM_LORVONIA_LORVONIA_MANAGERS_BRANCH_BRANCHDATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("mEnvironment".equals(fieldName)) {
      instance.setmEnvironment(COM_LORVONIA_LORVONIA_MODELS_CLIENT_ENVIRONMENT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("mToken".equals(fieldName)) {
      instance.setmToken(COM_LORVONIA_LORVONIA_MODELS_API_AUTHORIZATION_TOKEN__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("mUser".equals(fieldName)) {
      instance.setmUser(COM_LORVONIA_LORVONIA_MODELS_API_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
    } else {
      // Unrecognised keys go to the BaseModel mapper, which handles its own fields.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  public void serialize(Session object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets a caller that has already opened the object embed these fields, which is how the
    // BaseModel mapper is used below.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null fields are left out entirely, so parsing the JSON back never calls their setters and
    // they stay null.
    if (object.getmBranchData() != null) {
      jsonGenerator.writeFieldName("mBranchData");
      COM_LORVONIA_LORVONIA_MANAGERS_BRANCH_BRANCHDATA__JSONOBJECTMAPPER.serialize(object.getmBranchData(), jsonGenerator, true);
    }

    if (object.getmEnvironment() != null) {
      jsonGenerator.writeFieldName("mEnvironment");
      COM_LORVONIA_LORVONIA_MODELS_CLIENT_ENVIRONMENT__JSONOBJECTMAPPER.serialize(object.getmEnvironment(), jsonGenerator, true);
    }

    if (object.getmToken() != null) {
      jsonGenerator.writeFieldName("mToken");
      COM_LORVONIA_LORVONIA_MODELS_API_AUTHORIZATION_TOKEN__JSONOBJECTMAPPER.serialize(object.getmToken(), jsonGenerator, true);
    }

    if (object.getmUser() != null) {
      jsonGenerator.writeFieldName("mUser");
      COM_LORVONIA_LORVONIA_MODELS_API_USER_USER__JSONOBJECTMAPPER.serialize(object.getmUser(), jsonGenerator, true);
    }
    // Passes false so the BaseModel fields land inside this same object rather than in a nested
    // one.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
