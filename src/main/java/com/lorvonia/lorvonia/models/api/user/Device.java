/*
 * Parcelable wrapper around the BaseApiModel state with nothing added. Writing uses the inherited
 * writeToParcel, and reading goes through the protected constructor, so both sides stay limited to
 * the base fields.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * A device registered to the user. Only its BaseApiModel state is kept.
 */
@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Device extends BaseApiModel implements Parcelable {

    public Device() {
    }

    protected Device(Parcel in) {
        super(in);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
