package me.ele.wp.watercube.httpdns;

/**
 * Log sink supplied by the caller through Builder.setLogger.
 */
public interface IDNSLogger {

    /**
     * 打印日志
     *
     * @param logStr 日志的内容
     */
    void log(String logStr);
}
