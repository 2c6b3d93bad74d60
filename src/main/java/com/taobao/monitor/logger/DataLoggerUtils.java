/*
 * Forwards log calls to one settable static logger and does nothing until one is set.
 */
package com.taobao.monitor.logger;

public class DataLoggerUtils {

    private static IDataLogger dataLogger;

    public static void log(String timestamp, Object... more){
        // A single read keeps the check and the call on one logger.
        IDataLogger result = dataLogger;
        if(result != null){
            result.log(timestamp, more);
        }
    }

    public static void setDataLogger(IDataLogger dataLogger){
        DataLoggerUtils.dataLogger = dataLogger;
    }
}
