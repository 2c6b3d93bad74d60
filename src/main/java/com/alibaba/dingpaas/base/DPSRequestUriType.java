/*
 * Maps the five request transports to integer codes 0 to 4 and back, through a table built once in
 * the static block when the enum class loads.
 */
package com.alibaba.dingpaas.base;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DPSRequestUriType {
    REQUEST_URI_UDP (0),
    REQUEST_URI_HTTP (1),
    REQUEST_URI_QUIC (2),
    REQUEST_URI_TLS (3),
    REQUEST_URI_LWS (4);

    private final int value;
    DPSRequestUriType(int value) {
        this.value = value;
    }
    private final static Map<Integer, DPSRequestUriType > ValueToEnumMap = new HashMap<Integer, DPSRequestUriType >();
    static
    {
        for (DPSRequestUriType type : EnumSet.allOf(DPSRequestUriType .class))
            ValueToEnumMap.put(type.getValue(), type);
    }
    /**
     * Returns null for codes outside 0 to 4, for example forValue(5).
     */
    public static DPSRequestUriType forValue(int value)
    {
        return ValueToEnumMap.get(value);
    }
    public int getValue() {
        return value;
    }

}
