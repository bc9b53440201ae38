/*
 * Records one followed brand by its id string, on top of the BaseApiModel state, and can travel
 * both as JSON through its mapper and through a Parcel.
 */
package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * A brand the user follows, referenced by the brand's id.
 */
@JsonObject(fieldDetectionPolicy = JsonObject
        .FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Following extends BaseApiModel implements Parcelable {

    /**
     * Ties this field to the brand_id key while the getter and setter keep the Java name.
     */
    @JsonField(name = "brand_id")
    private String brandId;

    public Following() {
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    @Nullable
    public String getBrandId() {
        return brandId;
    }

    /**
     * Reads the base part and then brandId, the same order writeToParcel writes them; the two must
     * change together.
     */
    protected Following(Parcel in) {
        super(in);
        brandId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(brandId);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Following> CREATOR = new Parcelable.Creator<Following>() {
        @Override
        public Following createFromParcel(Parcel in) {
            return new Following(in);
        }

        @Override
        public Following[] newArray(int size) {
            return new Following[size];
        }
    };
}
