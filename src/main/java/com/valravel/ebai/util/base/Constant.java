package com.valravel.ebai.util.base;

/**
 * 公用常量
 */
public final class Constant {

    private Constant() {
    }

    /** 时间单位 */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }
}
