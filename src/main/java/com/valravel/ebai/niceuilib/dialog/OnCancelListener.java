/*
 * Callback that is given the dialog when that dialog is cancelled.
 */
package com.valravel.ebai.niceuilib.dialog;

public interface OnCancelListener {

    void onCancel(NiceDialog dialog);
}
