package me.ele.im.base.constant;

/**
 * 离线方式
 * <p>
 */
public enum EIMOfflineMethodEnum {
    //推送
    PUSH(0, "推送"),
    //推拉
    PUSH_PULL(1, "推拉");

    /**
     * PUSH is the fallback in forNumber, so its value 0 also stands for unknown input.
     */
    private int value = 0;

    EIMOfflineMethodEnum(final int value, final String desc) {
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
    public static EIMOfflineMethodEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMOfflineMethodEnum forNumber(final int value) {
        // There is no UNDEF constant; any value other than 1 gives PUSH. For example, 7 becomes
        // PUSH, and getValue then returns 0.
        switch (value) {
            case 0:
                return PUSH;
            case 1:
                return PUSH_PULL;
            default:
                return PUSH;
        }
    }

}
