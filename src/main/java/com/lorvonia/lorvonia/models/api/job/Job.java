/*
 * Holds one job listing from the API and carries it between Android components. The JSON mapper
 * fills it through its setters and reads it back through its getters, using the snake_case key
 * names set by the JsonField annotations. writeToParcel and the Parcel constructor copy every
 * field in one fixed order, and the two must stay in step. Helper getters derive display values
 * from the raw fields: the first cover image or category, a string resource for the employment
 * type, comma-joined lists, an expiry check and a partner check.
 */
package com.lorvonia.lorvonia.models.api.job;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.BaseApiModel;
import com.lorvonia.lorvonia.models.api.Location;

/**
 * With this detection policy the private fields below are mapped through their public getters and
 * setters. Fields without a JsonField name use the field name itself as the key.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Job extends BaseApiModel implements Parcelable {

    public final static int DISTANCE_UNIT_METRIC = 0;
    public final static int DISTANCE_UNIT_IMPERIAL = 1;

    /**
     * These values are matched exactly, including case and spaces, by
     * getEmploymentTypeStringResource.
     */
    public final static String EMPLOYMENT_TYPE_FULL_TIME = "Full Time";
    public final static String EMPLOYMENT_TYPE_PART_TIME = "Part Time";
    public final static String EMPLOYMENT_TYPE_PERMANENT = "Permanent";
    public final static String EMPLOYMENT_TYPE_TEMPORARY = "Temporary";

    @JsonField(name = "id")
    private String jobId;
    private String locale;
    private String title;
    private Double distance;
    private String description;
    private String[] categories;
    @JsonField(name = "employment_type")
    private String employmentType;
    private Salary salary;
    private String perks;
    @JsonField(name = "response_rate_avg_time")
    private Float responseRateAvgTime;
    @JsonField(name = "response_rate")
    private String responseRate;
    @JsonField(name = "cover_images")
    private String[] coverImages;
    @JsonField(name = "description_image")
    private String descriptionImage;
    private Location location;
    private Employer employer;
    private Partner partner;
    @JsonField(name = "required_fields")
    private JobRequiredFields requiredFields;
    @JsonField(name = "expiry_date")
    private Long expiryDate;
    private Boolean active;
    @JsonField(name = "created_at")
    private Long createdAt;
    @JsonField(name = "updated_at")
    private Long updatedAt;
    private String[] tags;
    /**
     * A null promoted reads as false through getPromoted and becomes false after a parcel round
     * trip.
     */
    private Boolean promoted;

    public Job() {
    }

    /**
     * Copies only the base id, title, cover images, location, employer and required fields; every
     * other field stays null, so getPromoted gives false. Arrays and nested objects are shared
     * with j, not copied. jobId is set from j.getId(), the same value as the base id.
     */
    public Job(Job j) {
        this.setId(j.getId());
        this.setJobId(j.getId());
        this.setTitle(j.getTitle());
        this.setCoverImages(j.getCoverImages());
        this.setLocation(j.getLocation());
        this.setEmployer(j.getEmployer());
        this.setRequiredFields(j.getRequiredFields());
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEmploymentType(String employmentType) {
        this.employmentType = employmentType;
    }

    public void setSalary(Salary salary) {
        this.salary = salary;
    }

    public void setPerks(String perks) {
        this.perks = perks;
    }

    public void setResponseRateAvgTime(Float responseRateAvgTime) {
        this.responseRateAvgTime = responseRateAvgTime;
    }

    public void setResponseRate(String responseRate) {
        this.responseRate = responseRate;
    }

    public void setCoverImages(String[] coverImages) {
        this.coverImages = coverImages;
    }

    public void setDescriptionImage(String descriptionImage) {
        this.descriptionImage = descriptionImage;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public void setRequiredFields(JobRequiredFields requiredFields) {
        this.requiredFields = requiredFields;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setPromoted(Boolean promoted) {
        this.promoted = promoted;
    }

    /**
     * Android uses CREATOR to rebuild a Job from a Parcel and to allocate arrays of Jobs.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: base fields first, then each value in the order
     * written. Changing one method without the other shifts every later read.
     */
    protected Job(Parcel parcel) {
        super(parcel);

        jobId = parcel.readString();
        locale = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        // createStringArray gives null when a null array was written, so null arrays survive the
        // round trip.
        categories = parcel.createStringArray();
        employmentType = parcel.readString();
        // Each nested Parcelable is loaded with its own class's loader; a null written by
        // writeParcelable reads back as null.
        salary = parcel.readParcelable(Salary.class.getClassLoader());
        perks = parcel.readString();
        responseRate = parcel.readString();
        coverImages = parcel.createStringArray();
        descriptionImage = parcel.readString();

        location = parcel.readParcelable(Location.class.getClassLoader());
        employer = parcel.readParcelable(Employer.class.getClassLoader());
        requiredFields = parcel.readParcelable(JobRequiredFields.class.getClassLoader());

        // categories appears twice in the stream. This second read replaces the first, and both
        // reads are needed to stay aligned with the writes.
        categories = parcel.createStringArray();
        tags = parcel.createStringArray();
        // Only 1 means true, so a promoted that was null or false comes back as false.
        promoted = parcel.readInt() == 1;
        distance = (Double) parcel.readValue(Double.class.getClassLoader());
        partner = (Partner) parcel.readValue(Partner.class.getClassLoader());
        responseRateAvgTime = (Float) parcel.readValue(Float.class.getClassLoader());
        active = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        expiryDate = (Long) parcel.readValue(Long.class.getClassLoader());
        createdAt = (Long) parcel.readValue(Long.class.getClassLoader());
        updatedAt = (Long) parcel.readValue(Long.class.getClassLoader());

    }

    /**
     * distance, partner, responseRateAvgTime, active, expiryDate, createdAt and updatedAt are
     * written last, after promoted, and keep their null values across a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // The base class writes its fields first, matching super(parcel) in the reading
        // constructor.
        super.writeToParcel(parcel, flags);

        parcel.writeString(jobId);
        parcel.writeString(locale);
        parcel.writeString(title);
        parcel.writeString(description);

        parcel.writeStringArray(categories);
        parcel.writeString(employmentType);
        parcel.writeParcelable(salary, flags);
        parcel.writeString(perks);
        parcel.writeString(responseRate);

        parcel.writeStringArray(coverImages);
        parcel.writeString(descriptionImage);
        parcel.writeParcelable(location, flags);
        parcel.writeParcelable(employer, flags);
        parcel.writeParcelable(requiredFields, flags);

        // The second copy of categories, read back by the constructor's second createStringArray.
        parcel.writeStringArray(categories);
        parcel.writeStringArray(tags);

        // A null promoted is written as 0.
        parcel.writeInt(promoted != null && promoted ? 1 : 0);
        parcel.writeValue(distance);
        parcel.writeValue(partner);
        parcel.writeValue(responseRateAvgTime);
        parcel.writeValue(active);
        parcel.writeValue(expiryDate);
        parcel.writeValue(createdAt);
        parcel.writeValue(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getJobId() {
        return jobId;
    }

    @Nullable
    public String getLocale() {
        return locale;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public Double getDistance() {
        return distance;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String[] getCategories() {
        return categories;
    }

    @Nullable
    public String getEmploymentType() {
        return employmentType;
    }

    @Nullable
    public Salary getSalary() {
        return salary;
    }

    @Nullable
    public String getPerks() {
        return perks;
    }

    @Nullable
    public Float getResponseRateAvgTime() {
        return responseRateAvgTime;
    }

    @Nullable
    public String getResponseRate() {
        return responseRate;
    }

    @Nullable
    public String[] getCoverImages() {
        return coverImages;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    @Nullable
    public Employer getEmployer() {
        return employer;
    }

    @Nullable
    public JobRequiredFields getRequiredFields() {
        return requiredFields;
    }

    @Nullable
    public Partner getPartner() {
        return partner;
    }

    public Boolean getActive() {
        return active;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public String[] getTags() {
        return tags;
    }

    @Nullable
    public String getCoverImage() {
        // First cover image, or null when the array is null or empty; {"a.jpg", "b.jpg"} gives
        // "a.jpg".
        return getCoverImages() != null && getCoverImages().length > 0 ? getCoverImages()[0] : null;
    }

    @Nullable
    public String getDescriptionImage() {
        return descriptionImage;
    }

    @Nullable
    public String getCategory() {
        // First category, or null for a null or empty array.
        return getCategories() != null && getCategories().length > 0 ? getCategories()[0] : null;
    }

    public boolean getPromoted() {
        return promoted == null ? false : promoted;
    }

    @StringRes
    public int getEmploymentTypeStringResource() {
        // The temporary resource is the starting value. A null type, the Temporary constant and
        // any unmatched text, such as "full time" in lower case, all return it.
        int strResId = R.string.jobs_details_employment_type_temporary;
        if (getEmploymentType() != null) {
            switch (getEmploymentType()) {
                case EMPLOYMENT_TYPE_FULL_TIME:
                    strResId = R.string.jobs_details_employment_type_full_time;
                    break;
                case EMPLOYMENT_TYPE_PART_TIME:
                    strResId = R.string.jobs_details_employment_type_part_time;
                    break;
                case EMPLOYMENT_TYPE_PERMANENT:
                    strResId = R.string.jobs_details_employment_type_permanent;
                    break;
                case EMPLOYMENT_TYPE_TEMPORARY:
                default:
                    break;
            }
        }

        return strResId;
    }

    public boolean hasPartner() {
        // True only with a partner whose employer email is non-null and non-empty; a partner with
        // an empty email counts as none.
        return partner != null && partner.getEmployerEmail() != null && !partner.getEmployerEmail().isEmpty();
    }

    public boolean isExpired() {
        // Current time in whole seconds, so expiryDate is compared as seconds. With expiryDate
        // 1000, a now of 1001 counts as expired but a now of 1000 does not.
        long now = System.currentTimeMillis() / 1000L;

        // An inactive job counts as expired whatever its date, because the date check runs only
        // when active is true.
        return !active || now > expiryDate;
    }

    /**
     * Joins tags with commas and no spaces: {"a", "b"} gives "a,b", an empty array gives "" and a
     * null array gives null.
     */
    public String getDelimitedTags() {
        String delimitedTags = null;

        if (tags != null) {
            StringBuilder sb = new StringBuilder();

            for (String tag : tags) {
                // The comma is added only once the builder holds text, so an empty first element
                // adds none: {"", "x"} gives "x".
                if (sb.length() > 0) {
                    sb.append(',');
                }

                sb.append(tag);
            }

            delimitedTags = sb.toString();
        }

        return delimitedTags;
    }

    /**
     * Joins categories the same way as getDelimitedTags, with the same handling of empty elements.
     */
    public String getDelimitedCategories() {
        String delimitedCategories = null;

        if (categories != null) {
            StringBuilder sb = new StringBuilder();

            for (String category : categories) {
                if (sb.length() > 0) {
                    sb.append(',');
                }

                sb.append(category);
            }

            delimitedCategories = sb.toString();
        }

        return delimitedCategories;
    }
}
