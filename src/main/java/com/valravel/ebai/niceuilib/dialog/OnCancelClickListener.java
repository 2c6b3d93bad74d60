/*
 * Callback that is given the dialog and the clicked view for a cancel click.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.View;

/**
 * @ClassName: OnCancelClickListener
 */
public interface OnCancelClickListener {
    public void onCancelClick(NiceDialog dialog, View view);
}
