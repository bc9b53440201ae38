/*
 * Converts between JSON and BrandColor, reading the background and foreground keys as strings and
 * passing every other key to the BaseApiModel mapper. parse reads one key at a time and calls
 * parseField for each value. serialize writes each colour only when it is non-null, then appends
 * the parent's fields to the same object.
 */
package com.lorvonia.lorvonia.models.api.brand;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class BrandColor$$JsonObjectMapper extends JsonMapper<BrandColor> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public BrandColor parse(JsonParser jsonParser) throws IOException {
    BrandColor instance = new BrandColor();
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
      // Moves past any nested object or array left unread, keeping the loop aligned on the next
      // key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BrandColor instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("background".equals(fieldName)) {
      // A JSON null sets null, and a number is stored as its text.
      instance.setBackground(jsonParser.getValueAsString(null));
    } else if ("foreground".equals(fieldName)) {
      instance.setForeground(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(BrandColor object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written through the getter, which adds a leading "#", so a parsed "FF0000" is written back
    // as "#FF0000".
    if (object.getBackground() != null) {
      jsonGenerator.writeStringField("background", object.getBackground());
    }
    if (object.getForeground() != null) {
      jsonGenerator.writeStringField("foreground", object.getForeground());
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
