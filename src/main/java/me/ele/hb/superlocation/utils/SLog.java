/*
 * Logging facade that passes messages to the log provider held by the ConfigManager singleton.
 * Each of the four methods differs only in the level number it passes, and messages are dropped
 * when there is no config or no provider.
 */
package me.ele.hb.superlocation.utils;

import me.ele.hb.superlocation.config.ConfigManager;

// 日志级别：0 debug，1 info，2 warn，3 error
public class SLog {

  private SLog() {}


  public static void i(String tag, String msg) {
    // The config is fetched again for each check and for the call, so all three reads must see a
    // config for the message to be logged.
    if (ConfigManager.getInstance().getConfig() != null
      && ConfigManager.getInstance().getConfig().getLogProvider() != null) {
      ConfigManager.getInstance().getConfig().getLogProvider().log(1, tag, msg);
    }
  }

  public static void d(String tag, String msg) {
    if (ConfigManager.getInstance().getConfig() != null
      && ConfigManager.getInstance().getConfig().getLogProvider() != null) {
      ConfigManager.getInstance().getConfig().getLogProvider().log(0, tag, msg);
    }
  }

  public static void w(String tag, String msg) {
    if (ConfigManager.getInstance().getConfig() != null
      && ConfigManager.getInstance().getConfig().getLogProvider() != null) {
      ConfigManager.getInstance().getConfig().getLogProvider().log(2, tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    if (ConfigManager.getInstance().getConfig() != null
      && ConfigManager.getInstance().getConfig().getLogProvider() != null) {
      ConfigManager.getInstance().getConfig().getLogProvider().log(3, tag, msg);
    }
  }

}
