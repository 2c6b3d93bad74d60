package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * 服务环境
 */
public enum DPSEnvType {

    /**
     * Codes run 0 to 2. An unlisted code read back through forValue gives null.
     */
    ENV_TYPE_ONLINE(0),
    ENV_TYPE_PRE_RELEASE(1),
    ENV_TYPE_DAILY(2)
    ;

    final private int value;

    DPSEnvType(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, DPSEnvType> ValueToEnumMap = new java.util.HashMap<Integer, DPSEnvType>();
    static {
        for (DPSEnvType typeEnum: java.util.EnumSet.allOf(DPSEnvType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static DPSEnvType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
