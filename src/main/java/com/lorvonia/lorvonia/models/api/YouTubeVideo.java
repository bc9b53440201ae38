/*
 * Model of a YouTube video reference that adds a video id and a thumbnail URL to BaseApiModel. The
 * two values are mapped from the JSON keys "id" and "thumbnail_url", and they are parcelled after
 * the base part.
 */
package com.lorvonia.lorvonia.models.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class YouTubeVideo extends BaseApiModel implements Parcelable {

    /**
     * The JSON key "id" fills this field, through the mapper's "id" branch, not any id held by the
     * base class.
     */
    @JsonField(name = "id")
    private String youtubeId;
    @JsonField(name = "thumbnail_url")
    private String thumbnailUrl;


    public YouTubeVideo() {
    }

    /**
     * Reads the base part first, then youtubeId, then thumbnailUrl, matching the order in
     * writeToParcel.
     */
    protected YouTubeVideo(Parcel in) {
        super(in);
        youtubeId = in.readString();
        thumbnailUrl = in.readString();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    @Nullable
    public String getYoutubeId() {
        return youtubeId;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(youtubeId);
        dest.writeString(thumbnailUrl);
    }

    /**
     * Android uses this public static CREATOR to rebuild the object; describeContents is not
     * declared here, so the inherited one applies.
     */
    public static final Creator<YouTubeVideo> CREATOR = new Creator<YouTubeVideo>() {
        @Override
        public YouTubeVideo createFromParcel(Parcel in) {
            return new YouTubeVideo(in);
        }

        @Override
        public YouTubeVideo[] newArray(int size) {
            return new YouTubeVideo[size];
        }
    };
}
