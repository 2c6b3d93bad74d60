package com.valravel.ebai.util.base;

/**
 * Constants of the util library.
 */
public class Constant {

    /** Units that TimeUtils converts intervals into. */
    public enum TimeUnit {
        /**
         * Declared from the smallest unit to the largest.
         */
        MSEC, SEC, MIN, HOUR, DAY
    }
}
