/*
 * Runs continuous location updates that fan out to registered listeners; a listener can be removed
 * by instance or by its service id, and stopping ends the updates.
 */
package me.ele.hb.superlocation.service;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.PeriodRequest;

public interface ILocationPeriodService {
    void startPeriodLocation(PeriodRequest request);
    void registerPeriodLocationListener(LocationListener locationListener);
    void unregisterPeriodLocationListener(LocationListener locationListener);
    void unregisterPeriodLocationListener(String serviceId);
    void stopPeriodLocation();
}
