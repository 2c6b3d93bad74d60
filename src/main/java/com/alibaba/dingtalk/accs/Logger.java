package com.alibaba.dingtalk.accs;

/**
 * Log sink that the host app gives the ACCS bridge.
 */
public interface Logger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
