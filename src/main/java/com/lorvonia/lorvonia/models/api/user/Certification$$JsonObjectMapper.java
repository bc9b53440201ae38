/*
 * Converts Certification objects to and from JSON. parse loops over the keys of one object and
 * hands each value to parseField. parseField fills the award date and the three strings and passes
 * unknown keys to the BaseApiModel mapper. serialize writes only the non-null fields and then the
 * base fields into the same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class Certification$$JsonObjectMapper extends JsonMapper<Certification> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public Certification parse(JsonParser jsonParser) throws IOException {
    Certification instance = new Certification();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as a JSON null, is skipped and gives null instead of an empty
    // Certification.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keeps the loop on the next key if a field's value was a nested object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Certification instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("awarded_on".equals(fieldName)) {
      // A JSON null keeps awardedOn null rather than 0; any other token is read with
      // getValueAsLong.
      instance.setAwardedOn(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("certifier_name".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a nested value, and gives the text
      // form for numbers and booleans.
      instance.setCertifierName(jsonParser.getValueAsString(null));
    } else if ("location".equals(fieldName)) {
      instance.setLocation(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Certification object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted, so parsing the output leaves them null again.
    if (object.getAwardedOn() != null) {
      jsonGenerator.writeNumberField("awarded_on", object.getAwardedOn());
    }
    if (object.getCertifierName() != null) {
      jsonGenerator.writeStringField("certifier_name", object.getCertifierName());
    }
    if (object.getLocation() != null) {
      jsonGenerator.writeStringField("location", object.getLocation());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // Base fields go inside this same object because writeStartAndEnd is false here.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
