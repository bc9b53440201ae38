/*
 * Converts between JSON and NewLocation.Manager. parse opens the object and gives each key to
 * parseField, which reads "name" as text and passes "profile_image" to the ProfileImage mapper.
 * serialize writes both keys back when they are set. The ProfileImage mapper is looked up from
 * LoganSquare once and shared by both directions.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.user.ProfileImage;

import java.io.IOException;

/**
 * JSON mapper for NewLocation.Manager: "name" and "profile_image"; other names are dropped.
 */
public final class NewLocation$Manager$$JsonObjectMapper extends JsonMapper<NewLocation.Manager> {
  private static final JsonMapper<ProfileImage> COM_LORVONIA_LORVONIA_MODELS_API_USER_PROFILEIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ProfileImage.class);

  @Override
  public NewLocation.Manager parse(JsonParser jsonParser) throws IOException {
    NewLocation.Manager instance = new NewLocation.Manager();
    // A fresh parser has no current token, so one is read before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A null or non-object element, such as an entry in a "managers" array, is skipped and gives
      // null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes any nested value that was not read, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NewLocation.Manager instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("profile_image".equals(fieldName)) {
      // The nested parse returns null for JSON null, so an absent picture stays null.
      instance.setProfile_image(COM_LORVONIA_LORVONIA_MODELS_API_USER_PROFILEIMAGE__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(NewLocation.Manager object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // Written only when set. A missing image is left out rather than written as null.
    if (object.getProfile_image() != null) {
      jsonGenerator.writeFieldName("profile_image");
      COM_LORVONIA_LORVONIA_MODELS_API_USER_PROFILEIMAGE__JSONOBJECTMAPPER.serialize(object.getProfile_image(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
