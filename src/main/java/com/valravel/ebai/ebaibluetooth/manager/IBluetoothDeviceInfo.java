package com.valravel.ebai.ebaibluetooth.manager;

/**
 * A printer found nearby or paired: its name, address and whether it is the connected one.
 */
public class IBluetoothDeviceInfo {
    /**
     * Can be null when the platform has no name for the device.
     */
    private String deviceName;
    private String devicesAddress;
    /**
     * False until the settings page marks it from the manager's state.
     */
    private boolean connected;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicesAddress() {
        return devicesAddress;
    }

    public void setDevicesAddress(String devicesAddress) {
        this.devicesAddress = devicesAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
