package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 群成员禁言状态
 */
public enum AIMGroupSilencedStatus {

    /**
     * NORMAL uses code 0, matching the int default, so an unset int code maps to NORMAL through
     * forValue.
     */
    GROUP_SILENCE_STATUS_NORMAL(0),
    GROUP_SILENCE_STATUS_IN_WHITELIST(1),
    GROUP_SILENCE_STATUS_IN_BLACKLIST(2)
    ;

    final private int value;

    AIMGroupSilencedStatus(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, AIMGroupSilencedStatus> ValueToEnumMap = new java.util.HashMap<Integer, AIMGroupSilencedStatus>();
    static {
        for (AIMGroupSilencedStatus typeEnum: java.util.EnumSet.allOf(AIMGroupSilencedStatus.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMGroupSilencedStatus forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
