/*
 * Holds a single image URL, filled from the image_url JSON key and passed between Android
 * components as a Parcelable.
 */
package com.lorvonia.lorvonia.models.api.brand;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BrandInstagramItem extends BaseApiModel implements Parcelable {
    public BrandInstagramItem() {
        super();
    }

    /**
     * Reads the parent's data and then the URL, in the same order writeToParcel writes them.
     */
    protected BrandInstagramItem(Parcel in) {
        super(in);
        imageUrl = in.readString();
    }

    public static final Creator<BrandInstagramItem> CREATOR = new Creator<BrandInstagramItem>() {
        @Override
        public BrandInstagramItem createFromParcel(Parcel in) {
            return new BrandInstagramItem(in);
        }

        @Override
        public BrandInstagramItem[] newArray(int size) {
            return new BrandInstagramItem[size];
        }
    };

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonField(name = "image_url")
    public String imageUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }
}
