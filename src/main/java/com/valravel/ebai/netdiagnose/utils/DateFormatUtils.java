/*
 * Formats diagnosis durations and timestamps as display strings.
 */
package com.valravel.ebai.netdiagnose.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String getDiagnoseCost(long cost) {
        if(cost < 1000){
            return cost + "ms";
        }else{
            // Values of a second or more become fractional seconds, e.g. 999 gives "999ms" and
            // 1500 gives "1.5s".
            return (cost / 1000.0) + "s";
        }
    }

    public static String getFormatTime(long time) {
        Date date = new Date(time);
        // A new formatter per call, in the default locale and time zone, so no formatter instance
        // is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }
}
