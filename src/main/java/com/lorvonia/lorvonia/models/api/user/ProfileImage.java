package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * A profile picture: "name" is the key of the uploaded file in the image bucket (what a patch
 * sends), "url" is where the server makes it available.
 */
@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ProfileImage extends BaseApiModel implements Parcelable {

    private String name;
    private String url;

    public ProfileImage() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * The URL to display the picture from, or null when the server gives none.
     */
    @Nullable
    public String getAvailableImageUrl() {
        return url != null && !url.isEmpty() ? url : null;
    }

    protected ProfileImage(Parcel in) {
        super(in);
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(url);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProfileImage> CREATOR = new Parcelable.Creator<ProfileImage>() {
        @Override
        public ProfileImage createFromParcel(Parcel in) {
            return new ProfileImage(in);
        }

        @Override
        public ProfileImage[] newArray(int size) {
            return new ProfileImage[size];
        }
    };
}
