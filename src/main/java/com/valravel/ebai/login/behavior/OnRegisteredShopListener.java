/*
 * Callback run when the user chooses to register a shop.
 */
package com.valravel.ebai.login.behavior;

public interface OnRegisteredShopListener {

    void onRegister();

}
