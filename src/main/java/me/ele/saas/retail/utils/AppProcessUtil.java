/*
 * Tells whether the calling process is the app's main one by comparing the current process name
 * with the package name; the name comes from the platform on API 28 and above, otherwise from
 * /proc/self/cmdline.
 */
package me.ele.saas.retail.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class AppProcessUtil {

    /**
     * 判断是否在主进程
     */
    public static boolean isMainProcess(Context context, int index) {
        // A null process name makes equals return false, so an unreadable name counts as not the
        // main process; both names are logged at error level on every call.
        String currentProcessName = getCurrentProcessName();
        String packageName = context.getPackageName();
        boolean b = packageName.equals(currentProcessName);
        Log.e("lsw", currentProcessName + " " + packageName + " " + b);
        return b;
    }

    public static String getCurrentProcessName() {
        // The platform names the process from API 28 on; /proc is the JVM's where no device runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        FileInputStream in = null;
        try {
            String fn = "/proc/self/cmdline";
            in = new FileInputStream(fn);
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // cmdline is NUL-terminated: reading stops at the first zero byte, at end of stream
            // (-1), or after 256 bytes, whichever comes first.
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on any read failure or when nothing was read.
        return null;
    }

}
