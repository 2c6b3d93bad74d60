/*
 * Kinds of debug event, each carrying a readable label that getType returns instead of the
 * constant name.
 */
package com.calriria.debugger.event;

public enum DebugEventType {
    DEBUG_ENV_INIT("调试环境初始化"),
    SSL_STATUS_CHANGED("ssl状态变化"),
    ENV_CHANGED("环境切换"),
    FPS_STATUS_CHANGED("fps开关变化"),
    MAIN_BUNDLE_DEBUG_ENABLE("网络数据变化"),
    ENABLE_BUNDLE_AGENT("代理多bundle到本地调试");


    private String mType;

    private DebugEventType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }
}
