/*
 * Callback for a list item click, given the item, its view and its position.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.View;

/**
 * @ClassName:用来处理列表item的点击候调
 */
public interface OnHolderListener {
    void onItemClick(Object o, View view, int position);
}
