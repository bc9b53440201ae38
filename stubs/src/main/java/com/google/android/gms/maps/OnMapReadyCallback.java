/*
 * Stand-in for Play services maps: called with the map once a MapView has one.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
