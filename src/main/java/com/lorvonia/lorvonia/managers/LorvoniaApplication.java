package com.lorvonia.lorvonia.managers;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.segment.analytics.Analytics;
import com.squareup.okhttp.OkHttpClient;

import io.branch.referral.Branch;

/**
 * Application class: keeps the application context for code without one, and sets up the
 * managers and SDKs the rest of the app expects to be ready.
 */
public class LorvoniaApplication extends Application {
    private static final String TAG = LogUtil.makeLogTag(LorvoniaApplication.class);

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();

        // Crash reporting first, so CrashManager.logException works for everything below.
        CrashManager.setupCrashlytics(this);

        // Network
        RequestManager.initialize(this, new OkHttpClient());

        // Facebook SDK, needed by the Facebook login in AuthenticationManager
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        AuthenticationManager.initialize();

        // Support chat
        IntercomManager.setup(this);

        // Analytics: the client is set as the instance that Analytics.with(context) returns.
        Analytics.setSingletonInstance(
                new Analytics.Builder(this, getString(R.string.segment_write_key)).build());

        // Deep links; the Branch key is read from the manifest meta-data.
        Branch.getAutoInstance(this);

        // Push registration id for support chat messages
        GoogleApiManager.getInstance().requestGcmId(this, getString(R.string.gcm_sender_id),
                new GoogleApiManager.GcmManagerListener() {
                    @Override
                    public void onSuccess(String gcmId) {
                        IntercomManager.setGcmRegistrationId(gcmId);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        LogUtil.e(TAG, "GCM registration failed: " + errorMessage);
                    }
                });
    }
}
