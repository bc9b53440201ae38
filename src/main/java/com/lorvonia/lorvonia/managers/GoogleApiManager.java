/*
 * Obtains a GCM registration token from InstanceID and caches it in shared preferences together
 * with the app's version code. A cached token is reused until the version code changes or
 * resetGoogleApiIds blanks it. requestGcmId answers from the cache at once when it can; otherwise
 * it fetches on a background AsyncTask and retries with a doubling delay. The listener and sender
 * id live in fields of the singleton, so a second request made before the first finishes replaces
 * the listener the first one reports to. Results arrive only through GcmManagerListener.
 */
package com.lorvonia.lorvonia.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.iid.InstanceID;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.io.IOException;

public class GoogleApiManager {
    private static final String TAG = LogUtil.makeLogTag(GoogleApiManager.class);

    /**
     * Retries stop once the attempt counter exceeds this value. Counting from 0, that happens on
     * the fifth failed fetch.
     */
    private static final int MAX_ATTEMPTS = 3;

    private static final String PREFERENCES_KEY = "com.lorvonia.lorvonia.gcm_manager";
    private static final String SHARED_PREF_REGISTERED_ID = "com.lorvonia.lorvonia.gcm_manager.registered_id";
    private static final String SHARED_PREF_APP_VERSION = "com.lorvonia.lorvonia.gcm_manager.app_version";

    private static GoogleApiManager sInstance;

    /**
     * The starting delay doubles before each retry runs, so retries wait 750, 1500, 3000 and then
     * 6000 ms.
     */
    private int mRetryDelayMs = 750;
    /**
     * Reset with the delay when a new request needs a fresh fetch.
     */
    private int mCurrentAttempt = 0;

    /**
     * Kept in a field because each retry of registerInBackground reads it from there.
     */
    private String mSenderId;

    private GcmManagerListener mGcmManagerListener;

    private GoogleApiManager() {
        // Empty on purpose
    }

    /**
     * Created lazily; the same instance keeps the retry counter, delay and listener across calls.
     */
    public static GoogleApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleApiManager();
        }

        return sInstance;
    }

    public void requestGcmId(Context context, String senderId, GcmManagerListener gcmManagerListener) {
        if (sInstance == null) {
            sInstance = new GoogleApiManager();
        }

        mSenderId = senderId;
        mGcmManagerListener = gcmManagerListener;

        // An empty string here means either that no id is cached or that the cached one was saved
        // under a different version code.
        if (getRegistrationIdFromSharedPrefs(context).isEmpty()) {
            LogUtil.d(TAG, "No registration id found in shared prefs, grabbing a new one!");
            // The counter and delay are reset only here, so each fresh fetch gets the full set of
            // retries.
            mCurrentAttempt = 0;
            mRetryDelayMs = 750;
            registerInBackground(context);
        } else {
            String registrationId = getRegistrationIdFromSharedPrefs(context);
            LogUtil.d(TAG, "Registration Id found in shared prefs: " + registrationId);

            // In the cached case the listener is called synchronously, before requestGcmId
            // returns.
            mGcmManagerListener.onSuccess(registrationId);
        }
    }

    private void registerInBackground(final Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean networkAvailable = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // With no connected or connecting network the listener fails at once and no retry is
        // scheduled.
        if (!networkAvailable) {
            LogUtil.e(TAG, "Can't grab registration id. Internet is not connected.");
            mGcmManagerListener.onFailure("Can't grab registration id. Internet is not connected.");
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    LogUtil.d(TAG, "Attempting to grab new registration Id - Attempt: " + mCurrentAttempt);
                }

                @Override
                protected String doInBackground(Void... params) {
                    String msg = null;
                    try {
                        // getToken blocks on the network, which is why it runs in doInBackground.
                        // An IOException leaves msg null, and onPostExecute treats that as a
                        // failed attempt. CrashManager.logException throws if Crashlytics was
                        // never set up.
                        msg = InstanceID.getInstance(context).getToken(mSenderId, "GCM");
                    } catch (IOException e) {
                        LogUtil.e(TAG, "Error getting token from instanceID: " + e);
                        CrashManager.logException(e);
                    }
                    return msg;
                }

                @Override
                protected void onPostExecute(String gcmRegistrationId) {
                    super.onPostExecute(gcmRegistrationId);

                    if (gcmRegistrationId != null) {
                        LogUtil.d(TAG, "Successfully got a registrationId: " + gcmRegistrationId);

                        // The token is cached before the listener is told, so a request started
                        // from onSuccess already finds it in prefs.
                        storeRegistrationIdInSharedPrefs(context, gcmRegistrationId);
                        mGcmManagerListener.onSuccess(gcmRegistrationId);
                    } else {
                        if (mCurrentAttempt > MAX_ATTEMPTS) {
                            LogUtil.e(TAG, "Failed to grab registration id after 4 attempts.");
                            mGcmManagerListener.onFailure("Failed to grab registration id after " + MAX_ATTEMPTS + " attempts.");
                        } else {
                            LogUtil.e(TAG, "Still have attempts left. Trying again...");
                            // The Handler is created in onPostExecute, which runs on the main
                            // thread, so the retry and its network check run there too.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter and delay change when the retry runs, not when
                                    // it is scheduled. postDelayed above therefore waits the delay
                                    // as it was before doubling.
                                    mCurrentAttempt++;
                                    mRetryDelayMs *= 2;

                                    registerInBackground(context);
                                }
                            }, mRetryDelayMs);
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    LogUtil.e(TAG, "Registration ID request cancelled! Retrying...");

                    // A cancelled task is retried without advancing the attempt counter or the
                    // delay.
                    registerInBackground(context);
                }

            }.execute();
        }
    }

    private String getRegistrationIdFromSharedPrefs(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_KEY, Context.MODE_PRIVATE);

        // A missing key reads as "", the same value resetGoogleApiIds writes, so both cases mean
        // there is no id.
        String registrationId = prefs.getString(SHARED_PREF_REGISTERED_ID, "");

        if (registrationId.isEmpty()) {
            LogUtil.e(TAG, "Registration ID not found.");
            return "";
        } else {
            // version changed and require registration again
            int registeredVersion = prefs.getInt(SHARED_PREF_APP_VERSION, Integer.MIN_VALUE);

            int currentVersion = getVersionCode(context);
            if (registeredVersion != currentVersion) {
                LogUtil.e(TAG, "App version changed.");
                return "";
            }
        }

        return registrationId;
    }


    private void storeRegistrationIdInSharedPrefs(Context context, String registrationId) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        int appVersion = getVersionCode(context);
        LogUtil.d(TAG, "Saving registration id on app version " + appVersion);
        editor.putString(SHARED_PREF_REGISTERED_ID, registrationId);
        editor.putInt(SHARED_PREF_APP_VERSION, appVersion);
        // commit writes synchronously and is reached from onPostExecute, on the main thread.
        editor.commit();
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package becomes an unchecked exception, so callers of the prefs
            // helpers do not handle it.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Blanks the cached id and sets the stored version to 0, so the next requestGcmId fetches a
     * new token. The singleton's listener and counters are left as they are.
     */
    public static void resetGoogleApiIds(Context context) {
        LogUtil.w(TAG, "Resetting all api ids!");

        final SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SHARED_PREF_REGISTERED_ID, "");
        editor.putInt(SHARED_PREF_APP_VERSION, 0);
        editor.commit();
    }


    public interface GcmManagerListener {
        void onSuccess(String gcmId);
        void onFailure(String errorMessage);
    }
}
