/*
 * Returns the current local date as eight digits: four for the year, then two each for month and
 * day.
 */
package me.ele.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    private static final String DATE_YYYYMMDD = "yyyyMMdd";

    public static final String getCurrentDateString() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_YYYYMMDD);
        Calendar calendar = Calendar.getInstance();
        return format.format(calendar.getTime());
    }
}
