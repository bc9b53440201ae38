/*
 * Records whether a user accepts full-time and part-time work as two booleans. They can be built
 * from, or exported to, a two-element boolean array indexed by FULL_TIME_POS and PART_TIME_POS.
 * They map to JSON as full_time and part_time, and are parceled as two bytes after the
 * BaseApiModel part.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class EmploymentTypes extends BaseApiModel implements Parcelable {

    /**
     * Indices into the arrays taken by the array constructor and returned by
     * getEmploymentTypesBooleanArray.
     */
    public static final int FULL_TIME_POS = 0;
    public static final int PART_TIME_POS = 1;

    @JsonField(name = "full_time")
    private boolean fullTime = false;
    @JsonField(name = "part_time")
    private boolean partTime = false;

    protected EmploymentTypes() {
    }

    public EmploymentTypes(boolean[] employmentTypes) {
        // An array of any other length is ignored and both flags stay false; for example {true}
        // leaves full-time false.
        if (employmentTypes.length == 2) {
            fullTime = employmentTypes[FULL_TIME_POS];
            partTime = employmentTypes[PART_TIME_POS];
        }
    }

    public void setFullTime(boolean fullTime) {
        this.fullTime = fullTime;
    }

    public void setPartTime(boolean partTime) {
        this.partTime = partTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag takes one byte, 0x01 for true and 0x00 for false, in the order the Parcel
        // constructor reads them.
        dest.writeByte((byte) (fullTime ? 0x01 : 0x00));
        dest.writeByte((byte) (partTime ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EmploymentTypes> CREATOR = new Parcelable.Creator<EmploymentTypes>() {
        @Override
        public EmploymentTypes createFromParcel(Parcel in) {
            return new EmploymentTypes(in);
        }

        @Override
        public EmploymentTypes[] newArray(int size) {
            return new EmploymentTypes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFullTime() {
        return fullTime;
    }

    public boolean isPartTime() {
        return partTime;
    }

    protected EmploymentTypes(Parcel in) {
        super(in);
        fullTime = in.readByte() != 0x00;
        partTime = in.readByte() != 0x00;
    }

    public boolean[] getEmploymentTypesBooleanArray() {
        // Builds a new array on each call, in the layout the array constructor expects, so the two
        // round-trip.
        boolean[] employmentTypes = new boolean[2];
        employmentTypes[FULL_TIME_POS] = this.fullTime;
        employmentTypes[PART_TIME_POS] = this.partTime;

        return employmentTypes;
    }
}
