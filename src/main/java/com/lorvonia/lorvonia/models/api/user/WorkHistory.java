/*
 * Holds one work-history entry as LoganSquare maps it from API JSON, and builds display strings
 * from it: a date range through TimeUtil and an employer/city label. For Parcel transport,
 * BaseApiModel's part is written first and then these fields in one fixed order, so the Parcel
 * constructor must read them back in exactly that order. Nullable Long and Boolean fields each get
 * a marker byte, so null survives the round trip.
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
public class WorkHistory extends BaseApiModel implements Parcelable {

    @JsonField(name = "employer_name")
    public String employerName;
    public String position;
    public String city;
    public String province;
    @JsonField(name = "start_date")
    public Long startDate;
    @JsonField(name = "end_date")
    public Long endDate;
    @JsonField(name = "currently_work_here")
    public Boolean currentlyWorkHere;
    @JsonField(name = "description_duties")
    public String descriptionDuties;

    public WorkHistory() {
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public void setPosition(String position) {
        this.position = position;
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

    public void setCurrentlyWorkHere(Boolean currentlyWorkHere) {
        this.currentlyWorkHere = currentlyWorkHere;
    }

    public void setDescriptionDuties(String descriptionDuties) {
        this.descriptionDuties = descriptionDuties;
    }

    @Nullable
    public String getEmployerName() {
        return employerName;
    }

    @Nullable
    public String getPosition() {
        return position;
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
    public Boolean getCurrentlyWorkHere() {
        return currentlyWorkHere;
    }

    @Nullable
    public String getDescriptionDuties() {
        return descriptionDuties;
    }

    /**
     * The "present" form wins over an end date: when currentlyWorkHere is true any endDate is
     * ignored. Returns null without a start date, or with neither an end date nor the flag set.
     */
    @Nullable
    public String getDateRange(Context context) {
        // Boolean.TRUE.equals avoids unboxing a null flag, so a flag that is false or null both
        // fall through to the end-date branch.
        if (getStartDate() != null && Boolean.TRUE.equals(getCurrentlyWorkHere())) {
            return TimeUtil.getReadableDateRangeFromEpochPresent(context,
                    getStartDate());
        } else if (getStartDate() != null && getEndDate() != null) {
            return TimeUtil.getReadableDateRangeFromEpoch(context,
                    getStartDate(), getEndDate());
        }
        return null;
    }

    /**
     * Joins whichever of employer name and city is present, e.g. "Acme" and "Halifax" give "Acme |
     * Halifax"; returns null when both are missing.
     */
    @Nullable
    public String getEmployerAndCity() {
        if (getEmployerName() == null && getCity() == null) {
            return null;
        } else if (getEmployerName() != null && getCity() == null) {
            return getEmployerName();
        } else if (getEmployerName() == null && getCity() != null) {
            return getCity();
        } else {
            return getEmployerName() + " | " + getCity();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected WorkHistory(Parcel in) {
        // BaseApiModel's fields come first in the Parcel, so they must be read before anything
        // here.
        super(in);
        employerName = in.readString();
        position = in.readString();
        city = in.readString();
        province = in.readString();
        // A marker byte of 0x00 means null with no long after it. Any other byte is followed by
        // the long, e.g. 0x01 then the start date.
        startDate = in.readByte() == 0x00 ? null : in.readLong();
        endDate = in.readByte() == 0x00 ? null : in.readLong();
        byte currentlyWorkHereVal = in.readByte();
        // 0x02 restores null, 0x00 gives false, and any other byte gives true. This matches the
        // three values written in writeToParcel.
        currentlyWorkHere = currentlyWorkHereVal == 0x02 ? null : currentlyWorkHereVal != 0x00;
        descriptionDuties = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling super first puts BaseApiModel's data ahead of these fields, which the Parcel
        // constructor relies on.
        super.writeToParcel(dest, flags);
        dest.writeString(employerName);
        dest.writeString(position);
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
        // A plain boolean write would lose null, so null is written as 0x02, kept apart from 0x01
        // (true) and 0x00 (false).
        if (currentlyWorkHere == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (currentlyWorkHere ? 0x01 : 0x00));
        }
        dest.writeString(descriptionDuties);
    }

    /**
     * The Android framework finds this field by its name CREATOR, so the code never refers to it
     * directly.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WorkHistory> CREATOR = new Parcelable.Creator<WorkHistory>() {
        @Override
        public WorkHistory createFromParcel(Parcel in) {
            return new WorkHistory(in);
        }

        @Override
        public WorkHistory[] newArray(int size) {
            // Returns an array whose elements are all null, for the framework to fill when it
            // unpacks arrays of this type.
            return new WorkHistory[size];
        }
    };
}
