package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 撤回方
 */
public enum AIMMsgRecallType {

    RECALL_TYPE_SENDER(0),
    RECALL_TYPE_GROUP_OWNER(1),
    RECALL_TYPE_SYSTEM(2),
    RECALL_TYPE_SECURITY(3)
    ;

    final private int value;

    AIMMsgRecallType(int value) {
        this.value = value;
    }

    /**
     * Filled once at class load from every constant; a repeated number would leave only the later
     * constant reachable through forValue.
     */
    private final static java.util.Map<Integer, AIMMsgRecallType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgRecallType>();
    static {
        for (AIMMsgRecallType typeEnum: java.util.EnumSet.allOf(AIMMsgRecallType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgRecallType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
