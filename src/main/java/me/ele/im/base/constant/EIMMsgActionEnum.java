package me.ele.im.base.constant;

/**
 * 会话消息 操作类型
 * <p>
 */
public enum EIMMsgActionEnum {
    //未定义
    UNDEF(-1, "未知"),
    //消息已读未读
    MSG_READ(101, "消息已读未读");

    private int value = 0;

    /**
     * Only the numeric value is retained; the description is unused.
     */
    EIMMsgActionEnum(final int value, final String desc) {
        this.value = value;
    }

    /**
     * @return The enum numeric value on the wire.
     */
    public final int getValue() {
        return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMMsgActionEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMMsgActionEnum forNumber(final int value) {
        // Only 101 is recognised; every other action code becomes UNDEF.
        switch (value) {
            case 101:
                return MSG_READ;
            default:
                return UNDEF;
        }
    }
}
