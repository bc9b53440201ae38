/*
 * Stand-in for Play services places: a place-by-id result; it is always empty here.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status mStatus;

    PlaceBuffer(Status status) {
        super(null);
        mStatus = status;
    }

    @Override
    public Place get(int position) {
        throw new IndexOutOfBoundsException("Empty buffer: " + position);
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
