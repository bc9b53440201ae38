package com.lorvonia.lorvonia;

import android.Manifest;

import com.lorvonia.lorvonia.managers.LorvoniaApplication;
import com.segment.analytics.Analytics;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import io.branch.referral.Branch;

/**
 * The app's Application as the host installs it: the manifest's normal (install-time) permissions
 * are granted before onCreate, as Android does at install; runtime ones are left to the app's asks.
 */
public class HostApplication extends LorvoniaApplication {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        dropSingletonsOfEarlierStart();
        super.onCreate();
    }

    /**
     * Each test is a fresh start of the app's process, but the JVM keeps the SDK singletons an
     * earlier test's application made: Branch's watches the old application's activities only, so
     * the launcher's initSession would never be answered, and Segment's dispatches to a looper
     * thread that ended with that test. Drop them, as a new process would.
     */
    private static void dropSingletonsOfEarlierStart() {
        try {
            Field instance = Branch.class.getDeclaredField("branchReferral_");
            instance.setAccessible(true);
            instance.set(null, null);
            Field analytics = Analytics.class.getDeclaredField("singleton");
            analytics.setAccessible(true);
            analytics.set(null, null);
            Field tags = Analytics.class.getDeclaredField("INSTANCES");
            tags.setAccessible(true);
            ((List<?>) tags.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
