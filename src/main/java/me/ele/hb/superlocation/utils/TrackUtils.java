/*
 * Passes counted tracking events to the track provider held by the ConfigManager singleton, and
 * holds the event names used by location checks.
 */
package me.ele.hb.superlocation.utils;

import android.text.TextUtils;

import java.util.HashMap;

import me.ele.hb.superlocation.config.ConfigManager;

public class TrackUtils {

  public static void logCount(String event, HashMap<String, Object> kv, HashMap<String,String> tags) {
    // Null or empty event names are dropped before the config is read.
    if (TextUtils.isEmpty(event)) {
      return;
    }

    // With no config or no provider, the event is silently dropped.
    if (ConfigManager.getInstance().getConfig() != null
        && ConfigManager.getInstance().getConfig().getTrackProvider() != null) {
      ConfigManager.getInstance().getConfig().getTrackProvider().logCount(event, kv, tags);
    }
  }

  /**
   * Same as the three-argument form, with null tags.
   */
  public static void logCount(String event, HashMap<String, Object> kv) {
    logCount(event, kv, null);
  }

  /**
   * Event names sent by LocationUtils for location errors and for mock-provider fixes.
   */
  public interface Event {
    String LOCATION_ERROR = "location_error";
    String MOCK_PROVIDER = "mock_provider";
  }
}
