/*
 * Reads and writes NewBrand JSON for LoganSquare. parse walks one JSON object token by token, and
 * parseField maps each known name to a setter. It hands the nested "social" object to the Social
 * mapper and any other name to the BaseApiModel mapper, which reads "id". serialize writes the
 * non-null fields and the social object, then lets the parent mapper add "id" inside the same
 * braces.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Mapper for NewBrand: reads fields by JSON name and hands unknown names to the BaseApiModel
 * mapper.
 */
public final class NewBrand$$JsonObjectMapper extends JsonMapper<NewBrand> {
  /**
   * Resolved once when the class loads; unknown names pass from here to the BaseApiModel mapper
   * and then to the BaseModel mapper.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  /**
   * Mapper for the nested "social" object, used for both reading and writing.
   */
  private static final JsonMapper<NewBrand.Social> COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND_SOCIAL__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewBrand.Social.class);

  @Override
  public NewBrand parse(JsonParser jsonParser) throws IOException {
    NewBrand instance = new NewBrand();
    // A fresh parser has no current token, so it is moved onto the first one. A parser already on
    // a value, as when a parent mapper calls in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, moves onto its value and parses it; the loop stops at the
    // object's closing brace. A name that appears twice is parsed twice, so the last value wins.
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
  public void parseField(NewBrand instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("brand_image_url".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null, objects and arrays, and gives the text of
      // a number or boolean, e.g. 5 becomes "5".
      instance.setBrand_image_url(jsonParser.getValueAsString(null));
    } else if ("categoryNiceName".equals(fieldName)) {
      instance.setCategoryNiceName(jsonParser.getValueAsString(null));
    } else if ("color_background".equals(fieldName)) {
      instance.setColor_background(jsonParser.getValueAsString(null));
    } else if ("color_foreground".equals(fieldName)) {
      instance.setColor_foreground(jsonParser.getValueAsString(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("promoted".equals(fieldName)) {
      // JSON null stays null instead of becoming false.
      instance.setPromoted(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("social".equals(fieldName)) {
      // The Social mapper starts on the value's current token and returns null for JSON null. It
      // stops on the closing brace, so the loop's skipChildren has nothing left to skip.
      instance.setSocial(COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND_SOCIAL__JSONOBJECTMAPPER.parse(jsonParser));
    } else {
      // Names the BaseApiModel mapper does not know either end in the BaseModel mapper and are
      // dropped.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(NewBrand object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted.
    if (object.getBrand_image_url() != null) {
      jsonGenerator.writeStringField("brand_image_url", object.getBrand_image_url());
    }
    if (object.getCategoryNiceName() != null) {
      jsonGenerator.writeStringField("categoryNiceName", object.getCategoryNiceName());
    }
    if (object.getColor_background() != null) {
      jsonGenerator.writeStringField("color_background", object.getColor_background());
    }
    if (object.getColor_foreground() != null) {
      jsonGenerator.writeStringField("color_foreground", object.getColor_foreground());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // The Boolean is unboxed only after the null check.
    if (object.getPromoted() != null) {
      jsonGenerator.writeBooleanField("promoted", object.getPromoted());
    }
    if (object.getSocial() != null) {
      jsonGenerator.writeFieldName("social");
      // true makes the Social mapper write its own braces after the field name.
      COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND_SOCIAL__JSONOBJECTMAPPER.serialize(object.getSocial(), jsonGenerator, true);
    }
    // false lets the parent write only its fields, inside this object's braces, before the closing
    // one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
