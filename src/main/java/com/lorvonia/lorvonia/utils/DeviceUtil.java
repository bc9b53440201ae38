package com.lorvonia.lorvonia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtil {
    private static final String TAG = LogUtil.makeLogTag(DeviceUtil.class);

    // Mobile country codes of the United States.
    private static final int MCC_US_FIRST = 310;
    private static final int MCC_US_LAST = 316;

    /**
     * Upper-cases the first character, e.g. "restaurants" gives "Restaurants".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Manufacturer and model, e.g. "Samsung SM-G930F"; the manufacturer is not repeated when the
     * model already starts with it.
     */
    public static String getDeviceModelFormatted() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Version name and code, e.g. "4.0.4 (130)"; null when the package cannot be read.
     */
    public static String getVersionFormatted(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Could not read package info: " + e);
            return null;
        }
    }

    /**
     * True when the mobile country code of the SIM or network is a US one.
     */
    public static boolean isMCCInUS(Context context) {
        int mcc = context.getResources().getConfiguration().mcc;
        return mcc >= MCC_US_FIRST && mcc <= MCC_US_LAST;
    }
}
