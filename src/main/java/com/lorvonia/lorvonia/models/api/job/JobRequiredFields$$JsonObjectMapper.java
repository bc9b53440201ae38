/*
 * Converts JobRequiredFields to and from JSON for LoganSquare, using Jackson's streaming parser
 * and generator. parse walks one JSON object key by key and passes each value to parseField.
 * parseField sends applicant to the ApplicantRequiredFields mapper, sends message and video to the
 * RequiredField mapper, and sends any other key to the BaseApiModel mapper. serialize writes the
 * nested objects that are non-null, then has the BaseApiModel mapper add its own fields into the
 * same JSON object.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class JobRequiredFields$$JsonObjectMapper extends JsonMapper<JobRequiredFields> {
  /**
   * Handles the keys, and the output, that belong to the BaseApiModel superclass.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  private static final JsonMapper<JobRequiredFields.RequiredField> requiredFieldMapper = LoganSquare.mapperFor(JobRequiredFields.RequiredField.class);
  private static final JsonMapper<JobRequiredFields.ApplicantRequiredFields> applicantRequiredFieldsMapper = LoganSquare.mapperFor(JobRequiredFields.ApplicantRequiredFields.class);

  @Override
  public JobRequiredFields parse(JsonParser jsonParser) throws IOException {
    JobRequiredFields instance = new JobRequiredFields();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // the object start, as when a parent mapper calls in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or an array, is skipped whole and gives
    // null. The matching setter then receives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an ignored key, the parser may still sit on an unread object or array, so that value
      // is skipped and the loop resumes at the next key. After a nested mapper has read its
      // object, the parser is on an end token and this call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(JobRequiredFields instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("applicant".equals(fieldName)) {
      instance.setApplicant(applicantRequiredFieldsMapper.parse(jsonParser));
    } else if ("message".equals(fieldName)) {
      instance.setMessage(requiredFieldMapper.parse(jsonParser));
    } else if ("video".equals(fieldName)) {
      instance.setVideo(requiredFieldMapper.parse(jsonParser));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(JobRequiredFields object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getApplicant() != null) {
      jsonGenerator.writeFieldName("applicant");
      applicantRequiredFieldsMapper.serialize(object.getApplicant(), jsonGenerator, true);
    }

    if (object.getMessage() != null) {
      jsonGenerator.writeFieldName("message");
      requiredFieldMapper.serialize(object.getMessage(), jsonGenerator, true);
    }

    if (object.getVideo() != null) {
      jsonGenerator.writeFieldName("video");
      requiredFieldMapper.serialize(object.getVideo(), jsonGenerator, true);
    }

    // Passing false writes the superclass fields inside this object, without opening a second
    // object.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
