/*
 * Converts epoch times given in seconds into display strings, calendars and yyyy-MM-dd dates, and
 * parses yyyy-MM-dd back into epoch seconds. Each method multiplies or divides by 1000 because the
 * Android and java.util APIs work in milliseconds. Formatting follows the device's default locale
 * and time zone, except for the fixed-pattern methods, which use Locale.US.
 */
package com.lorvonia.lorvonia.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvonia.lorvonia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {
    private static final String TAG = LogUtil.makeLogTag(TimeUtil.class);

    ///* Display the time in a human readable pattern  EX: "5 mins ago, 6 days ago." */
    public static String getReadableRelativeTimeFromEpoch(long longSeconds) {
        // Input must be in seconds. A millisecond value would be multiplied again and land far in
        // the future.
        return DateUtils.getRelativeTimeSpanString((longSeconds * 1000)).toString();
    }

    public static String getReadableDateFromEpoch(long longSeconds) {
        return DateFormat.getDateInstance().format(new Date(longSeconds * 1000));
    }

    public static String getReadableDateRangeFromEpoch(Context context,long startInSecondEpoch, long endInSecondEpoch) {
        // The flags produce abbreviated month and year for both ends, with no day of the month.
        return DateUtils.formatDateRange(context, startInSecondEpoch * 1000, endInSecondEpoch * 1000,DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }
    public static String getReadableDateRangeFromEpochPresent(Context context,long startInSecondEpoch) {
        // The start uses the same flags as the range version. The end is the localized "present"
        // string, and the two are joined with " - ".
        String beginDate =  DateUtils.formatDateTime(context,startInSecondEpoch * 1000,DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
        String endDate = context.getString(R.string.profile_present);

        String message =  beginDate + " - " + endDate;
        return  message;
    }

    public static String getYearMonthDayFromEpoch(long longSeconds) {
        Calendar myCalendar = TimeUtil.getCalendarFromEpoch(longSeconds);

        String myFormat = "yyyy-MM-dd";
        // Locale.US fixes the pattern's output regardless of device settings. The calendar's
        // default time zone decides which day a timestamp falls on.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        return sdf.format(myCalendar.getTime());
    }

    public static Calendar getCalendarFromEpoch(long longSeconds){
        Calendar myCalendar = new GregorianCalendar();
        myCalendar.setTimeInMillis((long) longSeconds * 1000);
        return  myCalendar;
    }

    /**
     * Minutes and seconds are dropped by integer division. For example, 50400 gives 14, which
     * formats as "2PM" and becomes "2pm", while 5400 gives 1 and becomes "1am".
     */
    public static String getHourStringFromSeconds(int timeInSeconds){
        // hours
        int hours = timeInSeconds / 60 / 60;


        DateFormat df = new SimpleDateFormat("ha", Locale.US);
        // Only the hour field of this date is used. GregorianCalendar is lenient by default, so
        // 90000 seconds (hour 25) rolls into the next day and formats as "1am".
        GregorianCalendar fakeDate = new GregorianCalendar(0,0,0,hours,0);
        String fakeTime = df.format(fakeDate.getTime());

        // Lowercase the AM/PM marker
        fakeTime = fakeTime.replace("AM","am");
        fakeTime = fakeTime.replace("PM","pm");

        return fakeTime;
    }

    /**
     * Parses the string as local midnight of that day. If parsing fails, the calendar keeps its
     * initial value, the current time, so the method returns now instead of throwing.
     */
    public static Long getEpochFromYearMonthDay(String yearMonthDay){
        Calendar time = new GregorianCalendar();
        try {
            SimpleDateFormat ymdFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            time.setTime(ymdFormatter.parse(yearMonthDay));
        } catch (ParseException e) {
            LogUtil.e(TAG,e.toString());
        }
        return time.getTimeInMillis() / 1000;
    }
}
