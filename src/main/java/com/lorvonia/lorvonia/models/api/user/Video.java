package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * A user's video. name is the file name, which is both the local file in the videos folder and
 * the key in the video bucket; media holds the stored file on the server side.
 */
@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Video extends BaseApiModel implements Parcelable {

    private String name;
    @JsonField(name = "is_default")
    private boolean is_default;
    @JsonField(name = "thumbnail_url")
    private String thumbnailUrl;
    private Media media;

    public Video() {
    }

    /**
     * A video known by its file name. When onServer is true the file counts as stored under that
     * name in the video bucket, so the media points at it and hasValidMedia is true.
     */
    public Video(String name, boolean onServer) {
        this.name = name;
        if (onServer) {
            media = new Media();
            media.setMp4Original(name);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public boolean getIs_default() {
        return is_default;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Nullable
    public Media getMedia() {
        return media;
    }

    /**
     * True when the server holds the video file, i.e. the media names a non-empty mp4.
     */
    public boolean hasValidMedia() {
        return media != null && media.getMp4Original() != null && !media.getMp4Original().isEmpty();
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the BaseApiModel part.
     */
    protected Video(Parcel in) {
        super(in);
        name = in.readString();
        is_default = in.readByte() != 0x00;
        thumbnailUrl = in.readString();
        media = in.readParcelable(Media.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeByte((byte) (is_default ? 0x01 : 0x00));
        dest.writeString(thumbnailUrl);
        dest.writeParcelable(media, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
