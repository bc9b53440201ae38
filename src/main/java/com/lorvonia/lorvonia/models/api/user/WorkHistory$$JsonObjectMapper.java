/*
 * Converts a WorkHistory to and from its JSON object. parse walks the object key by key and calls
 * parseField with the parser on each value. parseField either sets one of the eight own properties
 * or forwards the name to the BaseApiModel mapper, which takes "id" and ignores the rest.
 * serialize writes each non-null property, then lets the same parent mapper add "id" inside the
 * same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

/**
 * Mapper for WorkHistory: reads fields by JSON name and hands unknown names to the BaseApiModel
 * mapper.
 */
public final class WorkHistory$$JsonObjectMapper extends JsonMapper<WorkHistory> {
  /**
   * Resolved once and shared by every call. It handles "id" and drops any other name it is given.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public WorkHistory parse(JsonParser jsonParser) throws IOException {
    WorkHistory instance = new WorkHistory();
    // Advancing on a fresh parser lets parse work both on a new parser and on one a parent mapper
    // has already moved to the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, including a JSON null, is skipped whole and yields null
    // rather than a partial WorkHistory.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For a key whose value is an object or array, e.g. "city": {...}, parseField stores null
      // and this skip consumes the whole value. For a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(WorkHistory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("city".equals(fieldName)) {
      instance.setCity(jsonParser.getValueAsString(null));
    }
    else if ("currently_work_here".equals(fieldName)) {
      // Explicit JSON null stays null instead of being coerced to false; the same guard keeps null
      // dates from becoming 0.
      instance.setCurrentlyWorkHere(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    }
    else if ("description_duties".equals(fieldName)) {
      instance.setDescriptionDuties(jsonParser.getValueAsString(null));
    }
    else if ("employer_name".equals(fieldName)) {
      instance.setEmployerName(jsonParser.getValueAsString(null));
    }
    else if ("end_date".equals(fieldName)) {
      // getValueAsLong gives 0 for text that is not a number, so "end_date": "abc" becomes 0
      // rather than null. A numeric string such as "42" is parsed to 42.
      instance.setEndDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    }
    else if ("position".equals(fieldName)) {
      instance.setPosition(jsonParser.getValueAsString(null));
    }
    else if ("province".equals(fieldName)) {
      instance.setProvince(jsonParser.getValueAsString(null));
    }
    else if ("start_date".equals(fieldName)) {
      instance.setStartDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    }
    else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(WorkHistory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCity() != null) {
      jsonGenerator.writeStringField("city", object.getCity());
    }
    // The null check also keeps the Boolean from being unboxed into writeBooleanField, which would
    // throw NullPointerException on null.
    if (object.getCurrentlyWorkHere() != null) {
      jsonGenerator.writeBooleanField("currently_work_here", object.getCurrentlyWorkHere());
    }
    if (object.getDescriptionDuties() != null) {
      jsonGenerator.writeStringField("description_duties", object.getDescriptionDuties());
    }
    if (object.getEmployerName() != null) {
      jsonGenerator.writeStringField("employer_name", object.getEmployerName());
    }
    if (object.getEndDate() != null) {
      jsonGenerator.writeNumberField("end_date", object.getEndDate());
    }
    if (object.getPosition() != null) {
      jsonGenerator.writeStringField("position", object.getPosition());
    }
    if (object.getProvince() != null) {
      jsonGenerator.writeStringField("province", object.getProvince());
    }
    if (object.getStartDate() != null) {
      jsonGenerator.writeNumberField("start_date", object.getStartDate());
    }
    // Adds "id" after the own fields when it is non-null. A WorkHistory with only city "X" and id
    // "7" is written as {"city":"X","id":"7"}.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
