/*
 * Holds a brand's display data: name, description, image URL, category name, two colour strings, a
 * promoted flag and nested social links. This data moves to and from JSON through LoganSquare and
 * across Android Parcels. LoganSquare reaches the private fields through their public getters and
 * setters. The Parcel constructor and writeToParcel must stay in step. Each handles BaseApiModel's
 * part first and then the same fields in one fixed order, and the nested Social and Youtube
 * objects are written as Parcelables of their own. Every field starts as null and stays null until
 * a setter or a Parcel read fills it.
 */
package com.lorvonia.lorvonia.models.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A brand as the v3 API sends it, inside roles and applicants and from /v3/brands. Field and
 * getter names follow the JSON keys, e.g. getBrand_image_url for "brand_image_url".
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class NewBrand extends BaseApiModel implements Parcelable {

    /**
     * The brand's social links; only YouTube is used.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class Social implements Parcelable {
        /**
         * Null when no "youtube" object was sent. writeParcelable records the null, so the reader
         * gets null back.
         */
        private Youtube youtube;

        public Social() {}

        protected Social(Parcel in) {
            // Youtube's class loader lets the Parcel find Youtube's CREATOR when it rebuilds the
            // nested object.
            youtube = in.readParcelable(Youtube.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(youtube, flags);
        }

        @Override
        public int describeContents() {
            // No file descriptors or other special objects are held, so no content flags are
            // reported.
            return 0;
        }

        /**
         * Android finds this by reflection, so it must stay public, static and named CREATOR.
         */
        public static final Creator<Social> CREATOR = new Creator<Social>() {
            @Override
            public Social createFromParcel(Parcel in) {
                return new Social(in);
            }

            @Override
            public Social[] newArray(int size) {
                return new Social[size];
            }
        };

        @Nullable
        public Youtube getYoutube() {
            return youtube;
        }

        public void setYoutube(Youtube youtube) {
            this.youtube = youtube;
        }
    }

    /**
     * The brand's YouTube video: a page URL from which the video id is taken.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class Youtube implements Parcelable {
        private String url;

        public Youtube() {}

        protected Youtube(Parcel in) {
            // readString returns null where writeString wrote null, so an unset url round-trips as
            // null.
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Youtube> CREATOR = new Creator<Youtube>() {
            @Override
            public Youtube createFromParcel(Parcel in) {
                return new Youtube(in);
            }

            @Override
            public Youtube[] newArray(int size) {
                return new Youtube[size];
            }
        };

        @Nullable
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private String name;
    private String description;
    private String brand_image_url;
    private String categoryNiceName;
    private String color_background;
    private String color_foreground;
    /**
     * Boxed so that a flag that was not sent (null) stays apart from false. In a Parcel it is
     * stored as one three-state byte.
     */
    private Boolean promoted;
    /**
     * Null when the brand has no social links. Read and written as a nested Parcelable.
     */
    private Social social;

    public NewBrand() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the BaseApiModel part.
     */
    protected NewBrand(Parcel in) {
        // BaseApiModel's data comes first in the Parcel, so super(in) must run before any field
        // here is read.
        super(in);
        name = in.readString();
        description = in.readString();
        brand_image_url = in.readString();
        categoryNiceName = in.readString();
        color_background = in.readString();
        color_foreground = in.readString();
        byte promotedVal = in.readByte();
        // Three-state byte: 0x02 is null, 0x00 false, any other value true.
        promoted = promotedVal == 0x02 ? null : promotedVal != 0x00;
        // A null written by writeParcelable comes back as null here.
        social = in.readParcelable(Social.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's read order exactly. Swapping two writeString calls would
        // put each value into the other field when read back.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(brand_image_url);
        dest.writeString(categoryNiceName);
        dest.writeString(color_background);
        dest.writeString(color_foreground);
        // Worked through: null writes 0x02 and is read back as null; true writes 0x01, which is
        // neither 0x02 nor 0x00, so it is read back as true; false writes 0x00 and is read back as
        // false.
        if (promoted == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (promoted ? 0x01 : 0x00));
        }
        dest.writeParcelable(social, flags);
    }

    /**
     * Used by Parcel readers to rebuild a NewBrand through the protected Parcel constructor.
     */
    public static final Creator<NewBrand> CREATOR = new Creator<NewBrand>() {
        @Override
        public NewBrand createFromParcel(Parcel in) {
            return new NewBrand(in);
        }

        @Override
        public NewBrand[] newArray(int size) {
            return new NewBrand[size];
        }
    };

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Nullable
    public String getBrand_image_url() {
        return brand_image_url;
    }

    public void setBrand_image_url(String brand_image_url) {
        this.brand_image_url = brand_image_url;
    }

    @Nullable
    public String getCategoryNiceName() {
        return categoryNiceName;
    }

    public void setCategoryNiceName(String categoryNiceName) {
        this.categoryNiceName = categoryNiceName;
    }

    /**
     * A colour string for Color.parseColor, e.g. "#1A2B3C".
     */
    @Nullable
    public String getColor_background() {
        return color_background;
    }

    public void setColor_background(String color_background) {
        this.color_background = color_background;
    }

    @Nullable
    public String getColor_foreground() {
        return color_foreground;
    }

    public void setColor_foreground(String color_foreground) {
        this.color_foreground = color_foreground;
    }

    @Nullable
    public Boolean getPromoted() {
        return promoted;
    }

    public void setPromoted(Boolean promoted) {
        this.promoted = promoted;
    }

    @Nullable
    public Social getSocial() {
        return social;
    }

    public void setSocial(Social social) {
        this.social = social;
    }
}
