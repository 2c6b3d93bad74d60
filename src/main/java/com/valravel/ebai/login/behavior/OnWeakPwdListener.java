/*
 * Callback receiving account and message for a weak password.
 */
package com.valravel.ebai.login.behavior;

public interface OnWeakPwdListener {

    void onWeakPwd(String account, String message);

}
