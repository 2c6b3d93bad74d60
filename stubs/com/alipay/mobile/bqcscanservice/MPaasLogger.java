// Stand-in for the Alipay scan SDK's service logger hook (com.alipay.mobile.bqcscanservice.MPaasLogger).
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {
    public interface BqcLogger {
        void i(String tag, StringBuilder msg);

        void d(String tag, StringBuilder msg);

        void v(String tag, StringBuilder msg);

        void w(String tag, StringBuilder msg);

        void e(String tag, StringBuilder msg);

        void e(String tag, StringBuilder msg, Throwable tr);

        StringBuilder getLocalStringBuilder();

        boolean checkStringBuilderValid(StringBuilder sb);

        boolean isAppInside();

        boolean isDebuggable();

        void updateAll();
    }

    private static BqcLogger logger;

    public static void registerBqcLogger(BqcLogger l) { logger = l; }

    static void d(String tag, String msg) {
        BqcLogger l = logger;
        if (l != null) {
            l.d(tag, new StringBuilder(msg));
        }
    }
}
