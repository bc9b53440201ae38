/*
 * Stand-in for Crashlytics: logException() writes the exception to the device log.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
