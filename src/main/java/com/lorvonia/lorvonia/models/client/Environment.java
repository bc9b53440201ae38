/*
 * Holds one set of server settings, with a type that marks it as production, staging or
 * development. buildEnvironment fills every string from the app's string resources and tags the
 * result with the type. The generated mapper carries these values through JSON, and writeToParcel
 * with the Parcel constructor carries them between Android components.
 */
package com.lorvonia.lorvonia.models.client;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.LorvoniaApplication;
import com.lorvonia.lorvonia.models.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where the app talks to: API endpoint (no trailing slash), API secret and the S3 buckets. It is
 * kept in the Session, so a stored session brings back the environment it was saved with.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Environment extends BaseModel implements Parcelable {

    public static final int PRODUCTION = 0;
    public static final int STAGING = 1;
    public static final int DEVELOPMENT = 2;

    /**
     * Source retention only: lint checks the constant at callers, but at run time setType accepts
     * any int, including one read from JSON.
     */
    @IntDef({PRODUCTION, STAGING, DEVELOPMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvironmentType {}

    private int type;
    @JsonField(name = "api_endpoint")
    private String apiEndpoint;
    @JsonField(name = "api_secret")
    private String apiSecret;
    @JsonField(name = "s3_image_bucket")
    private String s3ImageBucket;
    @JsonField(name = "s3_video_bucket")
    private String s3VideoBucket;

    /**
     * The JSON mapper creates an empty instance with this constructor and fills it through the
     * setters.
     */
    public Environment() {
    }

    /**
     * Builds the environment of the given type. The values come from the resource settings
     * (api_endpoint, api_secret, s3_image_bucket, s3_video_bucket), which are the same for every
     * type; only the type itself differs.
     */
    public static Environment buildEnvironment(@EnvironmentType int type) {
        // Reads the strings through the context returned by LorvoniaApplication, so that context
        // must exist when this method is called.
        Context context = LorvoniaApplication.getAppContext();
        Environment environment = new Environment();
        environment.setType(type);
        environment.setApiEndpoint(context.getString(R.string.api_endpoint));
        environment.setApiSecret(context.getString(R.string.api_secret));
        environment.setS3ImageBucket(context.getString(R.string.s3_image_bucket));
        environment.setS3VideoBucket(context.getString(R.string.s3_video_bucket));
        return environment;
    }

    public void setType(@EnvironmentType int type) {
        this.type = type;
    }

    public void setApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public void setS3ImageBucket(String s3ImageBucket) {
        this.s3ImageBucket = s3ImageBucket;
    }

    public void setS3VideoBucket(String s3VideoBucket) {
        this.s3VideoBucket = s3VideoBucket;
    }

    @EnvironmentType
    public int getType() {
        return type;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getS3ImageBucket() {
        return s3ImageBucket;
    }

    public String getS3VideoBucket() {
        return s3VideoBucket;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Environment(Parcel in) {
        // The reads must match writeToParcel field for field: type first, then the four strings.
        // Moving one read shifts every later value into the wrong field.
        type = in.readInt();
        apiEndpoint = in.readString();
        apiSecret = in.readString();
        s3ImageBucket = in.readString();
        s3VideoBucket = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(apiEndpoint);
        dest.writeString(apiSecret);
        dest.writeString(s3ImageBucket);
        dest.writeString(s3VideoBucket);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Environment> CREATOR = new Parcelable.Creator<Environment>() {
        @Override
        public Environment createFromParcel(Parcel in) {
            return new Environment(in);
        }

        @Override
        public Environment[] newArray(int size) {
            return new Environment[size];
        }
    };
}
