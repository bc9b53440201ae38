/*
 * Holds availability data: an optional start date, an employment type, per-day slot flags and
 * free-text notes. It travels as JSON through its mapper and between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * after the BaseApiModel part, so the two must change together. setAlwaysAvailable fills the days
 * with all-true entries. hasDaysSet and hasAvailabilitySet scan those days, and the second also
 * checks the employment type, to decide whether availability has been entered.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * With this policy the JSON mapper reaches the private fields through their public getters and
 * setters; days and notes use their own names as keys.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Availability extends BaseApiModel implements Parcelable {
    public static final int HEADER = 0;
    public static final int MORNING = 1;
    public static final int AFTERNOON = 2;
    public static final int EVENING = 3;
    public static final int OVERNIGHT = 4;

    @JsonField(name = "available_start_date")
    private Long availableStartDate;
    @JsonField(name = "employment_type")
    private EmploymentTypes employmentType;
    private AvailabilityDay[] days;
    private String notes;

    public Availability() {
    }

    /**
     * Copies only the four own fields, and account must be non-null; the days array and the
     * employment type object are shared with account, not duplicated, so editing a day through one
     * is seen by the other.
     */
    public Availability(Availability account) {
        this.setAvailableStartDate(account.getAvailableStartDate());
        this.setEmploymentType(account.getEmploymentType());
        this.setDays(account.getDays());
        this.setNotes(account.getNotes());
    }

    protected Availability(Parcel in) {
        super(in);
        // A leading 0 byte marks a missing start date; any other value means a long follows,
        // matching writeToParcel.
        availableStartDate = in.readByte() == 0 ? null : in.readLong();
        // The class loader is needed so the Parcel can rebuild the EmploymentTypes object it wrote
        // with writeParcelable.
        employmentType = in.readParcelable(EmploymentTypes.class.getClassLoader());
        // Reads back what writeTypedArray wrote, so a null days array stays null and an empty one
        // stays empty.
        days = in.createTypedArray(AvailabilityDay.CREATOR);
        notes = in.readString();
    }

    /**
     * Replaces any existing days; the previous array is no longer referenced by this object.
     */
    public void setAlwaysAvailable() {
        // One fully available entry for each of the seven days of the week
        List<AvailabilityDay> availabilityDayList = new ArrayList<>();
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        availabilityDayList.add(new AvailabilityDay(true, true, true, true));
        this.setDays(availabilityDayList.toArray(
                new AvailabilityDay[availabilityDayList.size()]));
    }

    public void setAvailableStartDate(Long availableStartDate) {
        this.availableStartDate = availableStartDate;
    }

    public void setEmploymentType(EmploymentTypes employmentType) {
        this.employmentType = employmentType;
    }

    public void setDays(AvailabilityDay[] days) {
        this.days = days;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Nullable
    public Long getAvailableStartDate() {
        return availableStartDate;
    }

    @Nullable
    public EmploymentTypes getEmploymentType() {
        return employmentType;
    }

    @Nullable
    public AvailabilityDay[] getDays() {
        return days;
    }

    @Nullable
    public String getNotes() {
        return notes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag byte lets a null Long survive the round trip, since writeLong cannot carry
        // null.
        if (availableStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(availableStartDate);
        }
        // Written in the same position the constructor reads it: after the start date and before
        // the days.
        dest.writeParcelable(employmentType, flags);
        dest.writeTypedArray(days, flags);
        dest.writeString(notes);
    }

    /**
     * Returns true only when at least one day has a true slot and the employment type reports
     * part-time or full-time. For example, one day with evening true and a full-time type gives
     * true, while the same days with a null type give false.
     */
    public boolean hasAvailabilitySet() {
        boolean isAvailabilitySet = false;
        boolean isADaySet = false;
        boolean isEmploymentTypeSet = false;

        if (this.days != null) {
            for (AvailabilityDay day: this.days) {
                // A null flag counts as not set; the else-if chain stops at the first true slot of
                // a day, and isADaySet is never reset, so one marked day anywhere in the array is
                // enough.
                if (day.getMorning() != null && day.getMorning()) {
                    isADaySet = true;
                } else if (day.getAfternoon() != null && day.getAfternoon()) {
                    isADaySet = true;
                } else if (day.getEvening() != null && day.getEvening()) {
                    isADaySet = true;
                } else if (day.getOvernight() != null && day.getOvernight()) {
                    isADaySet = true;
                }
            }
        }

        if (this.employmentType != null) {
            if (this.employmentType.isPartTime() || this.employmentType.isFullTime()) {
                isEmploymentTypeSet = true;
            }
        }

        if (isADaySet && isEmploymentTypeSet) {
            isAvailabilitySet = true;
        }

        return isAvailabilitySet;
    }

    /**
     * Uses the same day check as hasAvailabilitySet but ignores the employment type; a null or
     * empty days array gives false.
     */
    public boolean hasDaysSet() {
        boolean isADaySet = false;

        if (this.days != null) {
            for (AvailabilityDay day: this.days) {
                if (day.getMorning() != null && day.getMorning()) {
                    isADaySet = true;
                } else if (day.getAfternoon() != null && day.getAfternoon()) {
                    isADaySet = true;
                } else if (day.getEvening() != null && day.getEvening()) {
                    isADaySet = true;
                } else if (day.getOvernight() != null && day.getOvernight()) {
                    isADaySet = true;
                }
            }
        }

        return isADaySet;
    }

    /**
     * Android uses this to rebuild an Availability, or an array of them, from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<Availability> CREATOR = new Parcelable.Creator<Availability>() {
        @Override
        public Availability createFromParcel(Parcel source) {
            return new Availability(source);
        }

        @Override
        public Availability[] newArray(int size) {
            return new Availability[size];
        }
    };
}
