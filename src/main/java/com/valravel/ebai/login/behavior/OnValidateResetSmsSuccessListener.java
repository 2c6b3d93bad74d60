/*
 * Callback receiving phone and token after a reset SMS validates.
 */
package com.valravel.ebai.login.behavior;

public interface OnValidateResetSmsSuccessListener {

    void onValidateResetSmsSuccess(String phone, String token);

}
