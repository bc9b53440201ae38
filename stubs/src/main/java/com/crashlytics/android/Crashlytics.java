/*
 * Stand-in for Crashlytics: log lines, keys, user details and exceptions are written to the
 * device log instead of a crash report. getInstance() is null until Fabric.with() got one.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(String message) {
        Log.d(TAG, "log " + message);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + " = " + value);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "setUserName " + name);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "setUserEmail " + email);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "setUserIdentifier " + identifier);
    }
}
