/*
 * Callback that receives a message when a captcha has expired.
 */
package com.valravel.ebai.login.behavior;

public interface CaptchaExpireAware {

    void onCaptchaExpire(String message);

}
