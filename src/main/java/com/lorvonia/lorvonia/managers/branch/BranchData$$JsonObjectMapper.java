/*
 * Converts BranchData to and from JSON with streaming Jackson calls for the LoganSquare library.
 * parse reads one object field by field and hands each value to parseField. parseField sets the
 * matching property and passes any other name to the BaseModel mapper. serialize writes only
 * non-null properties, then lets the BaseModel mapper add its fields into the same object.
 * Nullable Boolean and Long properties keep JSON null as null rather than false or zero.
 */
package com.lorvonia.lorvonia.managers.branch;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.BaseModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BranchData$$JsonObjectMapper extends JsonMapper<BranchData> {
  /**
   * Mapper for the BaseModel superclass, used for field names this class does not handle and for
   * writing inherited fields.
   */
  private static final JsonMapper<BaseModel> parentObjectMapper = LoganSquare.mapperFor(BaseModel.class);

  @Override
  public BranchData parse(JsonParser jsonParser) throws IOException {
    BranchData instance = new BranchData();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as an array or a scalar, is skipped as a whole and
    // yields null instead of a partly filled instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value so parseField sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left a nested object or array unread, for example one handed to the parent
      // mapper, this skips to its end so the next nextToken lands on the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BranchData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("campaign".equals(fieldName)) {
      instance.setCampaign(jsonParser.getValueAsString(null));
    } else if ("channel".equals(fieldName)) {
      instance.setChannel(jsonParser.getValueAsString(null));
    } else if ("click_timestamp".equals(fieldName)) {
      // The null check comes first because getValueAsLong would turn JSON null into 0; e.g.
      // "click_timestamp": null stays null, while 1500 becomes 1500L.
      instance.setClick_timestamp(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
    } else if ("clicked_branch_link".equals(fieldName)) {
      instance.setClicked_branch_link(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    } else if ("creation_source".equals(fieldName)) {
      instance.setCreation_source(jsonParser.getValueAsString(null));
    } else if ("data".equals(fieldName)) {
      instance.setData(jsonParser.getValueAsString(null));
    } else if ("employer".equals(fieldName)) {
      instance.setEmployer(jsonParser.getValueAsString(null));
    } else if ("feature".equals(fieldName)) {
      instance.setFeature(jsonParser.getValueAsString(null));
    } else if ("is_first_session".equals(fieldName)) {
      instance.setIs_first_session(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    } else if ("kik_username".equals(fieldName)) {
      instance.setKik_username(jsonParser.getValueAsString(null));
    } else if ("match_guaranteed".equals(fieldName)) {
      instance.setMatch_guaranteed(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    } else if ("phone_number".equals(fieldName)) {
      instance.setPhone_number(jsonParser.getValueAsString(null));
    } else if ("referral_type".equals(fieldName)) {
      instance.setReferral_type(jsonParser.getValueAsString(null));
    } else if ("referrer".equals(fieldName)) {
      instance.setReferrer(jsonParser.getValueAsString(null));
    } else if ("stage".equals(fieldName)) {
      instance.setStage(jsonParser.getValueAsString(null));
    } else if ("tags".equals(fieldName)) {
      // Each element is read as a string, with null for a JSON null element, so ["a", null] gives
      // {"a", null}; any non-array value, including null, sets tags to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item = jsonParser.getValueAsString(null); 
          collection.add(item);
        }
        String[] array = collection.toArray(new String[collection.size()]);
        instance.setTags(array);
      } else {
        instance.setTags(null);
      }
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    } else {
      // Unrecognised names go to the BaseModel mapper so inherited fields are filled from the same
      // object.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(BranchData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when the caller has already opened the object, as this method does
    // for the parent mapper below.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getCampaign() != null) {
      jsonGenerator.writeStringField("campaign", object.getCampaign());
    }
    if (object.getChannel() != null) {
      jsonGenerator.writeStringField("channel", object.getChannel());
    }
    if (object.getClick_timestamp() != null) {
      jsonGenerator.writeNumberField("click_timestamp", object.getClick_timestamp().longValue());
    }
    if (object.getClicked_branch_link() != null) {
      jsonGenerator.writeBooleanField("clicked_branch_link", object.getClicked_branch_link());
    }
    if (object.getCreation_source() != null) {
      jsonGenerator.writeStringField("creation_source", object.getCreation_source());
    }
    if (object.getData() != null) {
      jsonGenerator.writeStringField("data", object.getData());
    }
    if (object.getEmployer() != null) {
      jsonGenerator.writeStringField("employer", object.getEmployer());
    }
    if (object.getFeature() != null) {
      jsonGenerator.writeStringField("feature", object.getFeature());
    }
    if (object.getIs_first_session() != null) {
      jsonGenerator.writeBooleanField("is_first_session", object.getIs_first_session());
    }
    if (object.getKik_username() != null) {
      jsonGenerator.writeStringField("kik_username", object.getKik_username());
    }
    if (object.getMatch_guaranteed() != null) {
      jsonGenerator.writeBooleanField("match_guaranteed", object.getMatch_guaranteed());
    }
    if (object.getPhone_number() != null) {
      jsonGenerator.writeStringField("phone_number", object.getPhone_number());
    }
    if (object.getReferral_type() != null) {
      jsonGenerator.writeStringField("referral_type", object.getReferral_type());
    }
    if (object.getReferrer() != null) {
      jsonGenerator.writeStringField("referrer", object.getReferrer());
    }
    if (object.getStage() != null) {
      jsonGenerator.writeStringField("stage", object.getStage());
    }

    String[] lslocalTags = object.getTags();
    if (lslocalTags != null) {
    	jsonGenerator.writeFieldName("tags");
    	jsonGenerator.writeStartArray();

    	for (String lslocalObject : lslocalTags) {
        // Null elements are dropped, so {"a", null, "b"} is written as ["a","b"] and parses back
        // as two tags, not three.
        if (lslocalObject != null) {
    		  jsonGenerator.writeString(lslocalObject);
        }
    	}

    	jsonGenerator.writeEndArray();
    }

    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }

    // Passing false makes the parent write its fields into this object before it is closed.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
