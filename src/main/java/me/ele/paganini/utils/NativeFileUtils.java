/*
 * Declares only static natives over paths given as String or File, returning nothing, a boolean or
 * a String, with no Java state. Two overloads take a pair of paths in srcPath, dstPath order, and
 * one takes a path and a text string.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.io.File;

public class NativeFileUtils {

  public static native void a(String srcPath, String dstPath);

  public static native boolean a(File file);

  public static native boolean a(String path);

  public static native String b(String path);

  public static native void b(String path, String text);

  public static native void c(String path);

  public static native void c(String srcPath, String dstPath);

  public static native void d(String path);

  public static native void e(String dirPath);

  public static native void f(String path);

  public static native boolean g(String path);

  // Loads the native library that implements the methods above.
  static {
    MinosSecurityLoad.SLoad("library-release_alijtca_plus");

  }
}
