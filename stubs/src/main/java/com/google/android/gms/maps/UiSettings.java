/*
 * Stand-in for Play services maps: there are no map controls; the setting is only kept.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mMapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
