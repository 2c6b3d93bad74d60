package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * 长连接状态
 */
public enum DPSConnectionStatus {

    /**
     * Codes run 0 to 4 in connection order, from unconnected through authed. forValue returns null
     * outside that range.
     */
    CS_UNCONNECTED(0),
    CS_CONNECTING(1),
    CS_CONNECTED(2),
    CS_AUTHING(3),
    CS_AUTHED(4)
    ;

    final private int value;

    DPSConnectionStatus(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, DPSConnectionStatus> ValueToEnumMap = new java.util.HashMap<Integer, DPSConnectionStatus>();
    static {
        // Filled once, at class load, from every constant.
        for (DPSConnectionStatus typeEnum: java.util.EnumSet.allOf(DPSConnectionStatus.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static DPSConnectionStatus forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
