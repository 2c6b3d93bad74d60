/*
 * Callback receiving account and vcode after a simple SMS validates.
 */
package com.valravel.ebai.login.behavior;

public interface OnValidateSimpleSmsSuccessListener {

    void onValidateSimpleSmsSuccess(String account, String vcode);

}
