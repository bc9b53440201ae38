package com.lorvonia.lorvonia.models.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.BaseModel;

/**
 * Base of the API models: the server id (JSON key "id") and the first part of the Parcel state.
 * Subclasses call super(in) first and super.writeToParcel first, so the id always leads.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BaseApiModel extends BaseModel implements Parcelable {

    private String id;

    public BaseApiModel() {
    }

    protected BaseApiModel(Parcel in) {
        id = in.readString();
    }

    /**
     * Null for a model built locally that the server has not stored yet.
     */
    @Nullable
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
