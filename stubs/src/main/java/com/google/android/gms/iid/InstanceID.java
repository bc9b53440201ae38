/*
 * Stand-in for Play services iid: getToken() returns a token made on this device (a random
 * UUID, kept for the life of the instance); no network is used.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static InstanceID sInstance;

    private final String mToken = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID();
        }
        return sInstance;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return mToken;
    }
}
