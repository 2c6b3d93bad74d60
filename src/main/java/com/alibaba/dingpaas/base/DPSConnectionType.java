package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * 连接类型
 */
public enum DPSConnectionType {

    /**
     * Codes run 0 to 3. forValue(4), or any other unlisted code, returns null, so callers must
     * check.
     */
    CONNECTION_TYPE_DINGTALK(0),
    CONNECTION_TYPE_DINGTALK_FILE(1),
    CONNECTION_TYPE_ACCS(2),
    CONNECTION_TYPE_BIFROST(3)
    ;

    final private int value;

    DPSConnectionType(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, DPSConnectionType> ValueToEnumMap = new java.util.HashMap<Integer, DPSConnectionType>();
    static {
        for (DPSConnectionType typeEnum: java.util.EnumSet.allOf(DPSConnectionType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static DPSConnectionType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
