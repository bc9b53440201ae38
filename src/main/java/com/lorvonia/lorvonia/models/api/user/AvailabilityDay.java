/*
 * Stores four nullable Boolean flags for the slots of one day: morning, afternoon, evening and
 * overnight. These flags move between Android components through a Parcel and through JSON via its
 * mapper. Null means "not given" and is kept apart from false in both forms. The Parcel
 * constructor must read the four bytes in the same order writeToParcel writes them.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * With this policy the JSON mapper uses the public accessors, because the fields themselves are
 * private.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AvailabilityDay extends BaseApiModel implements Parcelable {
    private Boolean morning;
    private Boolean afternoon;
    private Boolean evening;
    private Boolean overnight;

    public AvailabilityDay() {
    }

    /**
     * Arguments run in the order morning, afternoon, evening, overnight, so new
     * AvailabilityDay(true, false, null, null) gives a day with morning on, afternoon off, and the
     * other two unknown.
     */
    public AvailabilityDay(Boolean morning, Boolean afternoon, Boolean evening, Boolean overnight) {
        this.morning = morning;
        this.afternoon = afternoon;
        this.evening = evening;
        this.overnight = overnight;
    }

    protected AvailabilityDay(Parcel in) {
        super(in);
        // Each flag is stored as a byte: 0 = false, 1 = true, 2 = null
        byte tmpMorning = in.readByte();
        // The test for 2 must come first, because any byte other than 0 would otherwise read as
        // true, and null would be lost.
        morning = tmpMorning == 2 ? null : tmpMorning != 0;
        byte tmpAfternoon = in.readByte();
        afternoon = tmpAfternoon == 2 ? null : tmpAfternoon != 0;
        byte tmpEvening = in.readByte();
        evening = tmpEvening == 2 ? null : tmpEvening != 0;
        byte tmpOvernight = in.readByte();
        overnight = tmpOvernight == 2 ? null : tmpOvernight != 0;
    }

    public void setMorning(Boolean morning) {
        this.morning = morning;
    }

    public void setAfternoon(Boolean afternoon) {
        this.afternoon = afternoon;
    }

    public void setEvening(Boolean evening) {
        this.evening = evening;
    }

    public void setOvernight(Boolean overnight) {
        this.overnight = overnight;
    }

    public Boolean getMorning() {
        return morning;
    }

    public Boolean getAfternoon() {
        return afternoon;
    }

    public Boolean getEvening() {
        return evening;
    }

    public Boolean getOvernight() {
        return overnight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part is written first, then one byte per flag in the order morning, afternoon,
        // evening, overnight, matching the Parcel constructor.
        super.writeToParcel(dest, flags);
        if (morning == null) {
            dest.writeByte((byte) 2);
        } else {
            // For example, morning true writes 1, false writes 0, and null is caught above and
            // writes 2.
            dest.writeByte((byte) (morning ? 1 : 0));
        }
        if (afternoon == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (afternoon ? 1 : 0));
        }
        if (evening == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (evening ? 1 : 0));
        }
        if (overnight == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (overnight ? 1 : 0));
        }
    }

    /**
     * Android uses this to rebuild days from a Parcel, including the typed array that Availability
     * writes.
     */
    public static final Parcelable.Creator<AvailabilityDay> CREATOR = new Parcelable.Creator<AvailabilityDay>() {
        @Override
        public AvailabilityDay createFromParcel(Parcel source) {
            return new AvailabilityDay(source);
        }

        @Override
        public AvailabilityDay[] newArray(int size) {
            return new AvailabilityDay[size];
        }
    };
}
