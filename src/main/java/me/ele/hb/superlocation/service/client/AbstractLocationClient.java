/*
 * Shared listener bookkeeping for location clients. Periodic listeners sit in a copy-on-write
 * list, and each periodic fix or error goes to every one of them in registration order, while
 * one-shot results go straight to the listener passed in. A listener needs a non-empty service id
 * to register, duplicates by equals are ignored, and removal works by instance or by id. The
 * copy-on-write list lets a listener unregister from inside its own callback without breaking the
 * running loop.
 */
package me.ele.hb.superlocation.service.client;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;
import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.service.LocationError;
import me.ele.hb.superlocation.utils.SLog;

public abstract class AbstractLocationClient implements ILocationClient {

    private static final String TAG = "AbstractLocationClient";
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void startOnceLocation(OnceRequest request, LocationListener listener) {
        // Only logs; it neither returns early nor throws, so subclasses must check the listener
        // themselves.
        if (listener == null || TextUtils.isEmpty(listener.getServiceId())) {
            SLog.e("SuperLocationManager", "AbstractLocationClient" + "startOnceLocation listener is null or serviceId is null");
        }
    }

    @Override
    public void registerPeriodLocationListener(LocationListener locationListener) {
        if (locationListener == null || TextUtils.isEmpty(locationListener.getServiceId())) {
            SLog.e(TAG, "registerPeriodLocationListener locationListener = null");
            return;
        }
        if (listeners.contains(locationListener)) {
            return;
        }
        SLog.e(TAG, "registerPeriodLocationListener serviceId = " + locationListener.getServiceId());
        listeners.add(locationListener);
    }

    @Override
    public void unregisterPeriodLocationListener(LocationListener locationListener) {
        if (!listeners.contains(locationListener)) {
            return;
        }
        SLog.e(TAG, "unregisterPeriodLocationListener serviceId = " + locationListener.getServiceId());
        listeners.remove(locationListener);
    }

    /**
     * Removes every listener whose id equals serviceId, not just the first; since registration
     * rejects empty ids, a null serviceId matches none.
     */
    @Override
    public void unregisterPeriodLocationListener(String serviceId) {
        for (LocationListener listener : listeners) {
            if (TextUtils.equals(listener.getServiceId(), serviceId)) {
                SLog.e(TAG, "unregisterPeriodLocationListener serviceId = " + listener.getServiceId());
                listeners.remove(listener);
            }
        }
    }

    /**
     * A null listener makes the one-shot notify a no-op.
     */
    protected void notifyOnceLocation(CustomLocation location, LocationListener listener) {
        if (listener != null) {
            listener.onLocationSuccess(location);
        }
    }

    protected void notifyOnceLocationError(LocationError error, LocationListener listener) {
        if (listener != null) {
            listener.onLocationFailed(error);
        }
    }

    protected void notifyPeriodLocation(CustomLocation location) {
        for (LocationListener listener : listeners) {
            SLog.e(TAG, "notifyPeriodLocation serviceId = " + listener.getServiceId());
            listener.onLocationSuccess(location);
        }
    }

    protected void notifyPeriodLocationError(LocationError error) {
        for (LocationListener listener : listeners) {
            SLog.e(TAG, "notifyPeriodLocationError serviceId = " + listener.getServiceId());
            listener.onLocationFailed(error);
        }
    }
}
