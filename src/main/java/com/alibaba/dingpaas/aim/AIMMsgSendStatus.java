package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 消息发送状态
 */
public enum AIMMsgSendStatus {

    SEND_STATUS_SENT_SUCCESS(0),
    SEND_STATUS_SENDING(1),
    SEND_STATUS_SEND_FAIL(2),
    SEND_STATUS_CACHED(3)
    ;

    final private int value;

    AIMMsgSendStatus(int value) {
        this.value = value;
    }

    /**
     * Built at class load; forValue looks codes up here, so each constant needs a distinct number
     * or the later one wins.
     */
    private final static java.util.Map<Integer, AIMMsgSendStatus> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgSendStatus>();
    static {
        for (AIMMsgSendStatus typeEnum: java.util.EnumSet.allOf(AIMMsgSendStatus.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgSendStatus forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
