/*
 * Callback that receives an error code and message when a captcha is required.
 */
package com.valravel.ebai.login.behavior;

public interface CaptchaRequireAware {

    void onCaptchaRequire(String errorCode, String message);

}
