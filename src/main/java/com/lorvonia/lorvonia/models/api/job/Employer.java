/*
 * Holds an employer's name on top of the BaseApiModel state. It is filled by JSON parsing through
 * the setter, or rebuilt from a Parcel through the protected constructor and CREATOR.
 */
package com.lorvonia.lorvonia.models.api.job;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * The employer of a Job; it is carried through the Parcel after the BaseApiModel state.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Employer extends BaseApiModel implements Parcelable {

    private String name;

    public Employer() {
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Must read the base part first and then name, mirroring writeToParcel; changing one order
     * without the other shifts every value read.
     */
    protected Employer(Parcel in) {
        super(in);
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Employer> CREATOR = new Parcelable.Creator<Employer>() {
        @Override
        public Employer createFromParcel(Parcel in) {
            return new Employer(in);
        }

        @Override
        public Employer[] newArray(int size) {
            return new Employer[size];
        }
    };
}
