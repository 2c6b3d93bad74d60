package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 输入状态命令
 */
public enum AIMConvTypingCommand {

    TYPING(0),
    CANCEL(1)
    ;

    final private int value;

    AIMConvTypingCommand(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, AIMConvTypingCommand> ValueToEnumMap = new java.util.HashMap<Integer, AIMConvTypingCommand>();
    static {
        // The map is filled once when the class loads; EnumSet walks constants in declaration
        // order, so two constants sharing a code would leave only the later one reachable.
        for (AIMConvTypingCommand typeEnum: java.util.EnumSet.allOf(AIMConvTypingCommand.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMConvTypingCommand forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
