package me.ele.im.base.constant;

/**
 * 群组当前状态
 * <p>
 */
public enum EIMGroupStateEnum {
    //禁言
    SHUTUP(1, "禁言"),
    //非禁言
    UN_SHUTUP(0, "非禁言");

    private int value = 0;

    /**
     * The description is dropped; only the numeric value is kept.
     */
    EIMGroupStateEnum(final int value, final String desc) {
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
    public static EIMGroupStateEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMGroupStateEnum forNumber(final int value) {
        // Unknown values return null rather than a default constant, so callers must null-check.
        switch (value) {
            case 0:
                return UN_SHUTUP;
            case 1:
                return SHUTUP;
            default:
                return null;
        }
    }
}
