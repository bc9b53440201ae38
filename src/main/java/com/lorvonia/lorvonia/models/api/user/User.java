package com.lorvonia.lorvonia.models.api.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;
import com.lorvonia.lorvonia.models.api.Location;
import com.lorvonia.lorvonia.models.api.brand.Brand;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class User extends BaseApiModel implements Parcelable {
    private String objective;
    @JsonField(name = "firstname")
    private String firstName;
    @JsonField(name = "lastname")
    private String lastName;
    private String email;
    private String password; // DEPRECATED!!!
    private Video[] videos;
    @JsonField(name = "profile_image")
    private ProfileImage profileImage;
    private String phone;
    private Location location;
    private Device[] devices;
    @JsonField(name = "work_history")
    private WorkHistory[] workHistory;
    private Certification[] certifications;
    private Education[] education;
    private Following[] following;
    private Availability availability;
    @JsonField(name = "created_at")
    private Long createdAt;
    @JsonField(name = "last_updated_at")
    private Long lastUpdatedAt;

    public User() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the BaseApiModel part;
     * adding, removing or reordering a field on one side only shifts every later read onto the
     * wrong value.
     */
    protected User(Parcel in) {
        super(in);
        objective = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        password = in.readString();
        videos = in.createTypedArray(Video.CREATOR);
        profileImage = in.readParcelable(ProfileImage.class.getClassLoader());
        phone = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        devices = in.createTypedArray(Device.CREATOR);
        workHistory = in.createTypedArray(WorkHistory.CREATOR);
        certifications = in.createTypedArray(Certification.CREATOR);
        education = in.createTypedArray(Education.CREATOR);
        following = in.createTypedArray(Following.CREATOR);
        availability = in.readParcelable(Availability.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVideos(Video[] videos) {
        this.videos = videos;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setDevices(Device[] devices) {
        this.devices = devices;
    }

    public void setWorkHistory(WorkHistory[] workHistory) {
        this.workHistory = workHistory;
    }

    public void setCertifications(Certification[] certifications) {
        this.certifications = certifications;
    }

    public void setEducation(Education[] education) {
        this.education = education;
    }

    public Following[] getFollowing() {
        return following;
    }

    public void setFollowing(Following[] following) {
        this.following = following;
    }

    public void setAvailability(Availability availability) {
        this.availability = availability;
    }

    public void setLastUpdatedAt(Long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Each write here must match one read in the Parcel constructor, in the same position.
     * createdAt and lastUpdatedAt are not written, so a User rebuilt from a Parcel has both as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(objective);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(password);
        // writeTypedArray records a null array so that createTypedArray gives back null, which
        // keeps a missing list apart from an empty one.
        dest.writeTypedArray(videos, flags);
        dest.writeParcelable(profileImage, flags);
        dest.writeString(phone);
        dest.writeParcelable(location, flags);
        dest.writeTypedArray(devices, flags);
        dest.writeTypedArray(workHistory, flags);
        dest.writeTypedArray(certifications, flags);
        dest.writeTypedArray(education, flags);
        dest.writeTypedArray(following, flags);
        dest.writeParcelable(availability, flags);
    }

    @Nullable
    public String getObjective() {
        return objective;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    @Deprecated
    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public ProfileImage getProfileImage() {
        return profileImage;
    }

    @Nullable
    public Video[] getVideos() {
        return videos;
    }

    public String getPhone() {
        return phone;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    @Nullable
    public Device[] getDevices() {
        return devices;
    }

    @Nullable
    public WorkHistory[] getWorkHistory() {
        return workHistory;
    }

    @Nullable
    public Certification[] getCertifications() {
        return certifications;
    }

    @Nullable
    public Education[] getEducation() {
        return education;
    }

    /**
     * Returns the same array as getFollowing.
     */
    @Nullable
    public Following[] getBrandsFollowed() {
        return this.following;
    }

    @Nullable
    public Availability getAvailability() {
        return availability;
    }

    /**
     * Retrieves the user's profile image URL function
     *
     * @return The user's profile image URL
     */
    @Nullable
    public String getProfileImageUrl() {
        // Null when there is no profile image; otherwise whatever URL the image reports as
        // available.
        return getProfileImage() != null ? getProfileImage().getAvailableImageUrl() : null;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    /**
     * Gets the user's default video
     *
     * @return The user's default video
     */
    @Nullable
    public Video getDefaultVideo() {
        if (videos != null) {
            for (Video video : videos) {
                // Returns the first video marked default in array order, so if several are marked
                // only the earliest counts.
                if (video.getIs_default()) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * Retrieves the user's full name function
     *
     * @return The user's full name
     */
    @Nullable
    public String getFullName() {
        // Joins first and last name with one space, leaving out whichever is null: ("Ann", "Lee")
        // gives "Ann Lee", ("Ann", null) gives "Ann", (null, "Lee") gives "Lee", and null only
        // when both are null. Empty strings are kept as they are, so ("", "Lee") gives " Lee".
        return getFirstName() == null && getLastName() == null ? null : getFirstName() != null &&
                getLastName() == null ? getFirstName() :
                getFirstName() == null ? getLastName() : getFirstName() + " " + getLastName();
    }

    /**
     * Checks if user is following the specified brand
     * @param brand The brand to check for
     * @return True if user is following
     */
    public boolean isUserFollowingBrand(Brand brand) {
        // Without followed brands the answer is false without reading brand at all.
        if (this.following == null || this.following.length == 0) {
            return false;
        }

        for (Following following : this.following) {
            // Matches on brand id alone; a Following or Brand with a null id never matches, even
            // if both ids are null.
            if (following.getBrandId() != null && brand.getId() != null &&
                    following.getBrandId().equals(brand.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves the name of the default video if it exists. Returns null otherwise
     *
     * @return The default video's name or null
     */
    public String getDefaultVideoName() {
        String name = null;

        // Same choice as getDefaultVideo: the first default video in array order, giving its name,
        // which may itself be null.
        if (videos != null && videos.length != 0) {
            for (Video video : videos) {
                if (video.getIs_default()) {
                    name = video.getName();
                    break;
                }
            }
        }

        return name;
    }

    /**
     * Checks if video object is contained in the videos array
     * @param video
     * @return True if it contains the video
     */
    public boolean containsVideo(Video video) {
        if (videos != null) {
            List<Video> temp = Arrays.asList(videos);

            if (video != null) {
                Iterator<Video> iterator = temp.iterator();
                while (iterator.hasNext()) {
                    Video v = iterator.next();
                    // Videos count as the same when their names are equal; a stored video with a
                    // null name never matches, and a null argument gives false.
                    if (v.getName() != null && v.getName().equals(video.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if the user has any work history
     * @return True if user has work history entries
     */
    public boolean hasWorkHistory() {
        // Both a null array and an empty one count as having no entries.
        return workHistory != null && workHistory.length != 0;
    }


    /**
     * Checks if the user has any education entries
     * @return True if the user has education entries
     */
    public boolean hasEducation() {
        return education != null && education.length != 0;
    }


    /**
     * Checks if the user has any certification
     * @return True if the user has any certification entries
     */
    public boolean hasCertification() {
        return certifications != null && certifications.length != 0;
    }


    /**
     * Checks if the user has set a phone number
     * @return True if user has set phone number
     */
    public boolean hasPhoneNumber() {
        // An empty phone string counts as no phone number, the same as null.
        return phone != null && !phone.isEmpty();
    }

    /**
     * Checks if user has any availability set
     * @return True if user has availability set
     */
    public boolean hasAvailability() {
        // Depends on Availability's own rule for what counts as set; a null availability counts as
        // not set.
        return availability != null && availability.hasAvailabilitySet();
    }


    /**
     * Checks if user has any availability days set
     * @return True if has availability days set
     */
    public boolean hasAvailabilityDaysSet() {
        return availability != null && availability.hasDaysSet();
    }


    /**
     * Checks if user has any objective
     * @return True if has an objective
     */
    public boolean hasObjective() {
        // An empty objective string counts as no objective, the same as null.
        return objective != null && !objective.isEmpty();
    }


    /**
     * Checks if user has a video with specified videoId
     * @param videoId
     * @return True if there is a video with the specified Id
     */
    public boolean hasVideoId(String videoId) {
        boolean hasVideo = false;

        if (videos == null) {
            return false;
        }

        for (Video video : videos) {
            // Compares by id; a stored video with a null id never matches, so a null videoId
            // always gives false.
            if (video.getId() != null && video.getId().equals(videoId)) {
                hasVideo = true;
                break;
            }
        }

        return hasVideo;
    }
}
