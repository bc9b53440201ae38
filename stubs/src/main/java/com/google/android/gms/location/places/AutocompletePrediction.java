/*
 * Stand-in for Play services places: one autocomplete suggestion. None is ever made here.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    CharSequence getPrimaryText(CharacterStyle matchStyle);
}
