/*
 * Holds where a role is, the place and its hiring managers, and moves it both to JSON through
 * LoganSquare and across Android Parcels. LoganSquare reaches the private fields through their
 * public accessors. The Parcel constructor must read exactly what writeToParcel writes, in the
 * same order. That order is the BaseApiModel part first, then three strings, two boxed doubles and
 * a flagged list of Manager objects, each Manager written through its own writeToParcel.
 */
package com.lorvonia.lorvonia.models.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.user.ProfileImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a role is: venue, address, city, coordinates and the hiring managers there. Coordinates
 * are boxed so that a missing value stays null.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class NewLocation extends BaseApiModel implements Parcelable {

    /**
     * A hiring manager at the location; the picture uses the same "profile_image" object as a user.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class Manager implements Parcelable {
        private String name;
        /**
         * The same ProfileImage type a user has; it is written into the Parcel as a nested
         * Parcelable.
         */
        private ProfileImage profile_image;

        public Manager() {}

        protected Manager(Parcel in) {
            name = in.readString();
            // ProfileImage's class loader lets the Parcel find that type's CREATOR.
            profile_image = in.readParcelable(ProfileImage.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeParcelable(profile_image, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Manager> CREATOR = new Creator<Manager>() {
            @Override
            public Manager createFromParcel(Parcel in) {
                return new Manager(in);
            }

            @Override
            public Manager[] newArray(int size) {
                return new Manager[size];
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
        public ProfileImage getProfile_image() {
            return profile_image;
        }

        public void setProfile_image(ProfileImage profile_image) {
            this.profile_image = profile_image;
        }
    }

    private String venue;
    private String address;
    private String city;
    /**
     * Both coordinates go into the Parcel through writeValue, which stores a type tag and so keeps
     * null apart from 0.0.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Null when "managers" was missing or not an array, and empty for []. The Parcel form keeps
     * these two cases apart.
     */
    private List<Manager> managers;

    public NewLocation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the BaseApiModel part.
     */
    protected NewLocation(Parcel in) {
        // The BaseApiModel part is first in the Parcel, so it must be read before any field here.
        super(in);
        venue = in.readString();
        address = in.readString();
        city = in.readString();
        // readValue reads back the type tag writeValue stored, so a null coordinate returns as
        // null.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        // A leading 0x00 marks a null list.
        if (in.readByte() == 0x00) {
            managers = null;
        } else {
            managers = new ArrayList<>();
            // Each entry is rebuilt through Manager.CREATOR in the order writeTypedList wrote it.
            in.readTypedList(managers, Manager.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's reads one for one. Inserting a write here without a
        // matching read would shift every later field.
        super.writeToParcel(dest, flags);
        dest.writeString(venue);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        // Worked through: a null list writes only 0x00 and reads back as null; an empty list
        // writes 0x01 and a count of 0, and reads back as an empty list.
        if (managers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeTypedList(managers);
        }
    }

    public static final Creator<NewLocation> CREATOR = new Creator<NewLocation>() {
        @Override
        public NewLocation createFromParcel(Parcel in) {
            return new NewLocation(in);
        }

        @Override
        public NewLocation[] newArray(int size) {
            return new NewLocation[size];
        }
    };

    @Nullable
    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Nullable
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Nullable
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Nullable
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public List<Manager> getManagers() {
        return managers;
    }

    public void setManagers(List<Manager> managers) {
        this.managers = managers;
    }
}
