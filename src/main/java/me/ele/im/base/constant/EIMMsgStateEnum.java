package me.ele.im.base.constant;

/**
 * Send state of a message in the IM 1.0 numbering (TransferUtils.MsgStateIM2ToIM1).
 */
public enum EIMMsgStateEnum {
    UNKNOWN(-1), FAILED(1), SENDING(2), SENT(3);

    private final int value;

    EIMMsgStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Numbers without a constant, 0 among them, give UNKNOWN, never null.
     */
    public static EIMMsgStateEnum forNumber(int value) {
        for (EIMMsgStateEnum e : values()) {
            if (e.value == value) return e;
        }
        return UNKNOWN;
    }
}
