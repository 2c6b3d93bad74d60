/*
 * Computes date ranges from the current time as two-element arrays {start, end}, each a yyyyMMdd
 * string, and both ends are days inside the range. Several of the methods also log the range they
 * computed.
 */
package com.alibaba.aes.autolog.util;

import com.alibaba.aes.log.AESLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    private static final String TAG = "TimeUtil";

    public static String[] getToday() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = fmt.format(cal.getTime());
        return new String[]{today, today};
    }

    public static String[] getYesterday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1); //得到前一天
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String yesterday = fmt.format(cal.getTime());
        return new String[]{yesterday, yesterday};
    }

    /**
     * Runs from Monday to today. Setting DAY_OF_WEEK to Monday, with Monday as the first day of
     * the week, moves back to this week's Monday, or stays on today if today is Monday.
     */
    public static String[] getCurrentWeek() {
        String end = "", start = "";
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        end = fmt.format(cal.getTime());

        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        start = fmt.format(cal.getTime());
        return new String[]{start, end};
    }

    public static String[] getOriginalWeek() {
        String end = "", start = "";
        Calendar calend = Calendar.getInstance();
        calend.setFirstDayOfWeek(Calendar.MONDAY);//一个星期的第一天
        // Stepping back seven days lands in the previous week, and that week's Monday and Sunday
        // bound the range. Because Monday is the first day, Sunday is the week's last day, so on
        // any day the result is the whole previous Monday-to-Sunday week.
        calend.add(Calendar.DATE, -7);
        calend.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date datebFrom = calend.getTime();
        calend.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date datebTo = calend.getTime();//周日

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        start = df.format(datebFrom);
        end = df.format(datebTo);
        AESLog.d(TAG, "start=" + start);
        AESLog.d(TAG, "end=" + end);
        return new String[]{start, end};
    }

    /**
     * Runs from the first day of the current month to today.
     */
    public static String[] getMonth() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String end = fmt.format(cal.getTime());
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String start = fmt.format(cal.getTime());
        AESLog.d(TAG, "start=" + start);
        AESLog.d(TAG, "end=" + end);
        return new String[]{start, end};
    }

    public static String[] getOriginalMonth() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Stepping back one day from the first of this month gives the last day of the previous
        // month; setting day 1 again then gives that month's first day.
        cal.add(Calendar.DATE, -1);
        String end = fmt.format(cal.getTime());

        cal.set(Calendar.DAY_OF_MONTH, 1);
        String start = fmt.format(cal.getTime());

        AESLog.d(TAG, "start=" + start);
        AESLog.d(TAG, "end=" + end);
        return new String[]{start, end};
    }

    /**
     * Covers day days ending today: day 7 puts start 6 days before today, and day 1 gives today
     * for both ends.
     */
    public static String[] getNearlyDays(int day) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String end = fmt.format(cal.getTime());

        cal.add(Calendar.DAY_OF_MONTH, -(day - 1));
        String start = fmt.format(cal.getTime());

        AESLog.d(TAG, "start=" + start);
        AESLog.d(TAG, "end=" + end);
        return new String[]{start, end};
    }

    /**
     * Covers the same number of days but ends yesterday: day 7 gives yesterday as the end and 7
     * days before today as the start.
     */
    public static String[] getNearlyNoTodayDays(int day) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DAY_OF_MONTH, -1);
        String end = fmt.format(cal.getTime());

        cal.add(Calendar.DAY_OF_MONTH, -(day - 1));
        String start = fmt.format(cal.getTime());

        AESLog.d(TAG, "start=" + start);
        AESLog.d(TAG, "end=" + end);
        return new String[]{start, end};
    }

}
