/*
 * Gets fixes from the platform LocationManager, registering through
 * PrivacyLocation.requestLocationUpdates with no minimum time and the request's minimum distance.
 * The provider is network for BATTERY_SAVING and GPS for every other mode. Each one-shot request
 * gets a new listener that removes itself on its first fix and, if asked, fills in an address with
 * GeoCoderUtil. Periodic requests share one listener whose fixes go to every registered listener
 * until stopPeriodLocation removes it.
 */
package me.ele.hb.superlocation.service.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;
import me.ele.hb.superlocation.PeriodRequest;
import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.model.LocationMode;
import me.ele.hb.superlocation.service.LocationError;
import me.ele.hb.superlocation.utils.GeoCoderUtil;
import me.ele.hb.superlocation.utils.LocationUtils;
import me.ele.hb.superlocation.utils.SLog;

import p.r.o.x.y.PrivacyLocation;

public class SystemClient extends AbstractLocationClient {

    private static final String TAG = "SystemClient: ";
    private LocationManager locationManager;

    private Context context;

    private SysPeriodLocationListener periodListener = new SysPeriodLocationListener();

    public SystemClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void startOnceLocation(OnceRequest request, LocationListener listener) {
        super.startOnceLocation(request, listener);

        SLog.e("SuperLocationManager", TAG + "startOnceLocation  request = " + request);
        if (request == null || request.getMode() == null) {
            SLog.e(TAG, TAG + "request is null or mode is null");
            return;
        }

        // Unlike the base method, this check returns, so no updates are requested without a
        // listener that has a service id.
        if (listener == null || TextUtils.isEmpty(listener.getServiceId())) {
            SLog.e("SuperLocationManager", TAG + "startOnceLocation listener is null or serviceId is null");
            return;
        }

        // A minTime of 0 lets the provider send updates as often as it can; only the request's
        // distance filter limits them.
        long minTime = 0;
        float minDistance = request.getMinDistanceM();

        String provider = toProviderName(request.getMode());
        // A new listener per call, so overlapping one-shot requests each get their own result; the
        // listener keeps its request and caller.
        PrivacyLocation.requestLocationUpdates(locationManager, provider, minTime, minDistance, new SysOnceLocationListener(request, listener));
    }

    @Override
    public void startPeriodLocation(PeriodRequest request) {
        SLog.e(TAG, TAG + "startPeriodLocation request = " + request);
        if (request == null || request.getMode() == null) {
            SLog.e(TAG, TAG + "request is null or mode is null");
            return;
        }

        long minTime = 0;
        float minDistance = request.getMinDistanceM();

        String provider = toProviderName(request.getMode());
        // The same periodListener is passed each time, and LocationManager replaces an existing
        // registration of the same listener, so a second call changes provider or distance instead
        // of adding a second stream.
        PrivacyLocation.requestLocationUpdates(locationManager, provider, minTime, minDistance, periodListener);
    }

    @Override
    public void stopPeriodLocation() {
        SLog.e(TAG, "stopPeriodLocation");
        // Removes the shared periodic listener; listeners registered in the base list remain for
        // the next start.
        locationManager.removeUpdates(periodListener);
    }

    /**
     * Only BATTERY_SAVING picks the network provider; HIGHT_ACCURACY and DEVICE_SENSORS both use
     * GPS.
     */
    private String toProviderName(LocationMode mode) {
        String provider;
        switch (mode) {
            case BATTERY_SAVING:
                provider = LocationManager.NETWORK_PROVIDER;
                break;
            default:
                provider = LocationManager.GPS_PROVIDER;
                break;
        }
        return provider;
    }

    /**
     * Sends each fix, or the error LocationUtils finds in it, to every registered periodic
     * listener; unlike the one-shot path, it never looks up an address.
     */
    final class SysPeriodLocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            LocationError error = LocationUtils.isLocationError(location);
            if (error != null) {
                SLog.e("SuperLocationManager", TAG + "onLocationChanged error = " + error.toString());
                notifyPeriodLocationError(error);
                return;
            }
            CustomLocation aLocation = new CustomLocation(location);
            SLog.e("SuperLocationManager", TAG + "onLocationChanged = " + aLocation);

            notifyPeriodLocation(aLocation);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle b) {
        }
    }

    final class SysOnceLocationListener implements android.location.LocationListener {

        private OnceRequest request;
        private LocationListener listener;

        public SysOnceLocationListener(OnceRequest request, LocationListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Removed before anything else so only the first callback, success or failure, is
            // delivered.
            locationManager.removeUpdates(this);
            LocationError error = LocationUtils.isLocationError(location);
            if (error != null) {
                SLog.e("SuperLocationManager", TAG + "onLocationChanged error = " + error.toString());
                notifyOnceLocationError(error, listener);
                return;
            }
            SLog.e("SuperLocationManager", TAG + "onLocationChanged = " + location.toString());
            CustomLocation aLocation = new CustomLocation(location);
            // The address is looked up before the listener is notified, so the listener sees it
            // filled in; the lookup is skipped when the request does not ask for an address.
            if (request != null && request.isNeedAddress()) {
                aLocation.setAddress(GeoCoderUtil.getAddress(location, context));
            }

            notifyOnceLocation(aLocation, listener);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Disabling the provider reports PROVIDER_DISABLE to the caller; this is the only
            // provider callback here that does anything.
            SLog.e("SuperLocationManager", TAG + "onProviderDisabled provider" + provider);
            notifyOnceLocationError(LocationError.PROVIDER_DISABLE, listener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle b) {
        }
    }
}
