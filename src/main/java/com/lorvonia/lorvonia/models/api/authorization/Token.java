/*
 * Holds one access token string. It is read from the "access_token" key through the JsonField name
 * and carried across Android Parcels as a single string. The Parcel constructor and writeToParcel
 * handle only that string and call no BaseModel code, so nothing of BaseModel goes into the
 * Parcel.
 */
package com.lorvonia.lorvonia.models.api.authorization;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.BaseModel;

/**
 * The access token returned by login and by the Facebook oauth exchange; it is sent as is in the
 * Authorization header.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Token extends BaseModel implements Parcelable {

    /**
     * The JSON key differs from the field name, so the key is given here for LoganSquare.
     */
    @JsonField(name = "access_token")
    private String accessToken;

    public Token() {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Nullable
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Reads the single string that writeToParcel writes; the two must change together.
     */
    protected Token(Parcel in) {
        accessToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
