/*
 * Converts User objects to and from JSON with LoganSquare on top of the Jackson streaming parser
 * and generator. parse walks one JSON object token by token and hands each field name, with the
 * parser placed on that field's value, to parseField. parseField picks a branch by name: strings
 * and longs are read in place, while nested objects and arrays of objects go to per-type mappers
 * held in static fields. Any name it does not list goes to the BaseApiModel mapper, which fills
 * inherited fields on the same instance. serialize writes the User's own non-null fields and then
 * has the parent mapper add its fields inside the same JSON object.
 */
package com.lorvonia.lorvonia.models.api.user;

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

@SuppressWarnings("unchecked")
public final class User$$JsonObjectMapper extends JsonMapper<User> {
    /**
     * Mapper for the inherited BaseApiModel fields, resolved once and shared by all calls; both
     * parseField and serialize pass it the same User so inherited state ends up on that one
     * object.
     */
    private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

    @Override
    public User parse(JsonParser jsonParser) throws IOException {
        // The instance is built before the token check, so for non-object input it is simply
        // dropped and null is returned.
        User instance = new User();
        // A fresh parser has no current token yet, so it is advanced once; when this mapper is
        // called for a nested value, the parser already sits on that value's first token and is
        // not moved.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // For input such as a JSON array, skipChildren moves past the whole array so the caller's
        // parser stays in step; for a scalar or null token it does nothing, and null is returned
        // either way.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token; the nextToken on the following line moves onto
        // the value, because parseField expects the value token to be current.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If a handler left a nested object or array unread, this skips to its matching end
            // token; when the handler read it through to its end token, skipChildren does nothing
            // and the next loop read moves to the next field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(User instance, String fieldName, JsonParser jsonParser) throws IOException {
        // The string literal is the receiver of each equals call, so a null fieldName matches no
        // branch and goes to the parent mapper.
        if ("availability".equals(fieldName)) {
            // The nested mapper reads from the current token, which is the start of this field's
            // value.
            instance.setAvailability(COM_LORVONIA_LORVONIA_MODELS_API_USER_AVAILABILITY__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("certifications".equals(fieldName)) {
            // Only a real JSON array is collected; JSON null or a scalar sets the field to null
            // rather than to an empty array, while an empty [] gives a zero-length array.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Certification> collection = new ArrayList<Certification>();
                // Each nextToken lands on the first token of the next element; the element mapper
                // reads through that element's end, so the following nextToken reaches either the
                // next element or END_ARRAY. For [{...},{...}] the loop runs twice and the array
                // has length 2.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Certification value = COM_LORVONIA_LORVONIA_MODELS_API_USER_CERTIFICATION__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(value);
                }
                Certification[] array = collection.toArray(new Certification[collection.size()]);
                instance.setCertifications(array);
            } else {
                instance.setCertifications((Certification[]) null);
            }
        } else if ("created_at".equals(fieldName)) {
            // JSON null becomes a null Long; any other token goes through getValueAsLong, which
            // turns 1500 into 1500 and a numeric string "12" into 12, and yields 0 for a value it
            // cannot convert.
            instance.setCreatedAt(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
        } else if ("devices".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Device> collection = new ArrayList<Device>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Device value = COM_LORVONIA_LORVONIA_MODELS_API_USER_DEVICE__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(value);
                }
                Device[] array = collection.toArray(new Device[collection.size()]);
                instance.setDevices(array);
            } else {
                instance.setDevices((Device[]) null);
            }
        } else if ("education".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Education> collection = new ArrayList<Education>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Education value = COM_LORVONIA_LORVONIA_MODELS_API_USER_EDUCATION__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(value);
                }
                Education[] array = collection.toArray(new Education[collection.size()]);
                instance.setEducation(array);
            } else {
                instance.setEducation((Education[]) null);
            }
        } else if ("email".equals(fieldName)) {
            // getValueAsString(null) returns the text of a string token, the text form of a scalar
            // such as a number 42 as "42", and null for JSON null or for an object or array.
            instance.setEmail(jsonParser.getValueAsString(null));
        } else if ("firstname".equals(fieldName)) {
            instance.setFirstName(jsonParser.getValueAsString(null));
        } else if ("following".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Following> collection = new ArrayList<Following>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Following value = COM_LORVONIA_LORVONIA_MODELS_API_USER_FOLLOWING__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(value);
                }
                Following[] array = collection.toArray(new Following[collection.size()]);
                instance.setFollowing(array);
            } else {
                instance.setFollowing((Following[]) null);
            }
        } else if ("lastname".equals(fieldName)) {
            instance.setLastName(jsonParser.getValueAsString(null));
        } else if ("last_updated_at".equals(fieldName)) {
            instance.setLastUpdatedAt(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
        } else if ("location".equals(fieldName)) {
            instance.setLocation(COM_LORVONIA_LORVONIA_MODELS_API_LOCATION__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("objective".equals(fieldName)) {
            instance.setObjective(jsonParser.getValueAsString(null));
        } else if ("password".equals(fieldName)) {
            instance.setPassword(jsonParser.getValueAsString(null));
        } else if ("phone".equals(fieldName)) {
            instance.setPhone(jsonParser.getValueAsString(null));
        } else if ("profile_image".equals(fieldName)) {
            instance.setProfileImage(COM_LORVONIA_LORVONIA_MODELS_API_USER_PROFILEIMAGE__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("videos".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<Video> collection = new ArrayList<Video>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Video value = COM_LORVONIA_LORVONIA_MODELS_API_USER_VIDEO__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(value);
                }
                Video[] array = collection.toArray(new Video[collection.size()]);
                instance.setVideos(array);
            } else {
                instance.setVideos((Video[]) null);
            }
        } else if ("work_history".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<WorkHistory> collection = new ArrayList<WorkHistory>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    WorkHistory value = COM_LORVONIA_LORVONIA_MODELS_API_USER_WORKHISTORY__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(value);
                }
                WorkHistory[] array = collection.toArray(new WorkHistory[collection.size()]);
                instance.setWorkHistory(array);
            } else {
                instance.setWorkHistory((WorkHistory[]) null);
            }
        } else {
            // Names not listed above, including misspelled or unknown keys, are passed to the
            // parent mapper with the same instance and parser position.
            parentObjectMapper.parseField(instance, fieldName, jsonParser);
        }
    }

    @Override
    public void serialize(User object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller that has already opened an object write these fields into
        // it; this method does that itself with the parent mapper near the end.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are left out instead of written as JSON null; parsing that output leaves
        // them null again, so the round trip keeps them unset.
        if (object.getAvailability() != null) {
            jsonGenerator.writeFieldName("availability");
            COM_LORVONIA_LORVONIA_MODELS_API_USER_AVAILABILITY__JSONOBJECTMAPPER.serialize(object.getAvailability(), jsonGenerator, true);
        }

        // Null elements are dropped: an array holding a, null and b is written with two elements,
        // so parsing the output gives an array of length 2.
        Certification[] lightboxArray = object.getCertifications();
        if (lightboxArray != null) {
            jsonGenerator.writeFieldName("certifications");
            jsonGenerator.writeStartArray();
            for (Certification certifications_element : lightboxArray) {
                if (certifications_element != null) {
                    COM_LORVONIA_LORVONIA_MODELS_API_USER_CERTIFICATION__JSONOBJECTMAPPER.serialize(certifications_element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getCreatedAt() != null) {
            // The null check above must stay, because writeNumberField takes a primitive long and
            // unboxing a null Long would throw.
            jsonGenerator.writeNumberField("created_at", object.getCreatedAt());
        }

        Device[] lightboxArray2 = object.getDevices();
        if (lightboxArray2 != null) {
            jsonGenerator.writeFieldName("devices");
            jsonGenerator.writeStartArray();
            for (Device devices_element : lightboxArray2) {
                if (devices_element != null) {
                    COM_LORVONIA_LORVONIA_MODELS_API_USER_DEVICE__JSONOBJECTMAPPER.serialize(devices_element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }

        Education[] lightboxArray3 = object.getEducation();
        if (lightboxArray3 != null) {
            jsonGenerator.writeFieldName("education");
            jsonGenerator.writeStartArray();
            for (Education education_element : lightboxArray3) {
                if (education_element != null) {
                    COM_LORVONIA_LORVONIA_MODELS_API_USER_EDUCATION__JSONOBJECTMAPPER.serialize(education_element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getEmail() != null) {
            jsonGenerator.writeStringField("email", object.getEmail());
        }
        if (object.getFirstName() != null) {
            jsonGenerator.writeStringField("firstname", object.getFirstName());
        }

        Following[] lightboxArray4 = object.getFollowing();
        if (lightboxArray4 != null) {
            jsonGenerator.writeFieldName("following");
            jsonGenerator.writeStartArray();
            for (Following brands_followed_element : lightboxArray4) {
                if (brands_followed_element != null) {
                    COM_LORVONIA_LORVONIA_MODELS_API_USER_FOLLOWING__JSONOBJECTMAPPER.serialize(brands_followed_element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getLastName() != null) {
            jsonGenerator.writeStringField("lastname", object.getLastName());
        }
        // Same unboxing rule as created_at: without the check a null timestamp would throw here.
        if (object.getLastUpdatedAt() != null) {
            jsonGenerator.writeNumberField("last_updated_at", object.getLastUpdatedAt());
        }
        if (object.getLocation() != null) {
            jsonGenerator.writeFieldName("location");
            COM_LORVONIA_LORVONIA_MODELS_API_LOCATION__JSONOBJECTMAPPER.serialize(object.getLocation(), jsonGenerator, true);
        }
        if (object.getObjective() != null) {
            jsonGenerator.writeStringField("objective", object.getObjective());
        }
        if (object.getPassword() != null) {
            jsonGenerator.writeStringField("password", object.getPassword());
        }
        if (object.getPhone() != null) {
            jsonGenerator.writeStringField("phone", object.getPhone());
        }
        if (object.getProfileImage() != null) {
            jsonGenerator.writeFieldName("profile_image");
            COM_LORVONIA_LORVONIA_MODELS_API_USER_PROFILEIMAGE__JSONOBJECTMAPPER.serialize(object.getProfileImage(), jsonGenerator, true);
        }

        Video[] lightboxArray5 = object.getVideos();
        if (lightboxArray5 != null) {
            jsonGenerator.writeFieldName("videos");
            jsonGenerator.writeStartArray();
            for (Video videos_element : lightboxArray5) {
                if (videos_element != null) {
                    COM_LORVONIA_LORVONIA_MODELS_API_USER_VIDEO__JSONOBJECTMAPPER.serialize(videos_element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }

        WorkHistory[] lightboxArray6 = object.getWorkHistory();
        if (lightboxArray6 != null) {
            jsonGenerator.writeFieldName("work_history");
            jsonGenerator.writeStartArray();
            for (WorkHistory work_history_element : lightboxArray6) {
                if (work_history_element != null) {
                    COM_LORVONIA_LORVONIA_MODELS_API_USER_WORKHISTORY__JSONOBJECTMAPPER.serialize(work_history_element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // The parent is called with false so it adds its fields to the object already open here
        // instead of starting a second object; it has to run before writeEndObject.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        // The object is closed only if this call opened it, matching the check at the start.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    /**
     * Mappers for the nested types are looked up once when the class is initialised and reused by
     * every parse and serialize call; each one reads or writes a whole nested object, start to end
     * token.
     */
    private static final JsonMapper<Certification> COM_LORVONIA_LORVONIA_MODELS_API_USER_CERTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Certification.class);
    private static final JsonMapper<Education> COM_LORVONIA_LORVONIA_MODELS_API_USER_EDUCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Education.class);
    private static final JsonMapper<Availability> COM_LORVONIA_LORVONIA_MODELS_API_USER_AVAILABILITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Availability.class);
    private static final JsonMapper<Device> COM_LORVONIA_LORVONIA_MODELS_API_USER_DEVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Device.class);
    private static final JsonMapper<ProfileImage> COM_LORVONIA_LORVONIA_MODELS_API_USER_PROFILEIMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ProfileImage.class);
    private static final JsonMapper<Location> COM_LORVONIA_LORVONIA_MODELS_API_LOCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Location.class);
    private static final JsonMapper<WorkHistory> COM_LORVONIA_LORVONIA_MODELS_API_USER_WORKHISTORY__JSONOBJECTMAPPER = LoganSquare.mapperFor(WorkHistory.class);
    private static final JsonMapper<Video> COM_LORVONIA_LORVONIA_MODELS_API_USER_VIDEO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Video.class);
    private static final JsonMapper<Following> COM_LORVONIA_LORVONIA_MODELS_API_USER_FOLLOWING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Following.class);
}
