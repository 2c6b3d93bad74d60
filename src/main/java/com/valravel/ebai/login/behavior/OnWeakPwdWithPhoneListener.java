/*
 * Callback receiving account, phone and message for a weak password.
 */
package com.valravel.ebai.login.behavior;

public interface OnWeakPwdWithPhoneListener {

    void onWeakPwd(String account, String phone, String message);

}
