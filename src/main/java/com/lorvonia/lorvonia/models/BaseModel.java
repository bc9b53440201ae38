package com.lorvonia.lorvonia.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Root of the JSON models. It holds no JSON fields itself; its helpers serialize the whole object
 * through the mapper of its runtime class, so a subclass gets all of its own keys.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BaseModel {

    private static final String TAG = LogUtil.makeLogTag(BaseModel.class);

    public BaseModel() {
    }

    /**
     * Returns the JSON form of this object, or null when it cannot be serialized (the failure is
     * logged).
     */
    @SuppressWarnings("unchecked")
    public String toJsonString() {
        try {
            JsonMapper<BaseModel> mapper = LoganSquare.mapperFor((Class<BaseModel>) getClass());
            return mapper.serialize(this);
        } catch (IOException e) {
            LogUtil.e(TAG, "Unable to serialize " + getClass().getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Same content as toJsonString, as a JSONObject; a failed serialization is reported as a
     * JSONException.
     */
    public JSONObject toJsonObject() throws JSONException {
        String json = toJsonString();
        if (json == null) {
            throw new JSONException("Unable to serialize " + getClass().getSimpleName());
        }
        return new JSONObject(json);
    }
}
