/*
 * Works out the name of the current process and decides whether it is the app's main process. The
 * name is read first from `/proc/<pid>/cmdline`. If that gives nothing, the list of running app
 * processes from ActivityManager is searched for our pid. The result is kept in a static cache
 * that both lookups use.
 */
package com.ali.alihadeviceevaluator.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

import p.r.o.x.y.PrivacyApi;

public final class ProcessUtils {

  private static String cachedProcessName;

  /**
   * 判断当前进程是否是主进程
   */
  public static boolean isInMainProcess() {
    Application app = Global.context;
    if (app == null) {
      return false;
    }

    String currentProcessName = getCurrProcessName();
    String packageName = Global.context.getPackageName();
    // The main process has the same name as the package. Secondary processes carry a suffix such
    // as `pkg:remote`, so they fail the equality check.
    return !TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(packageName);
  }

  public static String getCurrProcessName() {
    Application ctx = Global.context;
    // Only a non-empty name counts as cached. A null or empty result from both lookups is stored,
    // but the next call tries again.
    if (TextUtils.isEmpty(cachedProcessName)) {
      String procName = readProcessCmdline();
      if (TextUtils.isEmpty(procName) && ctx != null) {
        procName = queryProcessName(ctx);
      }

      cachedProcessName = procName;
    }
    return cachedProcessName;
  }

  private static String readProcessCmdline() {
    // `cmdline` holds the process name followed by NUL bytes. A single `read` of up to 1024 bytes
    // is enough, and `trim()` later strips the trailing NULs because they are below the space
    // character.
    String procCmdlineFileName = "/proc/" + android.os.Process.myPid() + "/cmdline";
    FileInputStream stream = null;
    int size = 0;
    byte[] buffer = new byte[1024];
    try {
      stream = new FileInputStream(procCmdlineFileName);

      size = stream.read(buffer);
    } catch (final Exception e) {
      // 读取失败时返回null
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Exception ignored) {}
      }
    }
    // `size` stays 0 when opening or reading fails, and `read` returns -1 on an empty file. Both
    // cases yield null, which sends the caller to the ActivityManager fallback.
    if (size > 0) {
      return new String(buffer, 0, size).trim();
    }
    return null;
  }

  private static String queryProcessName(Context ctx) {
    if (ctx == null) {
      return null;
    }

    if (cachedProcessName != null) {
      return cachedProcessName;
    }

    int pid = android.os.Process.myPid();

    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(
        Context.ACTIVITY_SERVICE);
    if (activityManager == null) {
      return null;
    }

    List<ActivityManager.RunningAppProcessInfo> procInfo = PrivacyApi.getRunningAppProcesses(
        activityManager);
    if (procInfo == null) {
      return null;
    }

    // The entry whose pid matches ours supplies the name. If no entry matches, the method returns
    // whatever the cache held, normally null.
    for (ActivityManager.RunningAppProcessInfo f : procInfo) {
      if (f != null && f.pid == pid) {
        cachedProcessName = f.processName;
        break;
      }
    }

    return cachedProcessName;
  }

}
