/*
 * Exposes static native functions over File, InputStream, String and byte[] inputs, each returning
 * a String except one that takes a string and a File and returns boolean; no Java state is kept.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.io.File;
import java.io.InputStream;

public class NativeDigest {

  public static native String a(File file);

  public static native String a(InputStream input);

  public static native String a(String data);

  public static native String a(byte[] data);

  public static native boolean a(String expectedDigest, File file);

  public static native String b(File file);

  public static native String b(byte[] data);

  // Loads the native library that implements the methods above.
  static {
    MinosSecurityLoad.SLoad("library-release_alijtca_plus");

  }
}
