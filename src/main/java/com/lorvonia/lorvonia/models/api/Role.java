/*
 * Holds one role listing, read from JSON by LoganSquare's mappers and passed between Android
 * components as a Parcelable. Role carries text fields, flags, a distance, a brand, a location and
 * three nested types. RequiredFields and EmploymentType are each a set of optional boolean flags.
 * Salary holds a rate and a period, with helpers that give a label resource and a currency string.
 * The JSON path keeps null for unset values, but the Parcel path writes flags and distance as
 * plain ints and doubles, so after a round trip null comes back as false or -1.0. Each parcel
 * constructor must read values in exactly the order its writeToParcel writes them.
 */
package com.lorvonia.lorvonia.models.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * NONPRIVATE_FIELDS_AND_ACCESSORS lets the JSON mapper reach these private fields through their
 * public getters and setters.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Role implements Parcelable {

    public static final int DISTANCE_UNIT_METRIC = 0;
    public static final int DISTANCE_UNIT_IMPERIAL = 1;

    /**
     * Each nested type carries its own JsonObject annotation and so has a mapper of its own, which
     * Role's mapper uses for the nested value.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class RequiredFields implements Parcelable {
        private Boolean phone;
        private Boolean video;
        private Boolean education;
        private Boolean workHistory;
        private Boolean availability;
        private Boolean certifications;

        public RequiredFields() {}

        /**
         * Reads six ints in the same order writeToParcel writes them. 1 gives true and any other
         * value gives false, so a flag never comes back null.
         */
        protected RequiredFields(Parcel in) {
            phone = in.readInt() == 1;
            video = in.readInt() == 1;
            education = in.readInt() == 1;
            workHistory = in.readInt() == 1;
            availability = in.readInt() == 1;
            certifications = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null flag and a false flag are both written as 0 and cannot be told apart once
            // parcelled.
            dest.writeInt(phone != null && phone ? 1 : 0);
            dest.writeInt(video != null && video ? 1 : 0);
            dest.writeInt(education != null && education ? 1 : 0);
            dest.writeInt(workHistory != null && workHistory ? 1 : 0);
            dest.writeInt(availability != null && availability ? 1 : 0);
            dest.writeInt(certifications != null && certifications ? 1 : 0);
        }

        @Override
        public int describeContents() {
            // Nothing in the parcel is a file descriptor, so no content flags are reported.
            return 0;
        }

        /**
         * Android's Parcel reading finds this public static CREATOR field to rebuild the object
         * and to build typed arrays.
         */
        public static final Creator<RequiredFields> CREATOR = new Creator<RequiredFields>() {
            @Override
            public RequiredFields createFromParcel(Parcel in) {
                return new RequiredFields(in);
            }

            @Override
            public RequiredFields[] newArray(int size) {
                return new RequiredFields[size];
            }
        };

        public Boolean getPhone() {
            return phone;
        }

        public void setPhone(Boolean phone) {
            this.phone = phone;
        }

        public Boolean getVideo() {
            return video;
        }

        public void setVideo(Boolean video) {
            this.video = video;
        }

        public Boolean getEducation() {
            return education;
        }

        public void setEducation(Boolean education) {
            this.education = education;
        }

        public Boolean getWorkHistory() {
            return workHistory;
        }

        public void setWorkHistory(Boolean workHistory) {
            this.workHistory = workHistory;
        }

        public Boolean getAvailability() {
            return availability;
        }

        public void setAvailability(Boolean availability) {
            this.availability = availability;
        }

        public Boolean getCertifications() {
            return certifications;
        }

        public void setCertifications(Boolean certifications) {
            this.certifications = certifications;
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class Salary implements Parcelable {
        /**
         * Null when the JSON had no rate or gave JSON null for it.
         */
        private Double rate;
        private String period;

        public Salary() {}

        protected Salary(Parcel in) {
            // readValue returns whatever writeValue stored, including null, unlike the int
            // encoding used by the flag classes.
            rate = (Double) in.readValue(Double.class.getClassLoader());
            period = in.readString();
        }

        public static final Creator<Salary> CREATOR = new Creator<Salary>() {
            @Override
            public Salary createFromParcel(Parcel in) {
                return new Salary(in);
            }

            @Override
            public Salary[] newArray(int size) {
                return new Salary[size];
            }
        };

        public Double getRate() {
            return rate;
        }

        public void setRate(Double rate) {
            this.rate = rate;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        /**
         * Maps the period code to a label: "yr" gives yearly, "mo" monthly, "wk" weekly, and any
         * other code gives hourly. A null period also gives hourly.
         */
        public @StringRes
        int getSalaryStringResource() {
            return "yr".equals(period) ? R.string.jobs_details_salary_yearly :
                    "mo".equals(period) ? R.string.jobs_details_salary_monthly :
                            "wk".equals(period) ? R.string.jobs_details_salary_weekly :
                                    R.string.jobs_details_salary_hourly;
        }

        @Nullable
        public String getFormattedRate() {
            // Formats with Canadian currency rules whatever the device locale, so a rate of 15.5
            // gives "$15.50". A null rate gives null, not an empty string.
            return this.getRate() != null ? NumberFormat.getCurrencyInstance(Locale.CANADA).format(this.getRate()) : null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue keeps a null rate as null.
            dest.writeValue(rate);
            // Written after the rate, matching the read order in the parcel constructor.
            dest.writeString(period);
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class EmploymentType implements Parcelable {
        private Boolean fulltime;
        private Boolean parttime;
        private Boolean seasonal;
        private Boolean temporary;

        public EmploymentType() {}

        /**
         * Uses the same encoding as RequiredFields: four ints read in write order, where only 1
         * means true.
         */
        protected EmploymentType(Parcel in) {
            fulltime = in.readInt() == 1;
            parttime = in.readInt() == 1;
            seasonal = in.readInt() == 1;
            temporary = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null is written as 0, so an unset flag reads back as false after parcelling.
            dest.writeInt(fulltime != null && fulltime ? 1 : 0);
            dest.writeInt(parttime != null && parttime ? 1 : 0);
            dest.writeInt(seasonal != null && seasonal ? 1 : 0);
            dest.writeInt(temporary != null && temporary ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this CREATOR when Role's parcel constructor reads this type back with
         * readParcelable.
         */
        public static final Creator<EmploymentType> CREATOR = new Creator<EmploymentType>() {
            @Override
            public EmploymentType createFromParcel(Parcel in) {
                return new EmploymentType(in);
            }

            @Override
            public EmploymentType[] newArray(int size) {
                return new EmploymentType[size];
            }
        };

        public Boolean getFulltime() {
            return fulltime;
        }

        public void setFulltime(Boolean fulltime) {
            this.fulltime = fulltime;
        }

        public Boolean getParttime() {
            return parttime;
        }

        public void setParttime(Boolean parttime) {
            this.parttime = parttime;
        }

        public Boolean getSeasonal() {
            return seasonal;
        }

        public void setSeasonal(Boolean seasonal) {
            this.seasonal = seasonal;
        }

        public Boolean getTemporary() {
            return temporary;
        }

        public void setTemporary(Boolean temporary) {
            this.temporary = temporary;
        }
    }

    /**
     * These declarations do not follow the parcel layout. Only writeToParcel and the parcel
     * constructor fix that order.
     */
    private String id;
    private String roleType;
    private String description;
    private String image;
    private Boolean enabled;
    private EmploymentType employmentType;
    private Salary salary;
    private Boolean promoted;
    /**
     * Null when the JSON had no distance. After a parcel round trip a null distance becomes -1.0.
     */
    private Double distance;
    private NewBrand brand;
    private NewLocation location;
    private String niceName;
    private RequiredFields requiredFields;
    private String title;

    public Role() {}

    /**
     * Field order must match writeToParcel exactly.
     */
    protected Role(Parcel in) {
        id = in.readString();
        // readDouble yields a primitive, so a missing distance comes back as the -1 that
        // writeToParcel stored, not as null.
        distance = in.readDouble();
        roleType = in.readString();
        niceName = in.readString();
        description = in.readString();
        image = in.readString();
        // The nested class loader lets Android find that class's CREATOR. A null that
        // writeParcelable stored reads back as null.
        requiredFields = in.readParcelable(RequiredFields.class.getClassLoader());
        // Uses the same 1/0 encoding as the nested flag types, so the value is true only when 1
        // was written.
        enabled = in.readInt() == 1;
        employmentType = in.readParcelable(EmploymentType.class.getClassLoader());
        salary = in.readParcelable(Salary.class.getClassLoader());
        promoted = in.readInt() == 1;
        location = in.readParcelable(NewLocation.class.getClassLoader());
        brand = in.readParcelable(NewBrand.class.getClassLoader());
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null distance is stored as -1, so a Role with no distance parcels and unparcels with a
        // distance of -1.0.
        dest.writeDouble(distance != null ? distance : -1);
        dest.writeString(roleType);
        dest.writeString(niceName);
        dest.writeString(description);
        dest.writeString(image);
        // writeParcelable records the nested object's class name before its data, and writes a
        // null marker when the field is null.
        dest.writeParcelable(requiredFields, flags);
        // Null and false are both written as 0.
        dest.writeInt(enabled != null && enabled ? 1 : 0);
        dest.writeParcelable(employmentType, flags);
        dest.writeParcelable(salary, flags);
        dest.writeInt(promoted != null && promoted ? 1 : 0);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(brand, flags);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public EmploymentType getEmploymentType() {
        return employmentType;
    }

    public void setEmploymentType(EmploymentType employmentType) {
        this.employmentType = employmentType;
    }

    public Salary getSalary() {
        return salary;
    }

    public void setSalary(Salary salary) {
        this.salary = salary;
    }

    /**
     * For a Role rebuilt from a Parcel this is never null: false stands for both false and unset.
     */
    public Boolean getPromoted() {
        return promoted;
    }

    public void setPromoted(Boolean promoted) {
        this.promoted = promoted;
    }

    /**
     * Returns -1.0, not null, for a Role rebuilt from a Parcel when its distance was null before
     * parcelling.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public NewBrand getBrand() {
        return brand;
    }

    public void setBrand(NewBrand brand) {
        this.brand = brand;
    }

    public NewLocation getLocation() {
        return location;
    }

    public void setLocation(NewLocation location) {
        this.location = location;
    }

    public String getNiceName() {
        return niceName;
    }

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    /**
     * Null when the JSON had no requiredFields key or gave a non-object value for it.
     */
    public RequiredFields getRequiredFields() {
        return requiredFields;
    }

    public void setRequiredFields(RequiredFields requiredFields) {
        this.requiredFields = requiredFields;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
