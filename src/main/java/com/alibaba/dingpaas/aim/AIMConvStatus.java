package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 会话状态
 */
public enum AIMConvStatus {

    /**
     * Lookups go by these codes, not by ordinal, so reordering constants is harmless but changing
     * a code is not.
     */
    CONV_STATUS_UNKNOW(0),
    CONV_STATUS_HIDE(1),
    CONV_STATUS_NORMAL(2),
    CONV_STATUS_ONLINE(3),
    CONV_STATUS_OFFLINE(4),
    CONV_STATUS_KICKED(5)
    ;

    final private int value;

    AIMConvStatus(int value) {
        this.value = value;
    }

    /**
     * Filled once from every constant at class load. Codes must stay unique, or a later constant
     * replaces an earlier one.
     */
    private final static java.util.Map<Integer, AIMConvStatus> ValueToEnumMap = new java.util.HashMap<Integer, AIMConvStatus>();
    static {
        for (AIMConvStatus typeEnum: java.util.EnumSet.allOf(AIMConvStatus.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMConvStatus forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
