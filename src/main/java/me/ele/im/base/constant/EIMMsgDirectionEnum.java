package me.ele.im.base.constant;

/**
 * 消息发送方向
 * <p>
 */
public enum EIMMsgDirectionEnum {

    //发送
    SEND(0, "发送"),
    //接收
    RECEIVE(1, "接收");

    private int value = 0;

    /**
     * Only the numeric value is retained; the description is not stored.
     */
    EIMMsgDirectionEnum(final int value, final String desc) {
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
    public static EIMMsgDirectionEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMMsgDirectionEnum forNumber(final int value) {
        // Returns null for any value other than 0 or 1, so callers must check the result before
        // use.
        switch (value) {
            case 0:
                return SEND;
            case 1:
                return RECEIVE;
            default:
                return null;
        }
    }
}
