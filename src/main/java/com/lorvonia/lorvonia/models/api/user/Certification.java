/*
 * Holds one certification: its name, the certifier's name, a location and an award date kept as a
 * Long. It is carried as JSON through its mapper and between Android components as a Parcelable.
 * The Parcel constructor reads the three strings and then the flagged date, in the same order
 * writeToParcel writes them. getFormattedAwardedOn turns the stored date into display text through
 * TimeUtil.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;
import com.lorvonia.lorvonia.utils.TimeUtil;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Certification extends BaseApiModel implements Parcelable {
    private String name;
    /**
     * The JsonField name maps the snake_case key to this field; name and location use their own
     * names.
     */
    @JsonField(name = "certifier_name")
    private String certifierName;
    private String location;
    @JsonField(name = "awarded_on")
    private Long awardedOn;

    public Certification() {
    }

    protected Certification(Parcel in) {
        super(in);
        this.name = in.readString();
        this.certifierName = in.readString();
        this.location = in.readString();
        // A flag byte of 0 means no award date; otherwise the long that writeToParcel wrote
        // follows.
        this.awardedOn = in.readByte() == 0 ? null : in.readLong();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCertifierName(String certifierName) {
        this.certifierName = certifierName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAwardedOn(Long awardedOn) {
        this.awardedOn = awardedOn;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getCertifierName() {
        return certifierName;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    @Nullable
    public Long getAwardedOn() {
        return awardedOn;
    }

    /**
     * Returns null when there is no award date, without calling TimeUtil; otherwise it returns
     * whatever TimeUtil.getReadableDateFromEpoch produces for the stored Long.
     */
    @Nullable
    public String getFormattedAwardedOn() {
        String formattedDate = null;
        Long awardOnDate = this.getAwardedOn();

        if (awardOnDate != null) {
            formattedDate = TimeUtil.getReadableDateFromEpoch(awardOnDate);
        }

        return formattedDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.certifierName);
        dest.writeString(this.location);
        // The flag byte lets a null awardedOn survive the round trip, since writeLong cannot carry
        // null.
        if (this.awardedOn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.awardedOn);
        }
    }

    /**
     * Android uses this to rebuild a Certification, or an array of them, from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<Certification> CREATOR = new Parcelable.Creator<Certification>() {
        @Override
        public Certification createFromParcel(Parcel in) {
            return new Certification(in);
        }

        @Override
        public Certification[] newArray(int size) {
            return new Certification[size];
        }
    };
}
