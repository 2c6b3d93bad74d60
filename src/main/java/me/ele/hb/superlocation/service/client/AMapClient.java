/*
 * Drives the AMap SDK client for both one-shot and periodic fixes, sharing one AMapLocationClient
 * between two listener objects. A once request stops any running updates, installs options with
 * interval 0 so AMap returns a single latest fix, points the once listener at the caller and
 * starts; the once listener stops the client on its first callback. A period request installs
 * options with an interval of at least 1000 ms, detaches both listeners, attaches the period
 * listener and starts; its results go to every listener registered in the base class.
 */
package me.ele.hb.superlocation.service.client;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;
import me.ele.hb.superlocation.PeriodRequest;
import me.ele.hb.superlocation.config.ConfigManager;
import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.model.LocationMode;
import me.ele.hb.superlocation.service.LocationError;
import me.ele.hb.superlocation.utils.LocationUtils;
import me.ele.hb.superlocation.utils.SLog;

public class AMapClient extends AbstractLocationClient {

    private static final String TAG = "AMapClient";

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private AMapOnceLocationListener onceListener = new AMapOnceLocationListener();
    private AMapPeriodLocationListener periodListener = new AMapPeriodLocationListener();
    public AMapClient(Context context) {
        // API key and privacy consent flags are set on the SDK statically before the client is
        // constructed below.
        AMapLocationClient.setApiKey(ConfigManager.getInstance().getConfig().getAMapAppkey());
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        // If construction throws, locationClient stays null; every start and stop method checks for
        // this.
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HIGHT_ACCURACY and any unlisted value become Hight_Accuracy; a null mode throws from the
     * switch, which startPeriodLocation guards against.
     */
    private AMapLocationClientOption.AMapLocationMode toAMapMode(LocationMode mode) {
        AMapLocationClientOption.AMapLocationMode result;
        switch (mode) {
            case BATTERY_SAVING:
                result = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
                break;
            case DEVICE_SENSORS:
                result = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                break;
            default:
                result = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                break;
        }

        return result;
    }

    /**
     * Builds a fresh option set on each call and installs it. Interval 0 turns on one-shot mode
     * with the latest fix; any other value is the repeat period in ms. The HTTP timeout is 20000
     * ms and mock locations are refused. Callers must check locationClient for null first.
     */
    private void applyLocationOption(long interval, boolean isNeedAddress, LocationMode mode) {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(toAMapMode(mode));
        locationOption.setNeedAddress(isNeedAddress);
        locationOption.setOnceLocation(interval == 0);
        locationOption.setWifiScan(true);
        locationOption.setSensorEnable(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(interval);
        locationOption.setHttpTimeOut(20000);
        locationOption.setOnceLocationLatest(interval == 0);
        locationOption.setLocationCacheEnable(true);
        locationOption.setDeviceModeDistanceFilter(0);
        locationClient.setLocationOption(locationOption);
    }

    @Override
    public void startOnceLocation(OnceRequest request, LocationListener listener) {
        // The base call only logs a missing listener or service id; it does not stop this request.
        super.startOnceLocation(request, listener);
        if (locationClient == null) {
            return;
        }

        // Stops any running updates first so the new options and listener apply to a fresh start.
        locationClient.stopLocation();

        applyLocationOption(0, request.isNeedAddress(), request.getMode());
        // Removing then re-adding the same onceListener keeps it attached once; its target is
        // replaced, so a second once request made before the first result redirects that result to
        // the newer caller.
        locationClient.unRegisterLocationListener(onceListener);
        onceListener.setLocationListener(listener);
        locationClient.setLocationListener(onceListener);

        locationClient.startLocation();
    }

    @Override
    public void startPeriodLocation(PeriodRequest request) {
        SLog.e("SuperLocationManager", "AMapClient" + "startPeriodLocation  request = " + request);
        if (request == null || request.getMode() == null) {
            SLog.e(TAG, "AMapClient" + "request is null or mode is null");
            return;
        }

        if (locationClient != null) {
            // The interval is floored at 1000 ms: a request of 0 or 500 becomes 1000, which also
            // keeps applyLocationOption out of one-shot mode.
            applyLocationOption(Math.max(1000, request.getInterval()), request.isNeedAddress(), request.getMode());
            locationClient.stopLocation();
            // Detaching the once listener stops a pending one-shot caller from receiving periodic
            // fixes and from stopping the client on its first callback.
            locationClient.unRegisterLocationListener(onceListener);
            locationClient.unRegisterLocationListener(periodListener); // 防止重复注册
            locationClient.setLocationListener(periodListener);
            locationClient.startLocation();;
        }
    }

    @Override
    public void stopPeriodLocation() {
        // Only stops the client; listeners registered in the base class keep their registration
        // for the next start.
        if (locationClient != null) {
            SLog.e(TAG, "stopPeriodLocation");
            locationClient.stopLocation();
        }
    }

    /**
     * Turns each AMap callback into an error or a CustomLocation for all periodic listeners;
     * updates keep running after an error.
     */
    final class AMapPeriodLocationListener implements AMapLocationListener {

        public AMapPeriodLocationListener() {
        }

        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            LocationError error = LocationUtils.isAMapLocationError(aLocation);
            if (error != null) {
                SLog.e("SuperLocationManager", "AMapClient" + "onLocationChanged error = " + error.toString());
                notifyPeriodLocationError(error);
                return;
            }

            SLog.e("SuperLocationManager", "AMapClient" + "onLocationChanged = " + aLocation.toString());
            CustomLocation location = new CustomLocation(aLocation);
            notifyPeriodLocation(location);
        }
    }

    /**
     * Holds the caller of the latest one-shot request; stopping the client on the first callback
     * makes each request deliver one result.
     */
    final class AMapOnceLocationListener implements AMapLocationListener {
        private LocationListener locationListener;

        public AMapOnceLocationListener() {
        }

        public void setLocationListener(LocationListener locationListener) {
            this.locationListener = locationListener;
        }

        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            // Stopped before the error check so a failed fix also ends the one-shot request.
            locationClient.stopLocation();
            LocationError error = LocationUtils.isAMapLocationError(aLocation);
            if (error != null) {
                SLog.e("SuperLocationManager", "AMapClient" + "onLocationChanged error = " + error.toString());
                notifyOnceLocationError(error, locationListener);
                return;
            }
            SLog.e("SuperLocationManager", "AMapClient" + "onLocationChanged = " + aLocation.toString());
            CustomLocation location = new CustomLocation(aLocation);
            notifyOnceLocation(location, locationListener);
        }
    }
}
