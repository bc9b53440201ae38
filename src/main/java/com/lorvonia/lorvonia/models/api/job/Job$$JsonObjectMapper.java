/*
 * Converts between JSON objects and Job instances with the Jackson streaming API, for LoganSquare.
 * parse walks the tokens of one object and hands each key, with its value token, to parseField.
 * parseField fills the matching Job setter or passes keys it does not know to the BaseApiModel
 * mapper. serialize works the other way: it writes each non-null property under its snake_case key
 * and nested objects through their own mappers, then the base model's fields into the same object.
 * The nested mappers are looked up once, when the class loads, and every call shares them.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;
import com.lorvonia.lorvonia.models.api.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Job$$JsonObjectMapper extends JsonMapper<Job> {
  /**
   * Handles keys that Job itself does not match, and writes the inherited fields on output; both
   * calls get the same Job instance.
   */
  private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  /**
   * Mappers for the nested objects, each used both to parse and to write the value under its key.
   */
  private static final JsonMapper<JobRequiredFields> COM_LORVONIA_LORVONIA_MODELS_API_JOB_JOBREQUIREDFIELDS__JSONOBJECTMAPPER = LoganSquare.mapperFor(JobRequiredFields.class);
  private static final JsonMapper<Salary> COM_LORVONIA_LORVONIA_MODELS_API_JOB_SALARY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Salary.class);
  private static final JsonMapper<Partner> COM_LORVONIA_LORVONIA_MODELS_API_JOB_PARTNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Partner.class);
  private static final JsonMapper<Location> COM_LORVONIA_LORVONIA_MODELS_API_LOCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Location.class);
  private static final JsonMapper<Employer> COM_LORVONIA_LORVONIA_MODELS_API_JOB_EMPLOYER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Employer.class);

  @Override
  public Job parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, but it is dropped when the input is not an
    // object.
    Job instance = new Job();
    // A fresh parser has no current token yet, so it is advanced once. A parser already placed on
    // START_OBJECT, as when a parent mapper calls in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other value, such as JSON null or an array, gives null; skipChildren steps past an array
    // or object so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves onto its value and lets parseField consume it. skipChildren
    // then jumps over any object or array value left unread, as with an unknown key the parent
    // mapper ignores. After arrays and nested objects the parser already sits on their closing
    // token, where skipChildren does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Job instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("active".equals(fieldName)) {
      // Wrapped number and boolean fields stay null on JSON null; other scalar tokens are
      // converted by Jackson's lenient getValueAs methods.
      instance.setActive(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("categories".equals(fieldName)) {
      // Only a JSON array fills the field; null or any other value sets it to null. Each element
      // is read as text, so ["a", 3, null] becomes {"a", "3", null}.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString(null);
          list1.add(item1);
        }
        String[] array1 = list1.toArray(new String[list1.size()]);
        instance.setCategories(array1);
      } else {
        instance.setCategories(null);
      }
    } else if ("cover_images".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list2 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item2 = jsonParser.getValueAsString(null);
          list2.add(item2);
        }
        String[] array2 = list2.toArray(new String[list2.size()]);
        instance.setCoverImages(array2);
      } else {
        instance.setCoverImages(null);
      }
    } else if ("created_at".equals(fieldName)) {
      // Time values are read as whole numbers; getValueAsLong truncates a fractional value such as
      // 12.9 to 12.
      instance.setCreatedAt(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("description_image".equals(fieldName)) {
      instance.setDescriptionImage(jsonParser.getValueAsString(null));
    } else if ("distance".equals(fieldName)) {
      instance.setDistance(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("employer".equals(fieldName)) {
      // The nested mapper starts on the START_OBJECT the loop moved to, so it does not advance
      // first, and it returns null for a JSON null.
      instance.setEmployer(COM_LORVONIA_LORVONIA_MODELS_API_JOB_EMPLOYER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("employment_type".equals(fieldName)) {
      instance.setEmploymentType(jsonParser.getValueAsString(null));
    } else if ("expiry_date".equals(fieldName)) {
      instance.setExpiryDate(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("id".equals(fieldName)) {
      // The "id" key is handled here, so it never reaches the parent mapper.
      instance.setJobId(jsonParser.getValueAsString(null));
    } else if ("locale".equals(fieldName)) {
      instance.setLocale(jsonParser.getValueAsString(null));
    } else if ("location".equals(fieldName)) {
      instance.setLocation(COM_LORVONIA_LORVONIA_MODELS_API_LOCATION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("partner".equals(fieldName)) {
      instance.setPartner(COM_LORVONIA_LORVONIA_MODELS_API_JOB_PARTNER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("perks".equals(fieldName)) {
      instance.setPerks(jsonParser.getValueAsString(null));
    } else if ("required_fields".equals(fieldName)) {
      instance.setRequiredFields(COM_LORVONIA_LORVONIA_MODELS_API_JOB_JOBREQUIREDFIELDS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("response_rate".equals(fieldName)) {
      instance.setResponseRate(jsonParser.getValueAsString(null));
    } else if ("response_rate_avg_time".equals(fieldName)) {
      // The double is narrowed to float, so a value such as 0.1 is stored as the nearest float.
      instance.setResponseRateAvgTime(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (float) jsonParser.getValueAsDouble() : null);
    } else if ("salary".equals(fieldName)) {
      instance.setSalary(COM_LORVONIA_LORVONIA_MODELS_API_JOB_SALARY__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("tags".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list3 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item3 = jsonParser.getValueAsString(null);
          list3.add(item3);
        }
        String[] array3 = list3.toArray(new String[list3.size()]);
        instance.setTags(array3);
      } else {
        instance.setTags(null);
      }
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("updated_at".equals(fieldName)) {
      instance.setUpdatedAt(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else {
      // Every key not matched above, including any the base model declares, goes to the parent
      // mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Job object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when the caller has already opened the object, so these fields are
    // merged into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Properties are written only when non-null, so a null value is left out rather than written
    // as JSON null; keys go out in alphabetical order.
    if (object.getActive() != null) {
      jsonGenerator.writeBooleanField("active", object.getActive());
    }
    String[] lcategories = object.getCategories();
    if (lcategories != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      // Null elements are dropped, so {"a", null, "b"} is written as ["a","b"] and an array of
      // only nulls as []. Parsing that output gives a shorter array.
      for (String _item : lcategories) {
        if (_item != null) {
          jsonGenerator.writeString(_item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    String[] lcoverImages = object.getCoverImages();
    if (lcoverImages != null) {
      jsonGenerator.writeFieldName("cover_images");
      jsonGenerator.writeStartArray();
      for (String _item : lcoverImages) {
        if (_item != null) {
          jsonGenerator.writeString(_item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getCreatedAt() != null) {
      jsonGenerator.writeNumberField("created_at", object.getCreatedAt());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getDescriptionImage() != null) {
      jsonGenerator.writeStringField("description_image", object.getDescriptionImage());
    }
    if (object.getDistance() != null) {
      jsonGenerator.writeNumberField("distance", object.getDistance());
    }
    if (object.getEmployer() != null) {
      jsonGenerator.writeFieldName("employer");
      // Passing true makes the nested mapper write its own braces, after the key written just
      // above.
      COM_LORVONIA_LORVONIA_MODELS_API_JOB_EMPLOYER__JSONOBJECTMAPPER.serialize(object.getEmployer(), jsonGenerator, true);
    }
    if (object.getEmploymentType() != null) {
      jsonGenerator.writeStringField("employment_type", object.getEmploymentType());
    }
    if (object.getExpiryDate() != null) {
      jsonGenerator.writeNumberField("expiry_date", object.getExpiryDate());
    }
    if (object.getJobId() != null) {
      jsonGenerator.writeStringField("id", object.getJobId());
    }
    if (object.getLocale() != null) {
      jsonGenerator.writeStringField("locale", object.getLocale());
    }
    if (object.getLocation() != null) {
      jsonGenerator.writeFieldName("location");
      COM_LORVONIA_LORVONIA_MODELS_API_LOCATION__JSONOBJECTMAPPER.serialize(object.getLocation(), jsonGenerator, true);
    }
    if (object.getPartner() != null) {
      jsonGenerator.writeFieldName("partner");
      COM_LORVONIA_LORVONIA_MODELS_API_JOB_PARTNER__JSONOBJECTMAPPER.serialize(object.getPartner(), jsonGenerator, true);
    }
    if (object.getPerks() != null) {
      jsonGenerator.writeStringField("perks", object.getPerks());
    }
    if (object.getRequiredFields() != null) {
      jsonGenerator.writeFieldName("required_fields");
      COM_LORVONIA_LORVONIA_MODELS_API_JOB_JOBREQUIREDFIELDS__JSONOBJECTMAPPER.serialize(object.getRequiredFields(), jsonGenerator, true);
    }
    if (object.getResponseRate() != null) {
      jsonGenerator.writeStringField("response_rate", object.getResponseRate());
    }
    if (object.getResponseRateAvgTime() != null) {
      jsonGenerator.writeNumberField("response_rate_avg_time", object.getResponseRateAvgTime());
    }
    if (object.getSalary() != null) {
      jsonGenerator.writeFieldName("salary");
      COM_LORVONIA_LORVONIA_MODELS_API_JOB_SALARY__JSONOBJECTMAPPER.serialize(object.getSalary(), jsonGenerator, true);
    }
    String[] ltags = object.getTags();
    if (ltags != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (String _item : ltags) {
        if (_item != null) {
          jsonGenerator.writeString(_item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    if (object.getUpdatedAt() != null) {
      jsonGenerator.writeNumberField("updated_at", object.getUpdatedAt());
    }
    // The base model's fields go into the same object, after Job's own. false keeps the parent
    // from writing a second pair of braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
