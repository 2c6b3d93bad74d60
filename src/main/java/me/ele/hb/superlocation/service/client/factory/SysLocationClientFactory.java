/*
 * Factory that builds SystemClient instances, and a static create() that returns a new factory
 * each time it is called.
 */
package me.ele.hb.superlocation.service.client.factory;

import android.content.Context;

import me.ele.hb.superlocation.service.client.SystemClient;

public class SysLocationClientFactory extends AbstractLocationClientFactory<SystemClient> {
  public static SysLocationClientFactory create() {
    return new SysLocationClientFactory();
  }

  @Override
  public SystemClient createClient(Context context) {
    return new SystemClient(context);
  }
}
