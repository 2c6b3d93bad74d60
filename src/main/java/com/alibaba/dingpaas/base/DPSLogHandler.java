package com.alibaba.dingpaas.base;

/**
 * 引擎日志
 */
public interface DPSLogHandler {
    /**
     * level is one of DPSLogLevel; log is the text to record.
     */
    void onLog(DPSLogLevel level, String log);

}
