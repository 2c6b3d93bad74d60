/*
 * Produces optional diagnostic log lines for the APM code, stamped with time, process id and
 * thread. Whether anything is written is decided by logOpen from flags fixed when the class loads.
 * One flag is the presence of a switch file; the other requires that file and the tag being
 * loggable at verbose level. setScriptAltriaXLog drops the loggable requirement, so the switch
 * file alone decides.
 */
package me.ele.apm;

import android.util.Log;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApmDynamicLog {

    private static final String TAG = "ApmDynamicLog";

    private static final String SWITCH_FILE_NAME = ".apm_dynamic_log";

    private static final boolean dynamicLogSwitch = Switches.isSwitchOn(SWITCH_FILE_NAME);

    private static final boolean loggable = Log.isLoggable("ApmDynamicLog", Log.VERBOSE)
        && dynamicLogSwitch;

    private static boolean logOverride = false;

    private SimpleDateFormat dateFormat;

    public static ApmDynamicLog getInstance() {
        return IoDHHolder.INSTANCE;
    }

    private static class IoDHHolder {
        private static final ApmDynamicLog INSTANCE = new ApmDynamicLog();
    }

    public static void setScriptAltriaXLog(boolean logOpen) {
        logOverride = logOpen;
    }

    static boolean logOpen() {
        if (logOverride) {
            return dynamicLogSwitch;
        }
        return loggable;
    }

    @SafeVarargs
    public final void v(String msg, Pair<String, String>... detail) {
        if (!logOpen()) {
            return;
        }
        // Written at error level regardless of the method's name.
        Log.e(TAG, formatMessage(msg, detail));
    }

    @SafeVarargs
    private final String formatMessage(String msg, Pair<String, String>... detail) {
        // Created on first use and reused for every later message.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
        }
        // Produces lines like "<time>  Pid[1234]  [main#2]    msg  [key = value]".
        StringBuilder sb = new StringBuilder(dateFormat.format(new Date()));
        sb.append("  Pid[").append(android.os.Process.myPid()).append("]");
        sb.append("  ");
        sb.append("[").append(Thread.currentThread().getName())
            .append("#").append(Thread.currentThread().getId()).append("]");
        sb.append("    ");
        sb.append(msg);

        if (detail != null && detail.length > 0) {
            for (Pair<String, String> kv : detail) {
                if (kv == null) {
                    continue;
                }
                // Pairs with a null key or value are left out rather than printed as null.
                if (kv.first == null || kv.second == null) {
                    continue;
                }
                sb.append("  [").append(kv.first).append(" = ").append(kv.second).append("]");
            }
        }
        return sb.toString();
    }

}
