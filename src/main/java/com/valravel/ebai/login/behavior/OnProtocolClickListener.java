/*
 * Callback run when the protocol link is clicked.
 */
package com.valravel.ebai.login.behavior;

public interface OnProtocolClickListener {

    void onProtocolClick();
}
