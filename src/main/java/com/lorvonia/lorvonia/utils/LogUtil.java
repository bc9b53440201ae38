package com.lorvonia.lorvonia.utils;

import android.util.Log;

import com.lorvonia.lorvonia.BuildConfig;

/**
 * Wrapper over android.util.Log. Nothing is written unless the build enables logging
 * (BuildConfig.ENABLE_LOGGING), so developer messages stay out of release builds.
 */
public class LogUtil {
    private static final String LOG_PREFIX = "lorvonia_";
    // Log tags longer than 23 characters are rejected by older platforms.
    private static final int MAX_LOG_TAG_LENGTH = 23;
    // Used by the overloads that take no tag.
    private static final String DEFAULT_TAG = LOG_PREFIX + "app";

    /**
     * Builds a tag from the class name, e.g. "lorvonia_MainActivity", cut to 23 characters.
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    public static void v(String tag, String message) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void w(String tag, String message) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (BuildConfig.ENABLE_LOGGING) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }
}
