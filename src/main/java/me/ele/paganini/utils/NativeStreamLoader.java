/*
 * Declares two static natives keyed by an asset name: one returns an InputStream, and the other
 * reports through a LoadCallback.
 */
package me.ele.paganini.utils;

import com.ali.security.MinosSecurityLoad;

import java.io.IOException;
import java.io.InputStream;

public class NativeStreamLoader {

  public static native InputStream a(String assetName);

  public static native void a(String assetName, LoadCallback callback);

  public interface LoadCallback {
    void onSuccess(InputStream stream);

    void onError(IOException e);
  }

  /**
   * Implements only the interface, so concrete subclasses must still supply both onSuccess and
   * onError.
   */
  public static abstract class AbstractLoadCallback implements LoadCallback {
    @Override
    public abstract void onSuccess(InputStream stream);
  }

  // Loads the native library that implements the methods above.
  static {
    MinosSecurityLoad.SLoad("library-release_alijtca_plus");

  }
}
