package com.valravel.ebai.util;

import android.text.TextUtils;

import com.valravel.ebai.util.base.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import me.ele.ebai.logger.Logger;

/**
 * Static helpers for converting between epoch milliseconds, Date objects and formatted strings.
 * All conversions use the device default time zone, except the methods that set GMT+8 explicitly.
 */
public class TimeUtils {

    private static final String TAG = TimeUtils.class.getName();


    /**
     * Throws so that even reflection cannot create an instance. The class exposes only static
     * members.
     */
    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The time masks.
     */

    public static  final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    /**
     * Milliseconds to the default format of time string.
     * <p>The default time format is &quot;yyyy-MM-dd HH:mm:ss&quot;.</p>
     *
     * @param milliseconds The milliseconds.
     * @return the default format of time string
     */
    public static String milliseconds2String(final long milliseconds) {
        return milliseconds2String(milliseconds, DEFAULT_SDF);
    }

    /**
     * Milliseconds to the format of time string.
     *
     * @param milliseconds The milliseconds.
     * @param pattern      The pattern of time.
     * @return the format of time string
     */
    public static String milliseconds2String(final long milliseconds,
                                             String pattern) {
        // The formatter is built with the default locale and default time zone. For example, 0L
        // becomes "1970-01-01 08:00:00" only when the device zone is GMT+8.
        return milliseconds2String(milliseconds, new SimpleDateFormat(pattern));
    }

    /**
     * Milliseconds to the format of time string.
     *
     * @param milliseconds The milliseconds.
     * @param format       The format of time.
     * @return the format of time string
     */
    public static String milliseconds2String(final long milliseconds,
                                             final SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * Format的时间
     */
    public static String formatTime(int msg){
        // Pads with a zero only for values below 10. So 5 becomes "05" and 12 stays "12", while a
        // negative value such as -3 becomes "0-3".
        if(msg < 10 ){
            return "0"+msg;
        }else {
            return msg + "";
        }
    }

    /**
     * 小时、分钟的知识
     * @return
     */
    public static int[] parseTime(String time){
        // Returns null for null or empty input, just as it does when parsing fails, so callers
        // cannot tell the two cases apart.
        if (TextUtils.isEmpty(time))
            return null;

        try {
            int[] ret = new int[2];
            String[] tmp = time.split(":");
            // Accepts exactly one colon. "08:30" gives {8, 30}, while "08:30:00" and "0830" give
            // null. The numbers are not range-checked, so "25:99" gives {25, 99}.
            if (tmp != null && tmp.length == 2) {
                ret[0] = Integer.parseInt(tmp[0]);
                ret[1] = Integer.parseInt(tmp[1]);
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Time to the format of date string.
     *根据不同类型的时间戳自行指定
     */
    public static String timeToDate(long time,String type) {
        SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.getDefault());
        // Always formats in GMT+8 regardless of the device zone. The empty-string fallback is
        // returned only if formatting throws.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String s = "";
        try {
            s = sdf.format((new Date(time)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    /**
     * String to milliseconds.
     * <p>The default time format is &quot;yyyy-MM-dd HH:mm:ss&quot;.</p>
     *
     * @param time The formatted time string.
     * @return the milliseconds.
     */
    public static long string2Milliseconds(final String time) {
        return string2Milliseconds(time, DEFAULT_SDF);
    }

    /**
     * String to milliseconds.
     *
     * @param time    The formatted time string.
     * @param pattern The pattern.
     * @return the milliseconds.
     */
    public static long string2Milliseconds(final String time,
                                           String pattern) {
        return string2Milliseconds(time, new SimpleDateFormat(pattern));
    }

    /**
     * String to milliseconds.
     *
     * @param time   The formatted time string.
     * @param format The format.
     * @return the milliseconds.
     */
    public static long string2Milliseconds(final String time, final SimpleDateFormat format) {
        try {
            // Returns -1 when parsing fails. That value is also the real timestamp one millisecond
            // before the epoch, so the two are indistinguishable. A null time or a null parse
            // result is not caught by this handler.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * String to date.
     *
     * @param time The formatted time string.
     * @return the date.
     */
    //对日期的处理  不按照 yyyy-MM-dd HH:mm:ss
    public static Date shortString2Date(final String time) {

        String pattern = "yyyy-MM-dd";
        // Parses only the date part. Any time-of-day fields come out as midnight in the default
        // zone, for example "2020-03-05" gives 2020-03-05 00:00:00 local time.
        return string2Date(time,  new SimpleDateFormat(pattern));
    }




    public static Date string2Date(final String time) {
        return string2Date(time, DEFAULT_SDF);
    }

    /**
     * String to date.
     *
     * @param time    The formatted time string.
     * @param pattern The pattern.
     * @return the date.
     */
    public static Date string2Date(final String time,
                                   String pattern) {
        return string2Date(time, new SimpleDateFormat(pattern));
    }

    /**
     * String to date.
     *
     * @param time   The formatted time string.
     * @param format The format.
     * @return the date.
     */
	public static Date string2Date(final String time, final SimpleDateFormat format) {
        // A failed parse gives new Date(-1) rather than null, so callers get a Date set one
        // millisecond before the epoch.
        return new Date(string2Milliseconds(time, format));
    }

    /**
     * Date to the default formatted time string.
     * <p>The default format is &quot;yyyy-MM-dd HH:mm:ss&quot;.</p>
     *
     * @param date The date.
     * @return the default formatted time string.
     */
    public static String date2String(final Date date) {
        return date2String(date, DEFAULT_SDF);
    }

    /**
     * Date to the formatted time string.
     *
     * @param date    The date.
     * @param pattern The pattern.
     * @return the formatted time string.
     */
    public static String date2String(final Date date, String pattern) {
        return date2String(date, new SimpleDateFormat(pattern));
    }

    /**
     * Date to the formatted time string.
     *
     * @param date   The date.
     * @param format The format.
     * @return the formatted time string.
     */
    public static String date2String(final Date date, final SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * Date to the milliseconds.
     *
     * @param date The date.
     * @return the milliseconds.
     */
    public static long date2Milliseconds(final Date date) {
        return date.getTime();
    }

    /**
     * Milliseconds to the date.
     *
     * @param milliseconds The milliseconds.
     * @return the date.
     */
    public static Date milliseconds2Date(final long milliseconds) {
        return new Date(milliseconds);
    }

    /**
     * milliseconds to unit.
     *
     * @param milliseconds The milliseconds.
     * @param unit         The unit of time.
     *                     <ul>
     *                     <li>{@link Constant.TimeUnit#MSEC}: milliseconds</li>
     *                     <li>{@link Constant.TimeUnit#SEC }: seconds</li>
     *                     <li>{@link Constant.TimeUnit#MIN }: minutes</li>
     *                     <li>{@link Constant.TimeUnit#HOUR}: hours</li>
     *                     <li>{@link Constant.TimeUnit#DAY }: days</li>
     *                     </ul>
     * @return unit time
     */
    private static long milliseconds2Unit(final long milliseconds, final Constant.TimeUnit unit) {
        // Integer division truncates toward zero. For example, 119999 ms is 1 MIN and -119999 ms
        // is -1 MIN.
        switch (unit) {
            case MSEC:
                return milliseconds / 1L;
            case SEC:
                return milliseconds / 1000L;
            case MIN:
                return milliseconds / 60000L;
            case HOUR:
                return milliseconds / 3600000L;
            case DAY:
                return milliseconds / 86400000L;
        }
        // Reached only when unit is not one of the five listed constants. A null unit throws a
        // NullPointerException at the switch instead.
        return -1;
    }

    /**
     * Return the interval time.
     *
     * @param time1 The formatted time string.
     * @param time2 The formatted time string.
     * @param unit  The unit of time.
     *              <ul>
     *              <li>{@link Constant.TimeUnit#MSEC}: milliseconds</li>
     *              <li>{@link Constant.TimeUnit#SEC }: seconds</li>
     *              <li>{@link Constant.TimeUnit#MIN }: minutes</li>
     *              <li>{@link Constant.TimeUnit#HOUR}: hours</li>
     *              <li>{@link Constant.TimeUnit#DAY }: days</li>
     *              </ul>
     * @return the interval time
     */
    public static long getIntervalTime(String time1, String time2, Constant.TimeUnit unit) {
        return getIntervalTime(time1, time2, unit, DEFAULT_SDF);
    }

    /**
     * Return the interval time.
     *
     * @param time1  The formatted time string.
     * @param pattern The pattern.
     * @param time2  The formatted time string.
     * @param unit   The unit of time.
     *               <ul>
     *               <li>{@link Constant.TimeUnit#MSEC}: milliseconds</li>
     *               <li>{@link Constant.TimeUnit#SEC }: seconds</li>
     *               <li>{@link Constant.TimeUnit#MIN }: minutes</li>
     *               <li>{@link Constant.TimeUnit#HOUR}: hours</li>
     *               <li>{@link Constant.TimeUnit#DAY }: days</li>
     *               </ul>
     * @return the interval time
     */
    public static long getIntervalTime(String time1, String time2, Constant.TimeUnit unit, String pattern) {
        return getIntervalTime(time1, time2, unit, new SimpleDateFormat(pattern));
    }

    /**
     * Return the interval time.
     *
     * @param time1  The formatted time string.
     * @param time2  The formatted time string.
     * @param unit   The unit of time.
     *               <ul>
     *               <li>{@link Constant.TimeUnit#MSEC}: milliseconds</li>
     *               <li>{@link Constant.TimeUnit#SEC }: seconds</li>
     *               <li>{@link Constant.TimeUnit#MIN }: minutes</li>
     *               <li>{@link Constant.TimeUnit#HOUR}: hours</li>
     *               <li>{@link Constant.TimeUnit#DAY }: days</li>
     *               </ul>
     * @param format The format.
     * @return the interval time
     */
    public static long getIntervalTime(String time1, String time2, Constant.TimeUnit unit, SimpleDateFormat format) {
        // If either string fails to parse, its -1 is used as a real timestamp, so the result is
        // roughly the other time's distance from the epoch.
        long milliseconds = string2Milliseconds(time1, format) - string2Milliseconds(time2, format);
        // Truncation happens before abs, so the result is symmetric. For example, a 90-minute gap
        // in either order gives 1 HOUR.
        return Math.abs(milliseconds2Unit(milliseconds, unit));
    }

    /**
     * Return the interval time.
     *
     * @param date1 The date.
     * @param date2 The date.
     * @param unit  The unit of time.
     *              <ul>
     *              <li>{@link Constant.TimeUnit#MSEC}: milliseconds</li>
     *              <li>{@link Constant.TimeUnit#SEC }: seconds</li>
     *              <li>{@link Constant.TimeUnit#MIN }: minutes</li>
     *              <li>{@link Constant.TimeUnit#HOUR}: hours</li>
     *              <li>{@link Constant.TimeUnit#DAY }: days</li>
     *              </ul>
     * @return the interval time
     */
    public static long getIntervalTime(Date date1, Date date2, Constant.TimeUnit unit) {
        // The operand order is reversed from the string overload, but abs makes this irrelevant.
        long milliseconds = date2Milliseconds(date2) - date2Milliseconds(date1);
        return Math.abs(milliseconds2Unit(milliseconds, unit));
    }

    /**
     * Return the current time in milliseconds.
     */
    public static long getCurTimeMills(){

        return System.currentTimeMillis();
    }

    public static String getCurTimeString() {
        return date2String(new Date());
    }

    public static String getCurTimeString(String pattern) {
        return date2String(new Date(), new SimpleDateFormat(pattern));
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return date2String(new Date(), format);
    }

    public static Date getCurTimeDate() {
        return new Date();
    }


    /**
     * Return the interval time.
     *
     * @param time The formatted time string.
     * @param unit The unit of time.
     *             <ul>
     *             <li>{@link Constant.TimeUnit#MSEC}: milliseconds</li>
     *             <li>{@link Constant.TimeUnit#SEC }: seconds</li>
     *             <li>{@link Constant.TimeUnit#MIN }: minutes</li>
     *             <li>{@link Constant.TimeUnit#HOUR}: hours</li>
     *             <li>{@link Constant.TimeUnit#DAY }: days</li>
     *             </ul>
     * @return the interval time
     */
    public static long getIntervalByNow(String time, Constant.TimeUnit unit) {
        return getIntervalByNow(time, unit, DEFAULT_SDF);
    }

    public static long getIntervalByNow(String time, Constant.TimeUnit unit, String pattern) {
        return getIntervalByNow(time, unit, new SimpleDateFormat(pattern));
    }

    public static long getIntervalByNow(String time, Constant.TimeUnit unit, SimpleDateFormat format) {
        // "Now" is first formatted with the given format and then parsed back with it, so both
        // times are read with the same pattern. The round trip also drops any precision that the
        // pattern does not carry.
        return getIntervalTime(getCurTimeString(format), time, unit, format);
    }

    public static long getIntervalByNow(Date date, Constant.TimeUnit unit) {
        // Uses the current Date directly, with no formatting round trip, so milliseconds are kept.
        return getIntervalTime(getCurTimeDate(), date, unit);
    }


    /**
     * 是否为闰年
     * @param year
     * @return 是true 否false
     */
    public static boolean isLeapYear(int year) {
        // Gregorian rule. 2024 and 2000 are leap years; 1900 and 2023 are not.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 毫秒转天
     * @param msTime
     * @return
     */
    public static int msTime2Day(long msTime) {
        // Truncates toward zero and then narrows to int. For example, 172799999 ms gives 1 day.
        return (int) (msTime / 1000 / 60 / 60 / 24);
    }



    /**
     * 获取当时时间戳（当天开始）
     *
     * @return 时间戳=>毫秒（当天0:00:00）
     */
    public static long getCurDayStartTime(){
        long curMs = System.currentTimeMillis();
        return getDayStartTime(curMs);
    }


    /**
     * 获取当时时间戳（指定时间当天开始）
     *
     * @return 时间戳=>毫秒（指定时间当天0:00:00）
     */
    public static long getDayStartTime(long ms) {
        // The calendar uses the default zone and locale, so the result is local midnight.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(ms);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // This constructor zeroes hour, minute, second and millisecond. For example, 2020-03-05
        // 14:30 local gives 2020-03-05 00:00:00.000 local.
        GregorianCalendar starCalendar = new GregorianCalendar(year, month, day);

        return starCalendar.getTimeInMillis();
    }


    /**
     * 时间格式化 yyyyMMdd =》yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String str2YMDCross(String time) {
        String fTime = "";
        try {
            // This format is lenient by default, so an out-of-range value such as "20201345" rolls
            // over into a later date instead of failing. An unparseable string returns "".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date startDate = sdf.parse(time);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            fTime = df.format(startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fTime;
    }


    /**
     * 时间格式化 yyyy-MM-dd HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String msTime2Full(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 yyyy-MM-dd HH:mm
     *
     * @param time
     * @return
     */
    public static String msTime2YMDCrossHMColon(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 MM-dd HH:mm
     *
     * @param time
     * @return
     */
    public static String msTime2MDCrossHMColon(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 yyyy.MM.dd HH:mm
     *
     * @param time
     * @return
     */
    public static String msTime2YMDCrossHmPoint(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 yyyy.MM.dd
     *
     * @param time
     * @return
     */
    public static String msTime2YMDPoint(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 时间格式化 MM.dd
     *
     * @param time
     * @return
     */
    public static String msTime2MDPoint(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String msTime2YMDCross(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 时间格式化（秒） yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String secTime2YMDCross(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The input is in seconds, so it is scaled to milliseconds. For example, 86400 gives
        // 1970-01-02 in UTC-based zones.
        return sdf.format(new Date(time * 1000L));
    }


    /**
     * 时间格式化 yyyyMMdd
     *
     * @param time
     * @return
     */
    public static String msTime2YMD(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 yyyy年MM月dd日
     *
     * @param time
     * @return yyyy年MM月dd日
     */
    public static String msTime2YMDCn(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 时间格式化 HH:mm
     *
     * @param time
     * @return HH:mm
     */
    public static String msTime2HMColon(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 时间格式化 MM月dd日
     *
     * @param time
     * @return
     */
    public static String msTime2MDCn(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 MM月dd日 HH:mm
     *
     * @param time
     * @return
     */
    public static String msTime2MDCnHmColon(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 时间格式化 MM月dd日 HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String msTime2MDSCnHmColon(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 时间格式化 MM月dd日 HH:mm
     *
     * @param time
     * @return
     */
    public static String msTime2MDCnHmColonCN(long time) {
        Date date = new Date(time);
        // Both the locale and the zone are fixed, so the output does not depend on device
        // settings. For example, 0L gives "01月01日 08:00".
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }


    /**
     * 时间格式化 HH:mm（GMT+8）
     *
     * @param time
     * @return
     */
    public static String msTime2HMColonCN(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        // Fixed to GMT+8, so 0L always gives "08:00".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }

    /**
     * 毫秒时间->年
     *
     * @param mstime
     * @return 年
     */
    public static int getMsTimeYear(long mstime) {
        int year = 0;
        Date date = new Date(mstime);
        // The year is read back from formatted text in the default zone. It is 0 only if
        // formatting does not produce three dash-separated parts or the number fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String string = sdf.format(date);
        String[] split = string.split("-");
        if (split != null && split.length == 3) {
            try {
                year = Integer.parseInt(split[0]);
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        }
        return year;
    }

    /**
     * 毫秒时间->月
     *
     * @param mstime
     * @return 月
     */
    public static int getMsTimeMonth(long mstime) {
        int month = 0;
        Date date = new Date(mstime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String string = sdf.format(date);
        String[] split = string.split("-");
        if (split != null && split.length == 3) {
            try {
                month = Integer.parseInt(split[1]);
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        }
        return month;
    }

    /**
     * 毫秒时间->日
     *
     * @param mstime
     * @return 日
     */
    public static int getMsTimeDay(long mstime) {
        int day = 0;
        Date date = new Date(mstime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String string = sdf.format(date);
        String[] split = string.split("-");
        if (split != null && split.length == 3) {
            try {
                day = Integer.parseInt(split[2]);
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        }
        return day;
    }

    /**
     * 毫秒时间->时
     *
     * @param mstime
     * @return 时
     */
    public static int getMsTimeHour(long mstime) {
        int hour = 0;
        Date date = new Date(mstime);
        // HH is the 0–23 hour, so midnight gives 0. The same value is also returned if the parse
        // fails.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String string = sdf.format(date);
        String[] split = string.split(":");
        if (split != null && split.length == 2) {
            try {
                hour = Integer.parseInt(split[0]);
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        }
        return hour;
    }

    /**
     * 毫秒时间->分
     *
     * @param mstime
     * @return 分
     */
    public static int getMsTimeMinute(long mstime) {
        int minute = 0;
        Date date = new Date(mstime);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String string = sdf.format(date);
        String[] split = string.split(":");
        if (split != null && split.length == 2) {
            try {
                minute = Integer.parseInt(split[1]);
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        }
        return minute;
    }

    /**
     * @param specifiedDay
     * @param days
     * @return 返回距specifiedDay日期days的date
     */
    public static java.sql.Date getAfterDate(String specifiedDay, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Strict parsing, so "2020-02-30" throws instead of rolling over. Any parse failure
            // becomes an unchecked RuntimeException, and the cause is not attached.
            simpleDateFormat.setLenient(false);
            date = new Date(simpleDateFormat.parse(specifiedDay).getTime());
        } catch (ParseException e) {
            throw new RuntimeException("日期转换错误");
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int data = day + days;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // Calendar is lenient by default, so an overflowing day rolls into the next months. For
        // example, "2020-01-30" plus 3 gives 2020-02-02, and a negative days value moves backward.
        calendar.set(Calendar.DATE, data);
        // The returned java.sql.Date keeps whatever time of day the parsed value had, which is
        // local midnight.
        return new java.sql.Date(calendar.getTimeInMillis());
    }





    /**
     * 比较时间戳y月d日是否相等
     *
     * @param millTime1 时间1
     * @param millTime2 时间2
     * @return 是true 否false
     */
    public static boolean isSameDay(long millTime1, long millTime2) {
        // Each part formats the timestamp again in the default zone. Two instants on the same UTC
        // day can therefore differ here.
        int year01 = getMsTimeYear(millTime1);
        int month01 = getMsTimeMonth(millTime1);
        int day01 = getMsTimeDay(millTime1);
        int year_02 = getMsTimeYear(millTime2);
        int month_02 = getMsTimeMonth(millTime2);
        int day_02 = getMsTimeDay(millTime2);
        return year01 == year_02 && month01 == month_02 && day01 == day_02;
    }

    /**
     * 比较时间戳 时间戳1 >= 时间戳2 返回true
     *
     * @param millTime1 时间1
     * @param millTime2 时间2
     * @return 是否 >= 时间2
     */
    public static boolean compareTime(long millTime1, long millTime2) {

        int year01 = getMsTimeYear(millTime1);
        int month01 = getMsTimeMonth(millTime1);
        int day01 = getMsTimeDay(millTime1);

        int year_02 = getMsTimeYear(millTime2);
        int month_02 = getMsTimeMonth(millTime2);
        int day_02 = getMsTimeDay(millTime2);

        // Compares calendar days only and ignores time of day. For example, 23:59 and 00:01 of the
        // same day give true in either order.
        if (year01 != year_02) {
            return year01 > year_02;
        } else if (month01 != month_02) {
            return month01 > month_02;
        } else if (day01 >= day_02) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * 指定天数 转毫秒
     *
     * @param day
     * @return
     */
    public static long day2msTime(int day) {

        // The 24L literal forces long arithmetic, so large day counts do not overflow int. For
        // example, 30 gives 2592000000.
        return day * 24L * 60 * 60 * 1000;
    }

    /**
     * 指定0.5天 转毫秒
     *
     * @return
     */
    public static long day2msTime05 () {
        // 12 hours is 43200000 ms.
        return  12L *60 * 60 * 1000;
    }


}
