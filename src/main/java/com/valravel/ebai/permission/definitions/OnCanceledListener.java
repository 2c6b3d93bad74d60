/*
 * Callback run when the user cancels the permission settings dialog.
 */
package com.valravel.ebai.permission.definitions;

public interface OnCanceledListener {
    /**
     * 取消监听回调
     */
    void onCanceled();
}
