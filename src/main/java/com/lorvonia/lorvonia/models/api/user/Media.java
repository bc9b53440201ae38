/*
 * Wraps a single mp4_original string on top of BaseApiModel. It is filled from JSON through the
 * setter and passed between Android components as a Parcelable.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Media extends BaseApiModel implements Parcelable {

    @JsonField(name = "mp4_original")
    private String mp4Original;

    public Media() {
    }

    public void setMp4Original(String mp4Original) {
        this.mp4Original = mp4Original;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data is written first, to match the super(in) call the Parcel constructor
        // makes before reading mp4Original.
        super.writeToParcel(dest, flags);
        dest.writeString(mp4Original);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMp4Original() {
        return mp4Original;
    }

    protected Media(Parcel in) {
        super(in);
        mp4Original = in.readString();
    }


}
