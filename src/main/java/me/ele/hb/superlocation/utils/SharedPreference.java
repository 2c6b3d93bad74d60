/*
 * Lazily opens one private SharedPreferences file under a fixed name and wraps its typed read and
 * write calls. Every method goes through getInstance, which needs
 * Application.getApplicationContext to return a context on first use.
 */
package me.ele.hb.superlocation.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

  private static String fileName = "locaiton_config";
  private static SharedPreferences preferences;

  /**
   * Synchronized so concurrent first calls open the file only once; after that the cached instance
   * is returned.
   */
  public static synchronized SharedPreferences getInstance() {
    if (preferences == null) {
      preferences = Application.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
    return preferences;
  }

  public static void putBoolean(String key, boolean value) {
    // apply() updates memory at once and writes to disk in the background, so a read right after
    // this sees the new value.
    getInstance().edit().putBoolean(key, value).apply();
  }

  public static boolean getBoolean(String key, boolean defValue) {
    // Returns defValue when the key is absent.
    return getInstance().getBoolean(key, defValue);
  }

  public static void putString(String key, String value) {
    getInstance().edit().putString(key, value).apply();
  }

  public static String getString(String key, String defValue) {
    return getInstance().getString(key, defValue);
  }

  public static void putInt(String key, int value) {
    getInstance().edit().putInt(key, value).apply();
  }

  public static int getInt(String key, int defValue) {
    return getInstance().getInt(key, defValue);
  }

  public static boolean contains(String key) {
    return getInstance().contains(key);
  }

  public static void remove(String key) {
    getInstance().edit().remove(key).apply();
  }

  public static void clear() {
    // Removes every key in this file, not just keys written through this class.
    getInstance().edit().clear().apply();
  }

}
