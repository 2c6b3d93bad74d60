/*
 * Factory that builds AMapClient instances, and a static create() that returns a new factory each
 * time it is called.
 */
package me.ele.hb.superlocation.service.client.factory;

import android.content.Context;

import me.ele.hb.superlocation.service.client.AMapClient;

public class AMapLocationClientFactory extends AbstractLocationClientFactory<AMapClient> {
  public static AMapLocationClientFactory create() {
    return new AMapLocationClientFactory();
  }

  @Override
  public AMapClient createClient(Context context) {
    return new AMapClient(context);
  }
}
