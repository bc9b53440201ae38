/*
 * Carries the grant type, email and password of an authorization request; Builder fills one
 * instance step by step and hands it back.
 */
package com.lorvonia.lorvonia.models.client.authorization;

import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.BaseModel;

/**
 * Body of the login and forgot-password requests, built with Login.Builder. Unset values are left
 * out of the JSON, so the forgot-password body carries only the email.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Login extends BaseModel {

    @JsonField(name = "grant_type")
    private String grantType;
    private String email;
    private String password;

    /**
     * The mapper uses this constructor to create an empty Login before it sets the fields.
     */
    public Login() {
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Nullable
    public String getGrantType() {
        return grantType;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public static class Builder {

        /**
         * There is one instance per Builder and build returns that same object each time, so
         * setters called after build change a Login that was already handed out.
         */
        private final Login login = new Login();

        public Builder() {
        }

        public Builder setGrantType(String grantType) {
            login.setGrantType(grantType);
            return this;
        }

        public Builder setEmail(String email) {
            login.setEmail(email);
            return this;
        }

        public Builder setPassword(String password) {
            login.setPassword(password);
            return this;
        }

        public Login build() {
            return login;
        }
    }
}
