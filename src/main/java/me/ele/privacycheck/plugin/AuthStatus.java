package me.ele.privacycheck.plugin;

/**
 * 权限状态枚举
 *
 */
public enum AuthStatus {
    /**
     * unknown status
     */
    UNKNOWN,

    /**
     * 首次，或者被拒绝后选择再也不询问
     */
    FIRST_TIME_OR_NEVER_AGAIN,

    /**
     * 被拒绝
     */
    SHOULD_SHOW_RATIONALE,

    /**
     * 权限已授予
     */
    GRANTED
}
