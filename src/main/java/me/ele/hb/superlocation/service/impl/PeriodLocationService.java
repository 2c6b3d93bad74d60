/*
 * Periodic location service that gets one client from the supplied factory when constructed. It
 * forwards start, stop and listener registration calls to that client unchanged, so all behavior
 * and state live in the client.
 */
package me.ele.hb.superlocation.service.impl;

import android.content.Context;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.PeriodRequest;
import me.ele.hb.superlocation.service.ILocationPeriodService;
import me.ele.hb.superlocation.service.client.ILocationClient;
import me.ele.hb.superlocation.service.client.factory.AbstractLocationClientFactory;

/**
 * 周期定位
 */
public class PeriodLocationService<P extends ILocationClient> implements ILocationPeriodService {

  /**
   * Set once in the constructor; all five methods act on this same client, so start, listeners and
   * stop share its state.
   */
  protected P mLocationClient;

  public PeriodLocationService(Context context,
      AbstractLocationClientFactory<P> factory) {
    mLocationClient = factory.createClient(context);
  }

  @Override
  public void startPeriodLocation(PeriodRequest request) {
    mLocationClient.startPeriodLocation(request);
  }

  @Override
  public void registerPeriodLocationListener(LocationListener listener) {
    mLocationClient.registerPeriodLocationListener(listener);
  }

  @Override
  public void unregisterPeriodLocationListener(LocationListener listener) {
    mLocationClient.unregisterPeriodLocationListener(listener);
  }

  @Override
  public void unregisterPeriodLocationListener(String key) {
    mLocationClient.unregisterPeriodLocationListener(key);
  }

  @Override
  public void stopPeriodLocation() {
    mLocationClient.stopPeriodLocation();
  }
}
