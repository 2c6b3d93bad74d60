/*
 * Finds the current process name by matching its pid in the running-process list from
 * PrivacyApi.getRunningAppProcesses. It returns an empty string for a null context, and the
 * package name when there is no ActivityManager or no matching entry.
 */
package me.ele.im.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import p.r.o.x.y.PrivacyApi;

public class ProcessUtil {

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        ActivityManager mgr =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mgr != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo :
                    PrivacyApi.getRunningAppProcesses(mgr)) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
