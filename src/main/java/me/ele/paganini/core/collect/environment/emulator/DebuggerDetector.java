/*
 * DebuggerDetector pairs static native checks with a nested ProcStatus record that parses
 * hexadecimal text fields. Both the outer and the nested class call SLoad in their own static
 * blocks, so either can be used first.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class DebuggerDetector {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Static and not final, so any code in the class can reassign the key string.
     */
    private static String tracerPidKey = "TracerPid";

    public native static long a(Context context);
    public native static boolean a();
    public native static boolean b();

    public static class ProcStatus {
        static {
            MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        }

        public int pid, uid, gid, flags;
        public long size;

        native static ProcStatus a(String[] fields);

        /**
         * Only pid, size and flags are parsed, each in base 16, and the other eleven arguments are
         * ignored, so uid and gid stay 0. For example pid "1a" gives 26; "ffffffff" throws
         * NumberFormatException because it exceeds Integer.MAX_VALUE, as does a null or non-hex
         * argument.
         */
        public ProcStatus(String pid, String size, String flags, String rss, String share, String txt, String lib, String data, String d1x, String dt, String d2, String d4, String d5, String d6) {
            this.pid = Integer.parseInt(pid, 16);
            this.size = Long.parseLong(size, 16);
            this.flags = Integer.parseInt(flags, 16);
        }
    }
}
