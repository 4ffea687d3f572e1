/*
 * Converts between epoch milliseconds and text in one pattern of day-month-two-digit-year and
 * hour:minute, using the default locale and time zone.
 */
package com.welrenix.inspector.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cInspectionUtil {

    public static String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");

        String currentTimeStamp = dateFormat.format(new Date());

        return currentTimeStamp;
    }

    public static String mGetFormattedDateAndTime(final long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");

        return dateFormat.format(new Date(time));
    }

    /**
     * Text that does not match the pattern yields 0. Seconds and milliseconds are dropped, so
     * formatting and then parsing rounds a time down to the minute.
     */
    public static long mGetLongFromStringDate(final String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");
        long millis = 0;
        try {
            Date mDate = dateFormat.parse(time);
            millis = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }
}
