package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * 日志级别
 */
public enum DPSLogLevel {

    /**
     * Codes rise with severity, from 0 for debug to 4 for fatal, so a threshold can compare
     * getValue().
     */
    DPS_LOG_LEVEL_DEBUG(0),
    DPS_LOG_LEVEL_INFO(1),
    DPS_LOG_LEVEL_WARNING(2),
    DPS_LOG_LEVEL_ERROR(3),
    DPS_LOG_LEVEL_FATAL(4)
    ;

    final private int value;

    DPSLogLevel(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, DPSLogLevel> ValueToEnumMap = new java.util.HashMap<Integer, DPSLogLevel>();
    static {
        for (DPSLogLevel typeEnum: java.util.EnumSet.allOf(DPSLogLevel.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static DPSLogLevel forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
