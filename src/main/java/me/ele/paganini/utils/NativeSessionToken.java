package me.ele.paganini.utils;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

/**
 * Issues and checks a long value bound to a Context, both through native code.
 */
public class NativeSessionToken {
  // Loads the native library that implements the methods below.
  static {
    MinosSecurityLoad.SLoad("library-release_alijtca_plus");
  }

  public static native long a(Context ctx);

  public static native boolean a(Context ctx, long k);
}
