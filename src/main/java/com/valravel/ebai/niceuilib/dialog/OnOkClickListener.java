/*
 * Callback that is given the dialog and the clicked view for an OK click.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.View;

public interface OnOkClickListener {
    public void onOkClick(NiceDialog dialog, View view);
}
