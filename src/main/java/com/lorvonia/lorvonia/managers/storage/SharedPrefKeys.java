/*
 * Holds the fixed string keys under which SharedPrefManager stores values in its single private
 * preferences file. Each key is prefixed with the app package, which keeps it apart from keys that
 * callers supply at run time.
 */
package com.lorvonia.lorvonia.managers.storage;

public class SharedPrefKeys {

    public static final String PREF_SESSION_TOKEN = "com.lorvonia.lorvonia.token.object";
    public static final String PREF_SESSION = "com.lorvonia.lorvonia.prefs.session";
    public static final String PREF_DEV_ENVIRONMENT = "com.lorvonia.lorvonia.prefs.developer.environment";
    public static final String PREF_UA_APPLICATIONS_FLAG = "com.lorvonia.lorvonia.prefs.ua.applications";
    public static final String PREF_UA_BROADCAST_FLAG = "com.lorvonia.lorvonia.prefs.ua.broadcast";
    public static final String PREF_SHOWN_VIDEO_CHECKLIST = "com.lorvonia.lorvonia.prefs.video.checklist.shown";
    /**
     * Both coordinate keys hold a long rather than a float or a string, because SharedPrefManager
     * stores each double as its raw bit pattern.
     */
    public static final String PREF_LOCATION_LONGITUDE = "com.lorvonia.lorvonia.prefs.location.longitude";
    public static final String PREF_LOCATION_LATITUDE = "com.lorvonia.lorvonia.prefs.location.latitude";
    public static final String PREF_LOCATION_NAME = "com.lorvonia.lorvonia.prefs.location.name";
    public static final String PREF_VIDEO_FILENAMES = "com.lorvonia.lorvonia.prefs.video.filenames";
    public static final String PREF_SHOWN_SWIPE_TO_APPLY_DIALOG = "com.lorvonia.lorvonia.prefs.swipe.to.apply.dialog.shown";

    public static final String PREF_BRANCH_CAMPAIGN = "com.lorvonia.lorvonia.prefs.branch.campaign";
    public static final String PREF_BRANCH_CHANNEL = "com.lorvonia.lorvonia.prefs.branch.channel";

    /**
     * Holds an int flag. When the key is absent, the reader derives a default of 1 or 0 from the
     * device.
     */
    public static final String PREF_DISTANCE_UNIT = "com.lorvonia.lorvonia.prefs.distance.unit";

}
