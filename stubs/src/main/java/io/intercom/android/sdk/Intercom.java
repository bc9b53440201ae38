/*
 * Stand-in for the Intercom SDK: there is no messenger here. The client records users, keys
 * and calls in the device log; opening a message or the conversations list shows nothing.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final String TAG = "Intercom";

    private static final Intercom sClient = new Intercom();

    public static void initialize(Application application, String apiKey, String appId) {
        Log.d(TAG, "initialize " + appId);
    }

    public static Intercom client() {
        return sClient;
    }

    public void setSecureMode(String hmac, String data) {
        Log.d(TAG, "setSecureMode " + data);
    }

    public void registerIdentifiedUser(Registration registration) {
        Log.d(TAG, "registerIdentifiedUser " + registration.getUserId() + " " + registration.getEmail());
    }

    public void displayConversationsList() {
        Log.d(TAG, "displayConversationsList");
    }

    public void openGCMMessage(Uri uri) {
        Log.d(TAG, "openGCMMessage " + uri);
    }

    public void setupGCM(String registrationId, int iconResId) {
        Log.d(TAG, "setupGCM " + registrationId);
    }

    public void setVisibility(int visibility) {
        Log.d(TAG, "setVisibility " + visibility);
    }

    public void reset() {
        Log.d(TAG, "reset");
    }
}
