/*
 * Converts the applicant part of a job's required fields to and from JSON. It handles six keys,
 * each holding a nested RequiredField object. parse reads one object key by key through
 * parseField, and keys it does not know go to the BaseApiModel mapper. serialize writes each
 * non-null field, then appends the superclass fields into the same object.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class JobRequiredFields$ApplicantRequiredFields$$JsonObjectMapper extends JsonMapper<JobRequiredFields.ApplicantRequiredFields> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  /**
   * A single RequiredField mapper serves all six keys, because every applicant field has the same
   * shape.
   */
  private static final JsonMapper<JobRequiredFields.RequiredField> requiredFieldMapper = LoganSquare.mapperFor(JobRequiredFields.RequiredField.class);

  @Override
  public JobRequiredFields.ApplicantRequiredFields parse(JsonParser jsonParser) throws IOException {
    JobRequiredFields.ApplicantRequiredFields instance = new JobRequiredFields.ApplicantRequiredFields();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, is skipped and gives null. The parent
    // JobRequiredFields then stores null for applicant.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the value of a key that parseField ignored, so the next loop pass starts on a
      // field name instead of inside a nested value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Key names are matched exactly and case-sensitively. For example, "work_history" fills
   * workHistory, but "workHistory" would fall through to the superclass mapper.
   */
  @Override
  public void parseField(JobRequiredFields.ApplicantRequiredFields instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("availability".equals(fieldName)) {
      instance.setAvailability(requiredFieldMapper.parse(jsonParser));
    } else if ("certifications".equals(fieldName)) {
      instance.setCertifications(requiredFieldMapper.parse(jsonParser));
    } else if ("education".equals(fieldName)) {
      instance.setEducation(requiredFieldMapper.parse(jsonParser));
    } else if ("objective".equals(fieldName)) {
      instance.setObjective(requiredFieldMapper.parse(jsonParser));
    } else if ("phone".equals(fieldName)) {
      instance.setPhone(requiredFieldMapper.parse(jsonParser));
    } else if ("work_history".equals(fieldName)) {
      instance.setWorkHistory(requiredFieldMapper.parse(jsonParser));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(JobRequiredFields.ApplicantRequiredFields object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null property is left out entirely rather than written as JSON null, so a key that was
    // absent when read stays absent when written.
    if (object.getAvailability() != null) {
      jsonGenerator.writeFieldName("availability");
      requiredFieldMapper.serialize(object.getAvailability(), jsonGenerator, true);
    }

    if (object.getCertifications() != null) {
      jsonGenerator.writeFieldName("certifications");
      requiredFieldMapper.serialize(object.getCertifications(), jsonGenerator, true);
    }

    if (object.getEducation() != null) {
      jsonGenerator.writeFieldName("education");
      requiredFieldMapper.serialize(object.getEducation(), jsonGenerator, true);
    }

    if (object.getObjective() != null) {
      jsonGenerator.writeFieldName("objective");
      requiredFieldMapper.serialize(object.getObjective(), jsonGenerator, true);
    }

    if (object.getPhone() != null) {
      jsonGenerator.writeFieldName("phone");
      requiredFieldMapper.serialize(object.getPhone(), jsonGenerator, true);
    }

    if (object.getWorkHistory() != null) {
      jsonGenerator.writeFieldName("work_history");
      requiredFieldMapper.serialize(object.getWorkHistory(), jsonGenerator, true);
    }

    // The false flag stops the superclass mapper from opening or closing an object of its own.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
