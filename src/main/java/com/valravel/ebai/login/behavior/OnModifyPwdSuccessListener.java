/*
 * Callback run after a password modification succeeds.
 */
package com.valravel.ebai.login.behavior;

public interface OnModifyPwdSuccessListener {

    void onModifyPasswordSuccess();

}
