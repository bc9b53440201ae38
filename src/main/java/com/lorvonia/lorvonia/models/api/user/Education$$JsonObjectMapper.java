/*
 * Converts Education to and from JSON with a streaming Jackson parser and generator. parse walks
 * one JSON object key by key and hands each value to parseField. parseField fills the matching
 * Education setter and passes any other key to the BaseApiModel mapper, so inherited fields are
 * read too. serialize writes only the non-null Education fields, then lets the BaseApiModel mapper
 * add its own fields inside the same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class Education$$JsonObjectMapper extends JsonMapper<Education> {
  /**
   * Shared mapper for the inherited fields; parseField and serialize both defer to it for whatever
   * Education itself does not handle.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public Education parse(JsonParser jsonParser) throws IOException {
    Education instance = new Education();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // on an object, as when this object is nested, is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, is skipped whole and yields
    // null rather than an empty Education.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left the parser on a nested object or array it did not consume, this skips
      // to its end so the next loop step lands on a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Education instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("city".equals(fieldName)) {
      instance.setCity(jsonParser.getValueAsString(null));
    }
    else if ("currently_studying_here".equals(fieldName)) {
      // The null-token check keeps a JSON null as a null Boolean; without it getValueAsBoolean
      // would turn null into false. The dates and gpa below use the same pattern, where null would
      // otherwise become 0.
      instance.setCurrentlyStudyingHere(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    }
    else if ("end_date".equals(fieldName)) {
      instance.setEndDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    }
    else if ("gpa".equals(fieldName)) {
      // gpa is read as a double and narrowed to float, so a value like 3.7 is stored as the
      // nearest float.
      instance.setGpa(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (float) jsonParser.getValueAsDouble() : null);
    }
    else if ("institution_name".equals(fieldName)) {
      instance.setInstitutionName(jsonParser.getValueAsString(null));
    }
    else if ("program_type".equals(fieldName)) {
      instance.setProgramType(jsonParser.getValueAsString(null));
    }
    else if ("province".equals(fieldName)) {
      instance.setProvince(jsonParser.getValueAsString(null));
    }
    else if ("start_date".equals(fieldName)) {
      instance.setStartDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    }
    else {
      // Keys this class does not know, including inherited ones, are handled by the parent mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Education object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCity() != null) {
      jsonGenerator.writeStringField("city", object.getCity());
    }
    if (object.getCurrentlyStudyingHere() != null) {
      jsonGenerator.writeBooleanField("currently_studying_here", object.getCurrentlyStudyingHere());
    }
    if (object.getEndDate() != null) {
      jsonGenerator.writeNumberField("end_date", object.getEndDate());
    }
    if (object.getGpa() != null) {
      jsonGenerator.writeNumberField("gpa", object.getGpa());
    }
    if (object.getInstitutionName() != null) {
      jsonGenerator.writeStringField("institution_name", object.getInstitutionName());
    }
    if (object.getProgramType() != null) {
      jsonGenerator.writeStringField("program_type", object.getProgramType());
    }
    if (object.getProvince() != null) {
      jsonGenerator.writeStringField("province", object.getProvince());
    }
    if (object.getStartDate() != null) {
      jsonGenerator.writeNumberField("start_date", object.getStartDate());
    }
    // false keeps the parent mapper from opening a second object, so its fields land in this one
    // before the closing brace.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
