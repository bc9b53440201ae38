/*
 * Converts between JSON and NewLocation. parse opens the object and gives each key and its value
 * to parseField. Keys it does not own fall through to the BaseApiModel mapper, which fills the
 * shared base fields on the same instance. serialize writes the location's own non-null fields and
 * then has the base mapper add its fields inside the same object. "managers" is read element by
 * element through the Manager mapper.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapper for NewLocation: reads fields by JSON name and hands unknown names to the BaseApiModel
 * mapper.
 */
public final class NewLocation$$JsonObjectMapper extends JsonMapper<NewLocation> {
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  /**
   * Shared by parseField and serialize for every element of "managers".
   */
  private static final JsonMapper<NewLocation.Manager> COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION_MANAGER__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewLocation.Manager.class);

  @Override
  public NewLocation parse(JsonParser jsonParser) throws IOException {
    NewLocation instance = new NewLocation();
    // A fresh parser has no current token yet, so one is read to reach the value.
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
  public void parseField(NewLocation instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      // JSON null, objects and arrays give null; numbers and booleans come back as their text.
      instance.setAddress(jsonParser.getValueAsString(null));
    } else if ("city".equals(fieldName)) {
      instance.setCity(jsonParser.getValueAsString(null));
    } else if ("latitude".equals(fieldName)) {
      // JSON null keeps the coordinate null instead of 0.0.
      instance.setLatitude(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Double) jsonParser.getValueAsDouble() : null);
    } else if ("longitude".equals(fieldName)) {
      // Same rule as latitude: -0.12 gives -0.12, and a quoted number such as "51.5" is converted
      // as well.
      instance.setLongitude(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Double) jsonParser.getValueAsDouble() : null);
    } else if ("managers".equals(fieldName)) {
      // An array gives a list ([] an empty one); null or any other value gives null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<NewLocation.Manager> collection = new ArrayList<NewLocation.Manager>();
        // Each element is parsed from its own first token. A JSON null element makes the Manager
        // mapper return null, so the list gets a null entry: [{...}, null] becomes a list of size
        // 2.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          NewLocation.Manager value = COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION_MANAGER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(value);
        }
        instance.setManagers(collection);
      } else {
        // For a value such as {} the object is not read here; the skipChildren call in parse steps
        // past it.
        instance.setManagers(null);
      }
    } else if ("venue".equals(fieldName)) {
      instance.setVenue(jsonParser.getValueAsString(null));
    } else {
      // Any other key, including the base model's keys, is passed to the BaseApiModel mapper with
      // this same instance.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(NewLocation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted.
    if (object.getAddress() != null) {
      jsonGenerator.writeStringField("address", object.getAddress());
    }
    if (object.getCity() != null) {
      jsonGenerator.writeStringField("city", object.getCity());
    }
    if (object.getLatitude() != null) {
      jsonGenerator.writeNumberField("latitude", object.getLatitude());
    }
    if (object.getLongitude() != null) {
      jsonGenerator.writeNumberField("longitude", object.getLongitude());
    }
    // Read once into a local so the null check and the loop use the same list.
    final List<NewLocation.Manager> lslocalmanagers = object.getManagers();
    if (lslocalmanagers != null) {
      jsonGenerator.writeFieldName("managers");
      jsonGenerator.writeStartArray();
      for (NewLocation.Manager element1 : lslocalmanagers) {
        // Null entries are dropped on output, so a list of two with one null is written as a
        // one-element array.
        if (element1 != null) {
          COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION_MANAGER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getVenue() != null) {
      jsonGenerator.writeStringField("venue", object.getVenue());
    }
    // Passing false puts the base fields into this object instead of opening a nested one. It runs
    // before the closing brace is written.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
