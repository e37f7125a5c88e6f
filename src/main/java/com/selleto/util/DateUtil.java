/*
 * Formats the current time, and the date seven days back, as strings, building a new
 * SimpleDateFormat on every call.
 */
package com.selleto.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    public static String getCurrentTime() {
        // The time part uses hyphens rather than colons, giving e.g. 10-00-00.
        return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
    }

    public static String now() {
        return getCurrentTime();
    }

    public static String getOneWeekDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -7);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
