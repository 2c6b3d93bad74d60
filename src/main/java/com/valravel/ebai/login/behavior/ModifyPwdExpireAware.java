/*
 * Callback that receives a message when a password modification expires.
 */
package com.valravel.ebai.login.behavior;

public interface ModifyPwdExpireAware {

    void onExpired(String message);

}
