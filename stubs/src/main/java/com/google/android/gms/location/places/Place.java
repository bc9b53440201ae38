/*
 * Stand-in for Play services places: one place looked up by id. None is ever made here.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
