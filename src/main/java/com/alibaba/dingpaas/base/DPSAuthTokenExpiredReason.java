package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * Token 过期原因
 */
public enum DPSAuthTokenExpiredReason {

    /**
     * forValue maps back by these codes, so each must stay unique. A repeated code would leave
     * only the later constant in the map.
     */
    TOKEN_EXPIRED_REASON_UNKNOWN(0),
    TOKEN_EXPIRED_REASON_FIRST_LOGIN(1),
    TOKEN_EXPIRED_REASON_TOKEN_EXPIRED(2)
    ;

    final private int value;

    DPSAuthTokenExpiredReason(int value) {
        this.value = value;
    }

    /**
     * Filled once, when the enum class loads, from every constant's code.
     */
    private final static java.util.Map<Integer, DPSAuthTokenExpiredReason> ValueToEnumMap = new java.util.HashMap<Integer, DPSAuthTokenExpiredReason>();
    static {
        for (DPSAuthTokenExpiredReason typeEnum: java.util.EnumSet.allOf(DPSAuthTokenExpiredReason.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static DPSAuthTokenExpiredReason forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
