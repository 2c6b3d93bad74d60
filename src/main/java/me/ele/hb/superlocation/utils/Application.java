/*
 * Gets the application Context without one being passed in, by calling
 * ActivityThread.currentApplication through reflection and caching the result.
 */
package me.ele.hb.superlocation.utils;

import android.content.Context;

import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

public class Application {

  private Application() {
  }

  private static Context cachedContext;

  public static Context getApplicationContext() {
    if (cachedContext != null) {
      return cachedContext;
    }
    // Any exception returns null and leaves the cache empty, so the next call tries the lookup
    // again; a null result is also not cached.
    try {
      Class clazz = Class.forName("android.app.ActivityThread");
      Method method = clazz.getMethod("currentApplication");
      cachedContext = (Context) PrivacyApi.invoke(method, null, (Object[]) null);
      return cachedContext;
    } catch (Exception e) {
      return null;
    }

  }

}
