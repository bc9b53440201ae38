/*
 * Stand-in for Play services maps: a map that draws nothing; markers and camera moves are
 * recorded in the device log.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private static final String TAG = "GoogleMap";

    private final UiSettings mUiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void addMarker(MarkerOptions options) {
        Log.d(TAG, "addMarker " + options.getPosition());
    }

    public void moveCamera(CameraUpdate update) {
        Log.d(TAG, "moveCamera " + update.getTarget());
    }
}
