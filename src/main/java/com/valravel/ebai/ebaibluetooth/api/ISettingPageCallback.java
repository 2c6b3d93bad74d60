/*
 * Hooks that IBluetoothManager forwards for the test-print button, permission explanations and
 * errors.
 */
package com.valravel.ebai.ebaibluetooth.api;

public interface ISettingPageCallback {

    /**
     * 点击了打印测试按钮
     */
    void onButtonClicked();
    void showBluePermissionExplain();
    void showLocationPermissionExplain();
    void onError(String msg);
}
