/*
 * Converts the ApplicantResponse envelope to and from JSON. The "data" key is read and written by
 * the Applicant mapper, the other four keys are plain strings, and unknown keys are dropped. parse
 * follows the same token steps as the Applicant mapper but has no parent mapper to fall back on.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Applicant$ApplicantResponse$$JsonObjectMapper extends JsonMapper<Applicant.ApplicantResponse> {
  private static final JsonMapper<Applicant> COM_LORVONIA_LORVONIA_MODELS_API_APPLICANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Applicant.class);

  @Override
  public Applicant.ApplicantResponse parse(JsonParser jsonParser) throws IOException {
    Applicant.ApplicantResponse instance = new Applicant.ApplicantResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, including a JSON null body, gives null instead of an empty
    // response.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This matters for unknown keys, which parseField ignores: without it, an object value such
      // as {"meta":{"x":1}} would be read token by token, "x" would be taken as a top-level key,
      // and the inner closing brace would end the loop early.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Applicant.ApplicantResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(COM_LORVONIA_LORVONIA_MODELS_API_APPLICANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("error".equals(fieldName)) {
      instance.setError(jsonParser.getValueAsString(null));
    } else if ("message".equals(fieldName)) {
      instance.setMessage(jsonParser.getValueAsString(null));
    } else if ("model".equals(fieldName)) {
      instance.setModel(jsonParser.getValueAsString(null));
    } else if ("status".equals(fieldName)) {
      // There is no else branch, so keys other than these five are ignored.
      instance.setStatus(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Applicant.ApplicantResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // data is written as a full nested object with its own braces, including the Applicant's
      // base fields.
      COM_LORVONIA_LORVONIA_MODELS_API_APPLICANT__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getError() != null) {
      jsonGenerator.writeStringField("error", object.getError());
    }
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("message", object.getMessage());
    }
    if (object.getModel() != null) {
      jsonGenerator.writeStringField("model", object.getModel());
    }
    if (object.getStatus() != null) {
      jsonGenerator.writeStringField("status", object.getStatus());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
