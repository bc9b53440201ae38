/*
 * Stores the two notification category flags through SharedPrefManager and derives a category tag
 * set from them. Each setter writes its flag first and then calls reloadUaTags, so the rebuilt set
 * reflects the new value.
 */
package com.lorvonia.lorvonia.managers;

import android.content.Context;

import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import java.util.HashSet;
import java.util.Set;

public class PushNotificationManager {
    private static final String ANDROID = "android";
    public static final String CATEGORY_APPLICATIONS = "applications";
    public static final String CATEGORY_BROADCAST = "broadcast";

    /**
     * Builds the set from scratch on each call, adding the applications tag and the broadcast tag
     * only when their flags are on, so it holds zero, one or both tags.
     */
    public static void reloadUaTags(Context context) {
        Set<String> tags = new HashSet<>();
        if (getIsApplicationsNotificationsEnabled(context)) {
            tags.add(CATEGORY_APPLICATIONS);
        }
        if (getIsBroadcastNotificiationsEnabled(context)) {
            tags.add(CATEGORY_BROADCAST);
        }
    }

    public static boolean getIsApplicationsNotificationsEnabled(Context context) {
        return SharedPrefManager.getUaApplicationsFlag(context);
    }

    public static boolean getIsBroadcastNotificiationsEnabled(Context context) {
        return SharedPrefManager.getUaBroadcastFlag(context);
    }

    public static void setIsApplicationsNotificationsEnabled(Context context, boolean enabled) {
        SharedPrefManager.setUaApplicationsFlag(context, enabled);
        reloadUaTags(context);
    }

    public static void setIsBroadcastNotificiationsEnabled(Context context, boolean enabled) {
        SharedPrefManager.setUaBroadcastFlag(context, enabled);
        reloadUaTags(context);
    }
}
