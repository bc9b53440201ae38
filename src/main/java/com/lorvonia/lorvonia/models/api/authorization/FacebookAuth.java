/*
 * Holds a Facebook id and access token, which the JSON mapper reads and writes under the
 * facebook_id and facebook_access_token keys through the setters and getters, since the fields are
 * private.
 */
package com.lorvonia.lorvonia.models.api.authorization;

import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.BaseModel;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class FacebookAuth extends BaseModel {

    @JsonField(name = "facebook_id")
    private String facebookId;
    @JsonField(name = "facebook_access_token")
    private String facebookAccessToken;

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    /**
     * Null until set, or when the JSON held null for the key or lacked it.
     */
    @Nullable
    public String getFacebookId() {
        return facebookId;
    }

    @Nullable
    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }
}
