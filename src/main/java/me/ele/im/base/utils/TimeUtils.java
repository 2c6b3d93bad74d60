package me.ele.im.base.utils;

public class TimeUtils {
    /**
     * The moment the given number of days from now, in epoch milliseconds.
     */
    public static long expireDaysFromNow(int days) {
        // 24L makes the product a long. For example, 30 days is 2,592,000,000 ms, which is beyond
        // int range.
        return System.currentTimeMillis() + days * 24L * 60 * 60 * 1000;
    }
}
