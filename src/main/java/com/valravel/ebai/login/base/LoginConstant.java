/*
 * String keys for request parameters, an SDK version string, and numeric and string codes for
 * password validation types and server error responses. The codes are grouped in nested
 * interfaces, whose fields are implicitly public static final.
 */
package com.valravel.ebai.login.base;

public class LoginConstant {

    public static final String PARAM_CUID           = "cuid";
    public static final String PARAM_OS             = "os";
    public static final String PARAM_DEVICE_SYSTEM  = "deviceSystem";
    public static final String PARAM_MODEL          = "deviceModel";
    public static final String PARAM_UTDID          = "utdid";
    public static final String PARAM_SCREEN         = "screen";
    public static final String PARAM_SV             = "sv";
    public static final String PARAM_CHANNEL        = "channel";
    public static final String PARAM_PLATFORM       = "platform";
    public static final String PARAM_AV             = "av";

    /**
     * Reported as a plain string and not parsed here.
     */
    public static final String SDK_VERSION          = "1.4.9";

    public interface Param {
        String TYPE            = "type";
        String ACCOUNT         = "account";
        String VCODE           = "vcode";
        String TOKEN           = "token";
        String PHONE           = "phone";
        String VALIDATE_TYPE   = "validate_type";
        String WEAK_PASS_TOKEN = "weak_pass_token";
    }

    /**
     * Numeric codes, so callers compare them with ==, unlike the string ErrorCode values.
     */
    public interface ValidateType {
        int MODIFY_PWD = 1;
        int RESET_PWD  = 2;
    }

    /**
     * Server error codes are strings, so compare them with equals; DEFAULT_ERROR is "-1".
     */
    public interface ErrorCode {
        String DEFAULT_ERROR = "-1";
        String FIRST_LOGIN = "1020";
        String CAPTCHA_REQUIRE = "3001";
        String CAPTCHA_EXPIRE = "3002";
        String FORGET_PWD_NO_PHONE = "3009";
        String WEAK_PWD = "3006";
        String WEAK_PWD_WITH_PHONE = "3007";
        String WEAK_PWD_NO_PHONE = "3008";
        String WMUSS_EXPIRE = "1003";
    }

}
