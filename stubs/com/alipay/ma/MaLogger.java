// Stand-in for the Alipay scan SDK's engine logger hook (com.alipay.ma.MaLogger): keeps the
// registered logger and lets the engine stand-in log through it.
package com.alipay.ma;

public class MaLogger {
    public interface MaEngineLogger {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);

        boolean isDebuggable();
    }

    private static MaEngineLogger logger;

    public static void registerLogger(MaEngineLogger l) { logger = l; }

    public static void unRegisterLogger() { logger = null; }

    public static void d(String tag, String msg) {
        MaEngineLogger l = logger;
        if (l != null) {
            l.d(tag, msg);
        }
    }
}
