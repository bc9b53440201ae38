/*
 * Reads and writes the app's saved settings in one preferences file opened in private mode: the
 * session, feature flags, the chosen environment, a saved location and attribution values. Every
 * method is static and opens the file again from the given Context, so callers hold no state and
 * can call the methods in any order. Writers stage changes on an editor and finish with apply(),
 * which updates the in-memory copy at once and writes to disk in the background. Readers fall back
 * to a fixed or computed default when a key is absent.
 */
package com.lorvonia.lorvonia.managers.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.client.Environment;
import com.lorvonia.lorvonia.utils.DeviceUtil;
import com.lorvonia.lorvonia.utils.JsonUtil;

public class SharedPrefManager {

    /**
     * Name of the one preferences file that all methods share. Changing it would leave every value
     * saved under the old name unreachable.
     */
    private static final String PREFERENCES_KEY = "com.lorvonia.lorvonia";

    /**
     * Serializes the session to JSON and stores it as a string. A null session throws a
     * NullPointerException before anything is written, because toJsonString is called on it.
     */
    public static void setSession(Context context, Session session) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPrefKeys.PREF_SESSION, session.toJsonString());
        editor.apply();
    }

    public static void clearSession(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Once the key is removed, getSession returns null.
        editor.remove(SharedPrefKeys.PREF_SESSION);
        editor.apply();
    }

    public static Session getSession(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // The null default separates "no saved session" from a stored one, and parsing only runs
        // when a string exists.
        String sessionJsonString = settings.getString(SharedPrefKeys.PREF_SESSION, null);

        if (sessionJsonString != null) {
            return JsonUtil.<Session>fromJson(sessionJsonString, Session.class);
        }

        return null;
    }

    public static void setUaApplicationsFlag(Context context, boolean enabled) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SharedPrefKeys.PREF_UA_APPLICATIONS_FLAG, enabled);
        editor.apply();
    }

    public static boolean getUaApplicationsFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Defaults to true, so the flag counts as enabled until setUaApplicationsFlag(false) has
        // been stored.
        return settings.getBoolean(SharedPrefKeys.PREF_UA_APPLICATIONS_FLAG, true);
    }

    public static void setUaBroadcastFlag(Context context, boolean enabled) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SharedPrefKeys.PREF_UA_BROADCAST_FLAG, enabled);
        editor.apply();
    }

    public static boolean getUaBroadcastFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Uses the same default of true as the applications flag.
        return settings.getBoolean(SharedPrefKeys.PREF_UA_BROADCAST_FLAG, true);
    }

    /**
     * The annotation limits callers to the EnvironmentType constants, and the int is stored as
     * given without any further check.
     */
    public static void setEnvironment(Context context, @Environment.EnvironmentType int environment) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SharedPrefKeys.PREF_DEV_ENVIRONMENT, environment);
        editor.apply();
    }

    @Environment.EnvironmentType
    public static int getEnvironment(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Falls back to 2 when no environment has been saved.
        return settings.getInt(SharedPrefKeys.PREF_DEV_ENVIRONMENT, 2);
    }

    /**
     * Longitude comes before latitude in the argument list. A call site that swaps them stores the
     * pair reversed with no error.
     */
    public static void setLocation(Context context, double longitude, double latitude) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Doubles are stored as their raw long bits
        editor.putLong(SharedPrefKeys.PREF_LOCATION_LONGITUDE, Double.doubleToRawLongBits(longitude));
        // Both values go into one editor, so a single apply() publishes them together and readers
        // never see one updated without the other.
        editor.putLong(SharedPrefKeys.PREF_LOCATION_LATITUDE, Double.doubleToRawLongBits(latitude));
        editor.apply();
    }

    public static void setLocationName(Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPrefKeys.PREF_LOCATION_NAME, name);
        editor.apply();
    }

    public static double getLocationLongitude(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Decodes the stored bits back to a double. longBitsToDouble exactly reverses
        // doubleToRawLongBits, so a saved value comes back unchanged. When nothing is saved, the
        // fixed default goes through the same round trip.
        return Double.longBitsToDouble(settings.getLong(SharedPrefKeys.PREF_LOCATION_LONGITUDE, Double.doubleToRawLongBits(-79.3831843)));
    }

    public static double getLocationLatitude(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Uses the same decoding as the longitude reader, with its own default latitude.
        return Double.longBitsToDouble(settings.getLong(SharedPrefKeys.PREF_LOCATION_LATITUDE, Double.doubleToRawLongBits(43.653226)));
    }

    public static String getLocationName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // This default is separate from the coordinate defaults. Because setLocation never writes
        // the name, saving coordinates alone leaves this method returning the default.
        return settings.getString(SharedPrefKeys.PREF_LOCATION_NAME, "Toronto");
    }

    public static boolean getShownVideoChecklistFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Defaults to false, so the checklist counts as not yet shown until the flag is set.
        return settings.getBoolean(SharedPrefKeys.PREF_SHOWN_VIDEO_CHECKLIST, false);
    }

    public static void setShownVideoChecklistFlag(Context context, boolean shownVideoChecklist) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SharedPrefKeys.PREF_SHOWN_VIDEO_CHECKLIST, shownVideoChecklist);
        editor.apply();
    }

    public static void setFirstBranchChannel(Context context, String channel) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPrefKeys.PREF_BRANCH_CHANNEL, channel);
        editor.apply();
    }

    public static String getFirstBranchChannel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Returns null when no channel has been stored, or after clearBranchCampaignAndChannel has
        // run.
        return settings.getString(SharedPrefKeys.PREF_BRANCH_CHANNEL, null);
    }

    public static void setFirstBranchCampaign(Context context, String campaign) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SharedPrefKeys.PREF_BRANCH_CAMPAIGN, campaign);
        editor.apply();
    }

    public static String getFirstBranchCampaign(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        return settings.getString(SharedPrefKeys.PREF_BRANCH_CAMPAIGN, null);
    }

    public static void clearBranchCampaignAndChannel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Both removals share one editor, so campaign and channel are cleared together in a single
        // apply().
        editor.remove(SharedPrefKeys.PREF_BRANCH_CAMPAIGN);
        editor.remove(SharedPrefKeys.PREF_BRANCH_CHANNEL);
        editor.apply();
    }

    public static int getDistanceUnitFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // The default is recomputed on every call from DeviceUtil.isMCCInUS: 1 when it returns
        // true, 0 otherwise. Once setDistanceUnitFlag has stored a value, that stored value is
        // returned instead.
        int defaultDistanceUnitFlag = DeviceUtil.isMCCInUS(context) ? 1 : 0;
        return settings.getInt(SharedPrefKeys.PREF_DISTANCE_UNIT, defaultDistanceUnitFlag);
    }

    public static void setDistanceUnitFlag(Context context, int distanceUnitFlag) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SharedPrefKeys.PREF_DISTANCE_UNIT, distanceUnitFlag);
        editor.apply();
    }

    /**
     * The caller chooses the key, and it lives in the same file as the fixed SharedPrefKeys
     * entries, so it must differ from all of them. An absent key reads as false.
     */
    public static boolean getShownNewFeatureDialogFlag(Context context, String dialogKey) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        return settings.getBoolean(dialogKey, false);
    }

    /**
     * Stores the flag under the caller's key, so reading it back needs exactly the same key
     * string.
     */
    public static void setShownNewFeatureDialogFlag(Context context, String dialogKey, boolean isActive) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(dialogKey, isActive);
        editor.apply();
    }

}
