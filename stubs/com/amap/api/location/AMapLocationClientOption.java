// Stand-in for the map vendor's location SDK options (com.amap.api.location.AMapLocationClientOption):
// holds what the callers set; AMapLocationClient reads once/interval/needAddress.
package com.amap.api.location;

/**
 * Only once, interval and needAddress take effect here; the vendor SDK also honours mode, timeout,
 * cache and wifi-scan settings.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long httpTimeOut = 30000;
    private boolean needAddress = true;
    private boolean locationCacheEnable = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean wifiScan = true;
    private boolean sensorEnable;
    private boolean mockEnable = true;
    private long interval = 2000;
    private float deviceModeDistanceFilter;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setHttpTimeOut(long timeOut) { httpTimeOut = timeOut; }

    public AMapLocationClientOption setNeedAddress(boolean need) { needAddress = need; return this; }

    public boolean isNeedAddress() { return needAddress; }

    public void setLocationCacheEnable(boolean enable) { locationCacheEnable = enable; }

    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; }

    public AMapLocationClientOption setWifiScan(boolean scan) { wifiScan = scan; return this; }

    public void setSensorEnable(boolean enable) { sensorEnable = enable; }

    public AMapLocationClientOption setMockEnable(boolean enable) { mockEnable = enable; return this; }

    public boolean isMockEnable() { return mockEnable; }

    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }

    public long getInterval() { return interval; }

    public AMapLocationClientOption setDeviceModeDistanceFilter(float filter) { deviceModeDistanceFilter = filter; return this; }
}
