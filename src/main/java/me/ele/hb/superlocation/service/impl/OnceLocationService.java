/*
 * Single-shot location service that gets one client from the supplied factory when constructed,
 * then passes each request and its listener straight to that client.
 */
package me.ele.hb.superlocation.service.impl;

import android.content.Context;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.OnceRequest;
import me.ele.hb.superlocation.service.ILocationOnceService;
import me.ele.hb.superlocation.service.client.ILocationClient;
import me.ele.hb.superlocation.service.client.factory.AbstractLocationClientFactory;

/**
 *  单次定位
 */
public class OnceLocationService<P extends ILocationClient> implements ILocationOnceService {

  /**
   * Built once in the constructor and reused for every startOnceLocation call.
   */
  protected P mLocationClient;

  public OnceLocationService(Context context,
      AbstractLocationClientFactory<P> factory) {
    mLocationClient = factory.createClient(context);
  }

  @Override
  public void startOnceLocation(OnceRequest request, LocationListener listener) {
    mLocationClient.startOnceLocation(request, listener);
  }
}
