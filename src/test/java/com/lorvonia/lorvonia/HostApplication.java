package com.lorvonia.lorvonia;

import android.Manifest;

import com.lorvonia.lorvonia.managers.LorvoniaApplication;

import org.robolectric.Shadows;

/**
 * The app's Application as the host installs it: the manifest's normal (install-time) permissions
 * are granted before onCreate, as Android does at install; runtime ones are left to the app's asks.
 */
public class HostApplication extends LorvoniaApplication {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
