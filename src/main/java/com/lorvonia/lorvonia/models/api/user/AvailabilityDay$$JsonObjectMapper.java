/*
 * Converts AvailabilityDay objects to and from JSON. parse loops over the keys of one object and
 * hands each value to parseField. parseField sets the morning, afternoon, evening and overnight
 * flags and passes any other key to the BaseApiModel mapper. serialize writes each flag only when
 * it is non-null, then adds the base fields inside the same object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class AvailabilityDay$$JsonObjectMapper extends JsonMapper<AvailabilityDay> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

  @Override
  public AvailabilityDay parse(JsonParser jsonParser) throws IOException {
    AvailabilityDay instance = new AvailabilityDay();
    // A fresh parser is stepped onto its first token; a parser already positioned by the
    // Availability mapper's array loop is used as is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null, and the Availability mapper stores that null in its days
    // list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array given for a key, so the loop stays aligned on the next
      // key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AvailabilityDay instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("afternoon".equals(fieldName)) {
      // A JSON null keeps the flag null, so "not given" stays distinct from false; other tokens go
      // through getValueAsBoolean, which yields false for values it cannot read as a boolean.
      instance.setAfternoon(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("evening".equals(fieldName)) {
      instance.setEvening(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("morning".equals(fieldName)) {
      instance.setMorning(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("overnight".equals(fieldName)) {
      instance.setOvernight(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(AvailabilityDay object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null flags are left out rather than written as false, so parsing the output leaves them null
    // again.
    if (object.getAfternoon() != null) {
      jsonGenerator.writeBooleanField("afternoon", object.getAfternoon());
    }
    if (object.getEvening() != null) {
      jsonGenerator.writeBooleanField("evening", object.getEvening());
    }
    if (object.getMorning() != null) {
      jsonGenerator.writeBooleanField("morning", object.getMorning());
    }
    if (object.getOvernight() != null) {
      jsonGenerator.writeBooleanField("overnight", object.getOvernight());
    }
    // Base fields go inside this same object because writeStartAndEnd is false for the parent.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
