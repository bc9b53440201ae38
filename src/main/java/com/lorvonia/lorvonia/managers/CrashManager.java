/*
 * Feeds session and user details into Crashlytics so that crash reports carry them.
 * setupCrashlytics must run first, because logException throws IllegalStateException while
 * Crashlytics has no instance. One Session is held statically. initializeSession sets it only
 * once, logSession(Session) replaces it and refreshes the user keys, and clearSession drops it and
 * blanks those keys. logException appends the held session's JSON after each exception it logs.
 */
package com.lorvonia.lorvonia.managers;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.LogUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class CrashManager extends Crashlytics {
    public static final String TAG = LogUtil.makeLogTag(CrashManager.class);

    // Keys that we want to save in the log
    public static final String KEY_LOGGED_IN = "logged in";
    public static final String KEY_EMAIL = "user email";
    public static final String KEY_FIRST_NAME = "user first name";
    public static final String KEY_LAST_NAME = "user last name";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LOCALE = "locale";

    /**
     * Static and shared by every caller. It is null until initializeSession or logSession(Session)
     * runs, and null again after clearSession.
     */
    private static Session mSession;

    public static void setupCrashlytics(Context applicationContext) {
        LogUtil.d(TAG, "Setting up Crashlytics");
        Fabric.with(applicationContext, new Crashlytics());
    }

    /**
     * Ignored when a session is already held, so repeated calls do not log again; use
     * logSession(Session) to replace the session.
     */
    public static void initializeSession(Session session) {
        if (mSession == null) {
            LogUtil.d(TAG, "Initializing session for Crashlytics");
            mSession = session;
            logSession(mSession);
        }
    }

    public static void logSession() {
        LogUtil.d(TAG, "Logging session for Crashlytics");
        // With no session held, only the debug line is written.
        if (mSession != null) {
            log(mSession.toJsonString());
        }
    }

    /**
     * session must not be null, because its user is read after logging. A session whose user is
     * null takes the logged-out branch of setKeysFromUser.
     */
    public static void logSession(Session session) {
        mSession = session;
        logSession();
        setKeysFromUser(session.getUser());
    }

    public static void clearSession() {
        LogUtil.d(TAG, "clearSession()");
        mSession = null;
        setKeysFromUser(null);
    }

    /**
     * Each coordinate key gets "N/A" when the user has no location or that coordinate is null, and
     * otherwise the coordinate's toString value.
     */
    private static void setKeysFromUser(User user) {
        LogUtil.d(TAG, "setKeysFromUser()");
        if (user != null) {
            setKey(KEY_LOGGED_IN, "true");
            CrashManager.setUserName(user.getFullName());
            CrashManager.setUserEmail(user.getEmail());
            CrashManager.setUserIdentifier(user.getId());
            setKey(KEY_EMAIL, user.getEmail());
            setKey(KEY_FIRST_NAME, user.getFirstName());
            setKey(KEY_LAST_NAME, user.getLastName());
            setKey(KEY_LONGITUDE,user.getLocation() == null || user.getLocation().getLongitude() == null ? "N/A" : user.getLocation().getLongitude().toString());
            setKey(KEY_LATITUDE, user.getLocation() == null || user.getLocation().getLatitude() == null ? "N/A" : user.getLocation().getLatitude().toString());
        } else {
            // Location keys are cleared along with the other user keys.
            setKey(KEY_LOGGED_IN, "false");
            CrashManager.setUserName(null);
            CrashManager.setUserEmail(null);
            CrashManager.setUserIdentifier(null);
            setKey(KEY_EMAIL, null);
            setKey(KEY_FIRST_NAME, null);
            setKey(KEY_LAST_NAME, null);
            setKey(KEY_LONGITUDE, null);
            setKey(KEY_LATITUDE, null);
        }

        // The locale key is written in both branches, so it reflects the device default even when
        // logged out.
        CrashManager.setString(KEY_LOCALE, Locale.getDefault().toString());

    }

    public static void log(String message) {
        Crashlytics.log(message);
    }

    public static void logException(Throwable throwable) {
        if (Crashlytics.getInstance() == null) {
            throw new IllegalStateException(
                    "Crashlytics must be initialized by calling Fabric.with(Context) "
                            + "prior to calling Crashlytics.getInstance()");
        }

        // The held session is logged right after the exception so the report shows the session
        // state; with no session held, only the exception is recorded.
        Crashlytics.getInstance().core.logException(throwable);
        logSession();
    }

    public static void setKey(String key, String value) {
        Crashlytics.setString(key, value);
    }

}
