/*
 * Converts distances in metres to display text and to cutoff values in metres. The choice between
 * miles and kilometres follows the isPrefImperial flag.
 */
package com.lorvonia.lorvonia.helpers;

import android.content.Context;

import com.lorvonia.lorvonia.R;

import java.text.DecimalFormat;

public class LocalizationHelper {
    // Distance Conversions
    public static double METRES_TO_MILES = 1609.344;
    public static int METRES_TO_KILOMETRES = 1000;
    public static int DISTANCE_CUTOFF_1 = 1;
    public static int DISTANCE_CUTOFF_5 = 5;
    public static int DISTANCE_CUTOFF_10 = 10;

    /**
     * distance must be non-null, since dividing unboxes it. "#.##" keeps at most two decimals and
     * drops trailing zeros: 2500 m metric gives "2.5", and 3218.688 m imperial gives "2".
     */
    public static String getFormattedDistanceAway(Context context, Double distance, boolean isPrefImperial) {
        if (isPrefImperial) {
            return String.format(
                    context.getString(R.string.jobs_details_distance_away_imperial),
                    new DecimalFormat("#.##").format(distance / METRES_TO_MILES)); // TODO move these values to application
        } else {
            return String.format(
                    context.getString(R.string.jobs_details_distance_away),
                    new DecimalFormat("#.##").format(distance / LocalizationHelper.METRES_TO_KILOMETRES)); // TODO move these values to application
        }
    }

    /**
     * Turns a cutoff in miles or kilometres into metres, truncated toward zero: 5 imperial gives
     * (int) 8046.72 = 8046, and 5 metric gives 5000.
     */
    public static int getDistanceCutoffValue(int distanceCutoff, boolean isPrefImperial) {
        if (isPrefImperial) {
            return (int)(distanceCutoff * METRES_TO_MILES);
        } else {
            return (int)(distanceCutoff * METRES_TO_KILOMETRES);
        }
    }
}
