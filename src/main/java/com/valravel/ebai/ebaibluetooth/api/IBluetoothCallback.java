package com.valravel.ebai.ebaibluetooth.api;

import com.valravel.ebai.ebaibluetooth.manager.IBluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙回调接口
 */
public interface IBluetoothCallback {
    /**
     * 蓝牙设备列表返回
     * @param list
     */
    ArrayList bluetoothDeviceList(List<IBluetoothDeviceInfo> list);

    /**
     * 蓝牙状态返回
     * @param openState
     *  true 开启, false 关闭
     */
    void bluetoothState(boolean openState);
}
