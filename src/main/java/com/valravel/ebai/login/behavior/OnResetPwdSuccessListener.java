/*
 * Callback run after a password reset succeeds.
 */
package com.valravel.ebai.login.behavior;

public interface OnResetPwdSuccessListener {

    void onResetPwdSuccess();

}
