/*
 * Converts Role objects to and from JSON with the Jackson streaming parser and generator, under
 * LoganSquare's JsonMapper contract. parse walks the fields of one JSON object and hands each key
 * to parseField, which sets the matching Role property. Nested objects go to the mappers for
 * NewBrand, NewLocation and Role's nested Salary, RequiredFields and EmploymentType. serialize
 * writes only non-null properties, so a null property is absent from the output and reads back as
 * null. Unknown JSON keys are ignored on input.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Role$$JsonObjectMapper extends JsonMapper<Role> {
  /**
   * Each nested mapper is looked up once, when this class is initialised, and is shared by every
   * parse and serialize call.
   */
  private static final JsonMapper<Role.Salary> COM_LORVONIA_LORVONIA_MODELS_API_ROLE_SALARY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Role.Salary.class);
  private static final JsonMapper<Role.RequiredFields> COM_LORVONIA_LORVONIA_MODELS_API_ROLE_REQUIREDFIELDS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Role.RequiredFields.class);
  private static final JsonMapper<Role.EmploymentType> COM_LORVONIA_LORVONIA_MODELS_API_ROLE_EMPLOYMENTTYPE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Role.EmploymentType.class);
  private static final JsonMapper<NewBrand> COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewBrand.class);
  private static final JsonMapper<NewLocation> COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewLocation.class);

  @Override
  public Role parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, but on the non-object path it is dropped and
    // null is returned.
    Role instance = new Role();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // the value, as when a parent mapper calls in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, scalar or array where an object is expected yields null. skipChildren moves
    // past an array so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token. The loop ends at this object's END_OBJECT and leaves
    // it as the current token for the caller.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value so parseField sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField ignored an object or array value under an unknown key, this skips that
      // whole subtree. After a scalar, or after a nested mapper that already stopped on its
      // END_OBJECT, it has no effect.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Role instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly and case-sensitively. An unmatched key leaves the instance
    // unchanged.
    if ("brand".equals(fieldName)) {
      instance.setBrand(COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("description".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and for object or array values. For
      // numbers and booleans it gives their text form.
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("distance".equals(fieldName)) {
      // The VALUE_NULL check keeps distance null rather than 0.0. Other tokens are coerced: a
      // numeric string such as "2.5" becomes 2.5, and non-numeric text becomes 0.0.
      instance.setDistance(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Double) jsonParser.getValueAsDouble() : null);
    } else if ("employmentType".equals(fieldName)) {
      instance.setEmploymentType(COM_LORVONIA_LORVONIA_MODELS_API_ROLE_EMPLOYMENTTYPE__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("enabled".equals(fieldName)) {
      // As with distance, a JSON null stays null instead of becoming false.
      instance.setEnabled(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    } else if ("location".equals(fieldName)) {
      instance.setLocation(COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("niceName".equals(fieldName)) {
      instance.setNiceName(jsonParser.getValueAsString(null));
    } else if ("promoted".equals(fieldName)) {
      instance.setPromoted(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("requiredFields".equals(fieldName)) {
      instance.setRequiredFields(COM_LORVONIA_LORVONIA_MODELS_API_ROLE_REQUIREDFIELDS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("roleType".equals(fieldName)) {
      instance.setRoleType(jsonParser.getValueAsString(null));
    } else if ("salary".equals(fieldName)) {
      instance.setSalary(COM_LORVONIA_LORVONIA_MODELS_API_ROLE_SALARY__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Role object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the fields are written, so a caller can place them inside
    // an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each property is written only when non-null, so JSON null never appears in the output.
    if (object.getBrand() != null) {
      jsonGenerator.writeFieldName("brand");
      // Passing true makes the nested mapper write its own braces around the brand object.
      COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND__JSONOBJECTMAPPER.serialize(object.getBrand(), jsonGenerator, true);
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getDistance() != null) {
      jsonGenerator.writeNumberField("distance", object.getDistance().doubleValue());
    }
    if (object.getEmploymentType() != null) {
      jsonGenerator.writeFieldName("employmentType");
      COM_LORVONIA_LORVONIA_MODELS_API_ROLE_EMPLOYMENTTYPE__JSONOBJECTMAPPER.serialize(object.getEmploymentType(), jsonGenerator, true);
    }
    if (object.getEnabled() != null) {
      jsonGenerator.writeBooleanField("enabled", object.getEnabled());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getImage() != null) {
      jsonGenerator.writeStringField("image", object.getImage());
    }
    if (object.getLocation() != null) {
      jsonGenerator.writeFieldName("location");
      COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION__JSONOBJECTMAPPER.serialize(object.getLocation(), jsonGenerator, true);
    }
    if (object.getNiceName() != null) {
      jsonGenerator.writeStringField("niceName", object.getNiceName());
    }
    if (object.getPromoted() != null) {
      jsonGenerator.writeBooleanField("promoted", object.getPromoted());
    }
    if (object.getRequiredFields() != null) {
      jsonGenerator.writeFieldName("requiredFields");
      COM_LORVONIA_LORVONIA_MODELS_API_ROLE_REQUIREDFIELDS__JSONOBJECTMAPPER.serialize(object.getRequiredFields(), jsonGenerator, true);
    }
    if (object.getRoleType() != null) {
      jsonGenerator.writeStringField("roleType", object.getRoleType());
    }
    if (object.getSalary() != null) {
      jsonGenerator.writeFieldName("salary");
      COM_LORVONIA_LORVONIA_MODELS_API_ROLE_SALARY__JSONOBJECTMAPPER.serialize(object.getSalary(), jsonGenerator, true);
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    // Pairs with the writeStartObject call above, which is guarded by the same flag.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
