/*
 * Formats dates in the device's default locale and time zone.
 */
package com.elvovia.dw.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Today moved by dayOffset days, as yyyy-MM-dd: 0 today, -1 yesterday.
     */
    public static String getDateString(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls across month and year boundaries, so -1 on 1 March gives the last day of
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    public static String format(long time, String pattern) {
        // time is in epoch milliseconds.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
