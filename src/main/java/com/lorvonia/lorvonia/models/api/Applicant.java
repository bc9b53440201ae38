/*
 * Model of one job applicant as the API sends it. It holds string ids, status and text fields,
 * plus nested User, NewBrand, Role and NewLocation objects. LoganSquare maps it to JSON through
 * Applicant$$JsonObjectMapper. As a Parcelable it writes BaseApiModel's part first and then its
 * own fields, and the Parcel constructor reads them back in exactly that order. ApplicantResponse
 * wraps one Applicant with status, error, message and model strings.
 */
package com.lorvonia.lorvonia.models.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.user.User;

/**
 * Under this policy the private fields are mapped through their public getter and setter pairs, so
 * a field without both accessors is left out of the JSON.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Applicant extends BaseApiModel implements Parcelable {

    /**
     * Known status strings; nothing in this class checks hiringStatus against them, so any string
     * the server sends is stored as it comes.
     */
    public static final String APPLICATION_STATUS_OPENED = "opened";
    public static final String APPLICATION_STATUS_SUBMITTED = "submitted";
    public static final String APPLICATION_STATUS_DECLINED = "declined";
    public static final String APPLICATION_STATUS_WITHDRAWN = "withdrawn";

    private String id;
    private String userId;
    private String roleId;
    private String brandId;
    private String venueId;
    private String locationId;
    private String videoId;
    private String openedAt;
    private String hiringStatus;
    /**
     * Kept as a String, so a JSON boolean arrives as "true" or "false" through the mapper's
     * getValueAsString.
     */
    private String bookmarked;
    private String coverLetter;
    private String applicantHistory;
    private User user;
    private NewBrand brand;
    private Role role;
    private String video;
    private NewLocation location;


    public Applicant() {
    }

    /**
     * A Parcel holds values in sequence with no names, so the base part is read first and each
     * field is read in the same order writeToParcel wrote it; moving one read or write shifts
     * every later value into the wrong field.
     */
    protected Applicant(Parcel in) {
        super(in);
        id = in.readString();
        userId = in.readString();
        roleId = in.readString();
        brandId = in.readString();
        venueId = in.readString();
        locationId = in.readString();
        videoId = in.readString();
        openedAt = in.readString();
        hiringStatus = in.readString();
        bookmarked = in.readString();
        coverLetter = in.readString();
        applicantHistory = in.readString();
        // Nested objects are rebuilt with their own class's loader; a null written by
        // writeParcelable comes back as null.
        user = in.readParcelable(User.class.getClassLoader());
        brand = in.readParcelable(NewBrand.class.getClassLoader());
        role = in.readParcelable(Role.class.getClassLoader());
        video = in.readString();
        location = in.readParcelable(NewLocation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, to match super(in) being read first in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(roleId);
        dest.writeString(brandId);
        dest.writeString(venueId);
        dest.writeString(locationId);
        dest.writeString(videoId);
        dest.writeString(openedAt);
        dest.writeString(hiringStatus);
        dest.writeString(bookmarked);
        dest.writeString(coverLetter);
        dest.writeString(applicantHistory);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(brand, flags);
        dest.writeParcelable(role, flags);
        dest.writeString(video);
        dest.writeParcelable(location, flags);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild Applicants and arrays
     * of them from a Parcel.
     */
    public static final Creator<Applicant> CREATOR = new Creator<Applicant>() {
        @Override
        public Applicant createFromParcel(Parcel in) {
            return new Applicant(in);
        }

        @Override
        public Applicant[] newArray(int size) {
            return new Applicant[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Overrides the base accessor, so the id is kept in this class's own field and is parcelled
     * after the base part; it stays null until it is parsed, unparcelled or set.
     */
    @Nullable
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(String openedAt) {
        this.openedAt = openedAt;
    }

    public String getHiringStatus() {
        return hiringStatus;
    }

    public void setHiringStatus(String hiringStatus) {
        this.hiringStatus = hiringStatus;
    }

    public String getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(String bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getCoverLetter() {
        return coverLetter;
    }

    public void setCoverLetter(String coverLetter) {
        this.coverLetter = coverLetter;
    }

    public String getApplicantHistory() {
        return applicantHistory;
    }

    public void setApplicantHistory(String applicantHistory) {
        this.applicantHistory = applicantHistory;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public NewBrand getBrand() {
        return brand;
    }

    public void setBrand(NewBrand brand) {
        this.brand = brand;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public NewLocation getLocation() {
        return location;
    }

    public void setLocation(NewLocation location) {
        this.location = location;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class ApplicantResponse implements Parcelable {
        private String status;
        private String error;
        private String message;
        private String model;
        private Applicant data;

        public ApplicantResponse() {
        }

        /**
         * The reads follow writeToParcel's order: four strings, then the Applicant.
         */
        protected ApplicantResponse(Parcel in) {
            status = in.readString();
            error = in.readString();
            message = in.readString();
            model = in.readString();
            data = in.readParcelable(Applicant.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status);
            dest.writeString(error);
            dest.writeString(message);
            dest.writeString(model);
            // data may be null; writeParcelable records that, and the constructor then reads back
            // null.
            dest.writeParcelable(data, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ApplicantResponse> CREATOR = new Creator<ApplicantResponse>() {
            @Override
            public ApplicantResponse createFromParcel(Parcel in) {
                return new ApplicantResponse(in);
            }

            @Override
            public ApplicantResponse[] newArray(int size) {
                return new ApplicantResponse[size];
            }
        };

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public Applicant getData() {
            return data;
        }

        public void setData(Applicant data) {
            this.data = data;
        }
    }
}
