/*
 * Error value holding an integer code and a message, passed to listeners' onLocationFailed. Three
 * shared constants cover AMap init failure, a null location and a disabled system provider, and
 * toString prints both fields.
 */
package me.ele.hb.superlocation.service;

public class LocationError {

    /**
     * 高德定位初始化失败
     */
    public static LocationError INIT_ERROR = new LocationError(10001, "amap init error");

    /**
     * 定位结果为空
     */
    public static LocationError LOCATION_NULL = new LocationError(10002, "Location is null");

    /**
     * 系统定位功能未开启
     */
    public static LocationError PROVIDER_DISABLE = new LocationError(10003, "systen privider disableed");

    private int mCode;
    private String mMsg;
    public LocationError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "LocationError{" +
                "mCode=" + mCode +
                ", mMsg='" + mMsg + '\'' +
                '}';
    }
}
