/*
 * Receives weak-password outcomes in three forms: with a message, with a phone and a message, or
 * with the account only.
 */
package com.valravel.ebai.login.behavior;

public interface WeakPwdAware {

    void onWeakPwdException(String account, String message);

    void onWeakPwdWithPhoneException(String account, String phone, String message);

    void onWeakPwdNoPhoneException(String account);

}
