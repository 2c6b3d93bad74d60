/*
 * Callback for a list item click that also receives the dialog holding the list.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(NiceDialog dialog, Object item, View view, int position);
}
