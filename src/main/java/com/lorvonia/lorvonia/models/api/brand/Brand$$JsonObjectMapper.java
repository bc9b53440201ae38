/*
 * Converts between JSON and Brand. parse opens the object and hands each key and value to
 * parseField. parseField sets the image URL, category and name as strings and the opportunities
 * count as a boxed int, and passes every other key to the BaseApiModel mapper on the same
 * instance. serialize writes the set fields and then has the base mapper append its own fields
 * inside the same object.
 */
package com.lorvonia.lorvonia.models.api.brand;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

/**
 * Maps Brand to and from JSON, passing unknown keys to the BaseApiModel mapper.
 */
public final class Brand$$JsonObjectMapper extends JsonMapper<Brand> {
  /**
   * Looked up once when the class loads and used for keys and fields that belong to BaseApiModel.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public Brand parse(JsonParser jsonParser) throws IOException {
    Brand instance = new Brand();
    // A fresh parser has no current token, so one is read to reach the value.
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
  public void parseField(Brand instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("brand_image_url".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null, objects and arrays, and gives text for
      // numbers or booleans.
      instance.setBrandImageUrl(jsonParser.getValueAsString(null));
    } else if ("category".equals(fieldName)) {
      instance.setCategory(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("opportunities".equals(fieldName)) {
      // JSON null keeps the count null instead of 0.
      instance.setOpportunities(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt() : null);
    } else {
      // Keys not named above, including the base model's, are handled by the BaseApiModel mapper
      // with this same instance.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Brand object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted.
    if (object.getBrandImageUrl() != null) {
      jsonGenerator.writeStringField("brand_image_url", object.getBrandImageUrl());
    }
    if (object.getCategory() != null) {
      jsonGenerator.writeStringField("category", object.getCategory());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getOpportunities() != null) {
      // Written only when set, so a count of 0 is written but an unknown count is left out.
      jsonGenerator.writeNumberField("opportunities", object.getOpportunities());
    }
    // Passing false keeps the base fields inside this object. This call must come before the
    // closing brace is written.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
