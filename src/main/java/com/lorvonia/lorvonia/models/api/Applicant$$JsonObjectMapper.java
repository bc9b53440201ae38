/*
 * Converts Applicant objects to and from JSON using Jackson's streaming parser and generator
 * through LoganSquare's mapper contract. parse walks one JSON object key by key and hands each
 * value to parseField. parseField stores plain values through the setters, sends the brand,
 * location, role and user objects to their own mappers, and passes every other key to the
 * BaseApiModel mapper. serialize writes each non-null field, then has the parent mapper add the
 * base fields inside the same object.
 */
package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.user.User;

import java.io.IOException;

public final class Applicant$$JsonObjectMapper extends JsonMapper<Applicant> {
  /**
   * The BaseApiModel mapper handles the inherited fields in both directions; it is looked up once
   * when this class loads and is shared by every call.
   */
  private static final com.bluelinelabs.logansquare.JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);
  private static final JsonMapper<Role> COM_LORVONIA_LORVONIA_MODELS_API_ROLE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Role.class);
  private static final JsonMapper<User> COM_LORVONIA_LORVONIA_MODELS_API_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);
  private static final JsonMapper<NewBrand> COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewBrand.class);
  private static final JsonMapper<NewLocation> COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewLocation.class);

  @Override
  public Applicant parse(JsonParser jsonParser) throws IOException {
    Applicant instance = new Applicant();
    // A parser that has not been advanced yet has no current token, so it is moved once; this
    // works both for a fresh parser and for one already standing on the object's opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null or an array, is skipped whole and gives
    // null instead of an empty Applicant.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key to its value, so parseField always starts on the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left an object or array unread, this jumps to its end so the next nextToken
      // lands on the following key; after a nested mapper has read an object the parser stands on
      // END_OBJECT and nothing is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Applicant instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("applicantHistory".equals(fieldName)) {
      // getValueAsString(null) returns text for any scalar, so a JSON true becomes "true" and 12
      // becomes "12"; a JSON null, an object or an array gives null.
      instance.setApplicantHistory(jsonParser.getValueAsString(null));
    } else if ("bookmarked".equals(fieldName)) {
      instance.setBookmarked(jsonParser.getValueAsString(null));
    } else if ("brand".equals(fieldName)) {
      // The parser is on the brand value here, so the NewBrand mapper reads through the matching
      // closing brace; a JSON null brand gives a null field.
      instance.setBrand(COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("brandId".equals(fieldName)) {
      instance.setBrandId(jsonParser.getValueAsString(null));
    } else if ("coverLetter".equals(fieldName)) {
      instance.setCoverLetter(jsonParser.getValueAsString(null));
    } else if ("hiringStatus".equals(fieldName)) {
      instance.setHiringStatus(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("location".equals(fieldName)) {
      instance.setLocation(COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("locationId".equals(fieldName)) {
      instance.setLocationId(jsonParser.getValueAsString(null));
    } else if ("openedAt".equals(fieldName)) {
      instance.setOpenedAt(jsonParser.getValueAsString(null));
    } else if ("role".equals(fieldName)) {
      instance.setRole(COM_LORVONIA_LORVONIA_MODELS_API_ROLE__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("roleId".equals(fieldName)) {
      instance.setRoleId(jsonParser.getValueAsString(null));
    } else if ("user".equals(fieldName)) {
      instance.setUser(COM_LORVONIA_LORVONIA_MODELS_API_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("userId".equals(fieldName)) {
      instance.setUserId(jsonParser.getValueAsString(null));
    } else if ("venueId".equals(fieldName)) {
      instance.setVenueId(jsonParser.getValueAsString(null));
    } else if ("video".equals(fieldName)) {
      instance.setVideo(jsonParser.getValueAsString(null));
    } else if ("videoId".equals(fieldName)) {
      instance.setVideoId(jsonParser.getValueAsString(null));
    } else {
      // Any key not matched above goes to the parent mapper, so the keys checked here take
      // priority over the base class.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Applicant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller put these fields into an object it has already opened, as this
    // method does with the parent mapper below.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out instead of being written as JSON null, so after a round trip they
    // are simply unset.
    if (object.getApplicantHistory() != null) {
      jsonGenerator.writeStringField("applicantHistory", object.getApplicantHistory());
    }
    if (object.getBookmarked() != null) {
      jsonGenerator.writeStringField("bookmarked", object.getBookmarked());
    }
    if (object.getBrand() != null) {
      jsonGenerator.writeFieldName("brand");
      // The nested mapper is told to write its own braces, because the value after the key must be
      // a complete object.
      COM_LORVONIA_LORVONIA_MODELS_API_NEWBRAND__JSONOBJECTMAPPER.serialize(object.getBrand(), jsonGenerator, true);
    }
    if (object.getBrandId() != null) {
      jsonGenerator.writeStringField("brandId", object.getBrandId());
    }
    if (object.getCoverLetter() != null) {
      jsonGenerator.writeStringField("coverLetter", object.getCoverLetter());
    }
    if (object.getHiringStatus() != null) {
      jsonGenerator.writeStringField("hiringStatus", object.getHiringStatus());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getLocation() != null) {
      jsonGenerator.writeFieldName("location");
      COM_LORVONIA_LORVONIA_MODELS_API_NEWLOCATION__JSONOBJECTMAPPER.serialize(object.getLocation(), jsonGenerator, true);
    }
    if (object.getLocationId() != null) {
      jsonGenerator.writeStringField("locationId", object.getLocationId());
    }
    if (object.getOpenedAt() != null) {
      jsonGenerator.writeStringField("openedAt", object.getOpenedAt());
    }
    if (object.getRole() != null) {
      jsonGenerator.writeFieldName("role");
      COM_LORVONIA_LORVONIA_MODELS_API_ROLE__JSONOBJECTMAPPER.serialize(object.getRole(), jsonGenerator, true);
    }
    if (object.getRoleId() != null) {
      jsonGenerator.writeStringField("roleId", object.getRoleId());
    }
    if (object.getUser() != null) {
      jsonGenerator.writeFieldName("user");
      COM_LORVONIA_LORVONIA_MODELS_API_USER_USER__JSONOBJECTMAPPER.serialize(object.getUser(), jsonGenerator, true);
    }
    if (object.getUserId() != null) {
      jsonGenerator.writeStringField("userId", object.getUserId());
    }
    if (object.getVenueId() != null) {
      jsonGenerator.writeStringField("venueId", object.getVenueId());
    }
    if (object.getVideo() != null) {
      jsonGenerator.writeStringField("video", object.getVideo());
    }
    if (object.getVideoId() != null) {
      jsonGenerator.writeStringField("videoId", object.getVideoId());
    }
    // The base fields go into the same open object, after the Applicant fields; false stops the
    // parent from writing a second pair of braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
