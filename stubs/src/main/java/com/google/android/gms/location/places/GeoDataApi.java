/*
 * Stand-in for Play services places: no place data is available here, so every request answers
 * at once with an empty buffer whose status is API_NOT_CONNECTED.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

public class GeoDataApi {

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return PendingResults.immediatePendingResult(
                new AutocompletePredictionBuffer(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return PendingResults.immediatePendingResult(
                new PlaceBuffer(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
