/*
 * Declares static native accessors whose bodies are in the library loaded by the static block,
 * which also sets versionCode to Integer.MIN_VALUE; no Java code here reads or writes the other
 * private fields.
 */
package me.ele.paganini.utils;

import android.app.Activity;
import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class AppState {

  private static Context context;
  private static String packageName;
  private static String versionName;
  private static int versionCode;

  public static native Context a();

  public static native String b();

  public static native String c();

  public static native String d();

  public static native int e();

  public static native Activity f();

  // Loads the native library that implements the methods above.
  static {
    MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    versionCode = Integer.MIN_VALUE;
  }
}
