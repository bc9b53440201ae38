/*
 * Callback through which a location request reports a device fix or a stored fallback location.
 */
package com.lorvonia.lorvonia.managers.location;

import android.location.Location;
import android.support.annotation.Nullable;

public interface ILorvoniaLocationManagerListener {
    void onLocationResult(Location location, boolean gotLocationFromProvider, @Nullable String defaultLocationName);
}
