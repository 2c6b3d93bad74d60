/*
 * Callback that is given the dialog when that dialog is dismissed.
 */
package com.valravel.ebai.niceuilib.dialog;

public interface OnDismissListener {
    void onDismiss(NiceDialog dialog);
}
