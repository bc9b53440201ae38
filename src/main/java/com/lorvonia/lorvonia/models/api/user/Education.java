/*
 * Holds one education record of a user profile: institution, program, grade average, location,
 * start and end values, and whether the person still studies there. The JSON mapper fills the
 * fields through the setters and reads them back through the nullable getters. Two helpers turn
 * the fields into display text: a date range through TimeUtil and a city and province label. The
 * record also travels between Android components as a Parcelable, with the Parcel constructor
 * reading exactly what writeToParcel writes after the BaseApiModel part.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;
import com.lorvonia.lorvonia.utils.TimeUtil;

@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Education extends BaseApiModel implements Parcelable {

    @JsonField(name = "institution_name")
    public String institutionName;
    @JsonField(name = "program_type")
    public String programType;
    public Float gpa;
    public String city;
    public String province;
    /**
     * Passed as they are to TimeUtil's epoch-based range formatters in getDateRange.
     */
    @JsonField(name = "start_date")
    public Long startDate;
    @JsonField(name = "end_date")
    public Long endDate;
    /**
     * Boxed so that three states survive JSON and Parcel round trips: true, false and unknown
     * (null).
     */
    @JsonField(name = "currently_studying_here")
    public Boolean currentlyStudyingHere;

    public Education() {
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setGpa(Float gpa) {
        this.gpa = gpa;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setCurrentlyStudyingHere(Boolean currentlyStudyingHere) {
        this.currentlyStudyingHere = currentlyStudyingHere;
    }

    @Nullable
    public String getInstitutionName() {
        return institutionName;
    }

    @Nullable
    public String getProgramType() {
        return programType;
    }

    @Nullable
    public Float getGpa() {
        return gpa;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getProvince() {
        return province;
    }

    @Nullable
    public Long getStartDate() {
        return startDate;
    }

    @Nullable
    public Long getEndDate() {
        return endDate;
    }

    @Nullable
    public Boolean getCurrentlyStudyingHere() {
        return currentlyStudyingHere;
    }

    @Nullable
    public String getDateRange(Context context) {
        // A start date with currentlyStudyingHere TRUE gives an open range up to the present, and
        // endDate is then ignored. False or null falls through to the closed range, which needs
        // both dates; otherwise null is returned.
        if (getStartDate() != null && Boolean.TRUE.equals(getCurrentlyStudyingHere())) {
            return TimeUtil.getReadableDateRangeFromEpochPresent(context,
                    getStartDate());
        } else if (getStartDate() != null && getEndDate() != null) {
            return TimeUtil.getReadableDateRangeFromEpoch(context,
                    getStartDate(), getEndDate());
        }
        return null;
    }

    @Nullable
    public String getFormattedLocation() {
        // Examples: city "A" alone gives "A", province "B" alone gives "B", both give "A | B", and
        // neither gives null.
        if (getCity() == null && getProvince() == null) {
            return null;
        } else if (getCity() != null && getProvince() == null) {
            return getCity();
        } else if (getCity() == null && getProvince() != null) {
            return getProvince();
        } else {
            return getCity() + " | " + getProvince();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected Education(Parcel in) {
        super(in);
        institutionName = in.readString();
        programType = in.readString();
        // Each nullable number is preceded by a flag byte: 0x00 for null, or 0x01 followed by the
        // value.
        gpa = in.readByte() == 0x00 ? null : in.readFloat();
        city = in.readString();
        province = in.readString();
        startDate = in.readByte() == 0x00 ? null : in.readLong();
        endDate = in.readByte() == 0x00 ? null : in.readLong();
        byte currentlyStudyingHereVal = in.readByte();
        // The Boolean fits three states in one byte: 0x02 means null, 0x00 false, and any other
        // value true.
        currentlyStudyingHere = currentlyStudyingHereVal == 0x02 ? null : currentlyStudyingHereVal != 0x00;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseApiModel part goes first because the Parcel constructor calls super(in) before
        // reading these fields; reordering either side would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(institutionName);
        dest.writeString(programType);
        if (gpa == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeFloat(gpa);
        }
        dest.writeString(city);
        dest.writeString(province);
        if (startDate == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(endDate);
        }
        if (currentlyStudyingHere == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (currentlyStudyingHere ? 0x01 : 0x00));
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Education> CREATOR = new Parcelable.Creator<Education>() {
        @Override
        public Education createFromParcel(Parcel in) {
            return new Education(in);
        }

        @Override
        public Education[] newArray(int size) {
            return new Education[size];
        }
    };
}
