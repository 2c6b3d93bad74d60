package com.valravel.ebai.ebaibluetooth.api;

/**
 * 连接蓝牙设备接口
 */
public interface IDeviceCallback {
    /**
     * 连接成功回调
     */
    void connectSuccess();

    /**
     * 断开成功回调
     */
    void breakSuccess();
}
