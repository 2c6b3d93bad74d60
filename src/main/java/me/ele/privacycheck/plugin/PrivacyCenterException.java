/*
 * A checked exception for privacy-center failures whose message ends with the code name, e.g. "foo
 * is not support now. ERROR_CODE: ERROR_CODE_UN_SUPPORTED_TYPE".
 */
package me.ele.privacycheck.plugin;

import org.jetbrains.annotations.NotNull;

/**
 * 隐私设置读取系统权限异常
 */
public class PrivacyCenterException extends Exception {

    public PrivacyCenterException(@NotNull String message, @NotNull ErrorCode errorCode) {
        super(message + " ERROR_CODE: " + errorCode);
    }

    public enum ErrorCode {
        /**
         * 不支持的类型错误
         */
        ERROR_CODE_UN_SUPPORTED_TYPE,

        /**
         * 不合法的参数
         */
        ERROR_CODE_ILLEGAL_PARAMS,

        /**
         * 未知错误
         */
        ERROR_CODE_UNKNOWN
    }

}
