package com.lorvonia.lorvonia;

import android.Manifest;

import com.lorvonia.lorvonia.managers.LorvoniaApplication;

import org.robolectric.Shadows;

import java.lang.reflect.Field;

import io.branch.referral.Branch;

/**
 * The app's Application as the host installs it: the manifest's normal (install-time) permissions
 * are granted before onCreate, as Android does at install; runtime ones are left to the app's asks.
 */
public class HostApplication extends LorvoniaApplication {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        dropBranchOfEarlierStart();
        super.onCreate();
    }

    /**
     * Each test is a fresh start of the app's process, but the JVM keeps the Branch singleton an
     * earlier test's application made: that one watches the old application's activities only, so
     * the launcher's initSession would never be answered. Drop it, as a new process would.
     */
    private static void dropBranchOfEarlierStart() {
        try {
            Field instance = Branch.class.getDeclaredField("branchReferral_");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
