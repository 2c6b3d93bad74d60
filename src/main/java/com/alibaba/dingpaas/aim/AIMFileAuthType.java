/*
 * Lists two file access modes, each tied to an int code, and maps a code back to its constant
 * through a table filled once when the class loads.
 */
package com.alibaba.dingpaas.aim;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AIMFileAuthType {
    NO_AUTH(0x01),
    STRICT_AUTH(0x02),
    ;

    private static final Map<Integer, AIMFileAuthType> ValueToEnumMap = new HashMap<Integer, AIMFileAuthType>();
    public static AIMFileAuthType forValue (int value) {
        // Returns null for any code other than 1 or 2.
        return ValueToEnumMap.get(value);
    }

    static {
        for (AIMFileAuthType op : EnumSet.allOf(AIMFileAuthType.class)) {
            ValueToEnumMap.put(op.getValue(), op);
        }
    }

    private final int value;

    AIMFileAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
