/*
 * Holds one job partner record from the API: four strings, three nullable `Boolean` flags and four
 * string arrays, on top of the `BaseApiModel` state. JSON mapping is done by the mapper in this
 * package, which uses the keys given by `@JsonField` and the field names otherwise. The class also
 * travels through Android Parcels. There `writeToParcel` and the `Parcel` constructor must agree
 * step for step, and `CREATOR` rebuilds instances from the stream.
 */
package com.lorvonia.lorvonia.models.api.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Partner extends BaseApiModel implements Parcelable {
    private String name;

    @JsonField(name = "job_source")
    private String jobSource;

    private String url;

    /**
     * The JSON key is all lower case and differs from the field name, so the annotation is needed.
     */
    @JsonField(name = "canapply")
    private Boolean canApply;

    private Boolean sponsored;

    @JsonField(name = "employer_email")
    private String employerEmail;

    private Boolean expired;

    /**
     * The array setters and getters keep and return the same array reference, so changing a
     * returned array changes this object.
     */
    private String[] languages;

    private String[] qualifications;

    private String[] responsibilities;

    private String[] skills;

    public void setName(String name) {
        this.name = name;
    }

    public void setJobSource(String jobSource) {
        this.jobSource = jobSource;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCanApply(Boolean canApply) {
        this.canApply = canApply;
    }

    public void setSponsored(Boolean sponsored) {
        this.sponsored = sponsored;
    }

    public void setEmployerEmail(String employerEmail) {
        this.employerEmail = employerEmail;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setQualifications(String[] qualifications) {
        this.qualifications = qualifications;
    }

    public void setResponsibilities(String[] responsibilities) {
        this.responsibilities = responsibilities;
    }

    public void setSkills(String[] skills) {
        this.skills = skills;
    }

    public String getName() {
        return name;
    }

    public String getJobSource() {
        return jobSource;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getCanApply() {
        return canApply;
    }

    public Boolean getSponsored() {
        return sponsored;
    }

    public String getEmployerEmail() {
        return employerEmail;
    }

    public Boolean getExpired() {
        return expired;
    }

    public String[] getLanguages() {
        return languages;
    }

    public String[] getQualifications() {
        return qualifications;
    }

    public String[] getResponsibilities() {
        return responsibilities;
    }

    public String[] getSkills() {
        return skills;
    }

    public Partner() {
    }

    /**
     * The reads must follow the exact order of writeToParcel: the base model's part, three
     * strings, canApply, sponsored, employerEmail, the four arrays, then expired. Moving any one
     * step shifts every value after it.
     */
    protected Partner(Parcel in) {
        // The base model's part comes first here because `writeToParcel` writes it first.
        super(in);
        name = in.readString();
        jobSource = in.readString();
        url = in.readString();
        byte tmpCanApply = in.readByte();
        // The byte 2 stands for null, 0 for false and any other value for true; for example 1
        // gives true.
        canApply = tmpCanApply == 2 ? null : tmpCanApply != 0;
        byte tmpSponsored = in.readByte();
        sponsored = tmpSponsored == 2 ? null : tmpSponsored != 0;
        employerEmail = in.readString();
        // `createStringArray` gives null where `writeStringArray` was given null, so absent arrays
        // stay null.
        languages = in.createStringArray();
        qualifications = in.createStringArray();
        responsibilities = in.createStringArray();
        skills = in.createStringArray();
        byte tmpExpired = in.readByte();
        expired = tmpExpired == 2 ? null : tmpExpired != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(jobSource);
        dest.writeString(url);
        // Three byte values are used so that a null flag survives the trip instead of turning into
        // false.
        if (canApply == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (canApply ? 1 : 0));
        }
        if (sponsored == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (sponsored ? 1 : 0));
        }
        dest.writeString(employerEmail);
        dest.writeStringArray(languages);
        dest.writeStringArray(qualifications);
        dest.writeStringArray(responsibilities);
        dest.writeStringArray(skills);
        if (expired == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (expired ? 1 : 0));
        }
    }

    /**
     * The platform uses this to rebuild a `Partner`, or an array of them, from a `Parcel`.
     */
    public static final Creator<Partner> CREATOR = new Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };
}
