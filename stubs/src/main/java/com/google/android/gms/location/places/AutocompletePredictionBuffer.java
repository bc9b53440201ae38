/*
 * Stand-in for Play services places: an autocomplete result; it is always empty here.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status mStatus;

    AutocompletePredictionBuffer(Status status) {
        // Unlike the library's buffer, it wraps no DataHolder, so it never holds predictions.
        super(null);
        mStatus = status;
    }

    @Override
    public AutocompletePrediction get(int position) {
        throw new IndexOutOfBoundsException("Empty buffer: " + position);
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
