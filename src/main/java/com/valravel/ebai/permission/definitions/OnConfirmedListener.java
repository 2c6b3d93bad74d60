/*
 * Callback with one no-argument method for a confirm event.
 */
package com.valravel.ebai.permission.definitions;

public interface OnConfirmedListener {
    /**
     * 自定义dialog个性化后，就需要自行处理confirm事件
     */
    void onConfirmed();
}
