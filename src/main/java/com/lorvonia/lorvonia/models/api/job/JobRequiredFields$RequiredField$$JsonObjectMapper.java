/*
 * Converts a RequiredField, a single boolean flag plus any BaseApiModel fields, to and from JSON.
 * parse reads the object key by key, and parseField takes "required" itself while passing every
 * other key to the superclass mapper.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class JobRequiredFields$RequiredField$$JsonObjectMapper extends JsonMapper<JobRequiredFields.RequiredField> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public JobRequiredFields.RequiredField parse(JsonParser jsonParser) throws IOException {
    JobRequiredFields.RequiredField instance = new JobRequiredFields.RequiredField();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, makes the owning field null rather than a
    // RequiredField set to false.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(JobRequiredFields.RequiredField instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Jackson's getValueAsBoolean coerces the value. For example, true or 1 gives true, while
    // false, 0, null or a string like "yes" gives false.
    if ("required".equals(fieldName)) {
      instance.setRequired(jsonParser.getValueAsBoolean());
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(JobRequiredFields.RequiredField object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // This key is written even when false, because a primitive has no absent state. An object read
    // without the key is therefore written back with "required": false.
    jsonGenerator.writeBooleanField("required", object.isRequired());

    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
