// Stands in for the network channel library's logger switches.
package anet.channel.util;

public class ALog {
    private static boolean printLog;
    private static int level = 5;

    public static void setUseTlog(boolean useTlog) {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setLevel(int logLevel) {
        level = logLevel;
    }
}
