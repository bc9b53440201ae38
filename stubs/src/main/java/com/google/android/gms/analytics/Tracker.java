/*
 * Stand-in for Play services analytics: send() records the hit, with the current screen name,
 * in the device log; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "send " + params + " screen " + mScreenName);
    }
}
