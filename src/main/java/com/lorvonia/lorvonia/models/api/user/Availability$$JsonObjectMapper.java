/*
 * Converts Availability objects to and from JSON using a Jackson streaming parser and generator.
 * parse walks one JSON object key by key and hands each value to parseField. parseField fills the
 * four own fields and passes any other key to the BaseApiModel mapper. Day entries and the
 * employment type go through their own mappers, which are held in static fields. serialize writes
 * only the non-null fields, then lets the BaseApiModel mapper add its fields inside the same JSON
 * object.
 */
package com.lorvonia.lorvonia.models.api.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Availability$$JsonObjectMapper extends JsonMapper<Availability> {
  /**
   * Looked up once per class load and shared by every parse and serialize call; it handles keys
   * this mapper does not know.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  private static final JsonMapper<AvailabilityDay> availabilityDayMapper = LoganSquare.mapperFor(AvailabilityDay.class);
  private static final JsonMapper<EmploymentTypes> employmentTypesMapper = LoganSquare.mapperFor(EmploymentTypes.class);

  @Override
  public Availability parse(JsonParser jsonParser) throws IOException {
    Availability instance = new Availability();
    // A parser that has not been advanced yet has no current token, so it is stepped onto its
    // first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, is skipped whole and gives
    // null rather than an empty Availability.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past any nested value that parseField did not consume, so the loop's next nextToken
      // lands on the following key; on a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Availability instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("available_start_date".equals(fieldName)) {
      // A JSON null keeps the start date null instead of turning it into 0; any other token is
      // read with getValueAsLong.
      instance.setAvailableStartDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("days".equals(fieldName)) {
      // A non-array value, including JSON null, sets days to null, while [] gives a zero-length
      // array; a non-object element is parsed as null by the day mapper and kept as a null slot.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<AvailabilityDay> collection = new ArrayList<AvailabilityDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          AvailabilityDay value = availabilityDayMapper.parse(jsonParser);
          collection.add(value);
        }
        AvailabilityDay[] array = collection.toArray(new AvailabilityDay[collection.size()]);
        instance.setDays(array);
      } else {
        instance.setDays(null);
      }
    } else if ("employment_type".equals(fieldName)) {
      instance.setEmploymentType(employmentTypesMapper.parse(jsonParser));
    } else if ("notes".equals(fieldName)) {
      instance.setNotes(jsonParser.getValueAsString(null));
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Availability object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAvailableStartDate() != null) {
      jsonGenerator.writeNumberField("available_start_date", object.getAvailableStartDate());
    }
    AvailabilityDay[] lslocaldaysArray = object.getDays();
    if (lslocaldaysArray != null) {
      // An empty days array still writes "days": [], so it comes back as a zero-length array
      // rather than null.
      jsonGenerator.writeFieldName("days");
      jsonGenerator.writeStartArray();
      for (AvailabilityDay lslocaldays : lslocaldaysArray) {
        // Null slots are dropped on write, so [day, null, day] comes back from JSON as two
        // entries.
        if (lslocaldays != null) {
          availabilityDayMapper.serialize(lslocaldays, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getEmploymentType() != null) {
      jsonGenerator.writeFieldName("employment_type");
      employmentTypesMapper.serialize(object.getEmploymentType(), jsonGenerator, true);
    }
    if (object.getNotes() != null) {
      jsonGenerator.writeStringField("notes", object.getNotes());
    }
    // Passing false makes the base fields land inside this object instead of opening a second one;
    // it must come before the closing writeEndObject.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
