/*
 * Contract for one location engine: a single fix sent to its own listener, and periodic updates
 * shared by listeners registered or removed by instance or service id.
 */
package me.ele.hb.superlocation.service.client;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;
import me.ele.hb.superlocation.PeriodRequest;

public interface ILocationClient {
    void startOnceLocation(OnceRequest request, LocationListener listener);
    void startPeriodLocation(PeriodRequest request);
    void registerPeriodLocationListener(LocationListener locationListener);
    void unregisterPeriodLocationListener(LocationListener locationListener);
    void unregisterPeriodLocationListener(String serviceId);
    void stopPeriodLocation();
}
