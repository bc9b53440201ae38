/*
 * Stand-in for the Intercom SDK: holds the user id and email of an identified user.
 */
package io.intercom.android.sdk.identity;

public class Registration {
    private String mUserId;
    private String mEmail;

    public Registration withUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        mEmail = email;
        return this;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getEmail() {
        return mEmail;
    }
}
