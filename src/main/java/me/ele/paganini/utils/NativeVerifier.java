/*
 * Declares three pairs of static natives returning int; in each pair one overload takes an input
 * string and a salt, the other only the input.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

public class NativeVerifier {

  public static native int a(String input, String salt);

  public static native int a(String input);

  public static native int b(String input, String salt);

  public static native int b(String input);

  public static native int c(String input, String salt);

  public static native int c(String input);

  // Loads the native library that implements the methods above.
  static {
    MinosSecurityLoad.SLoad("library-release_alijtca_plus");
  }
}
