/*
 * Static gray-release switches. Fixed flags sit beside an online config stored by load, whose IM
 * version is logged on load and again on updateConfig. useIM1 and useIM2 return constants, so only
 * useAll depends on the stored config.
 */
package me.ele.im.base;

import me.ele.im.base.log.LogMsg;

/**
 * 灰度配置
 */
public class EIMGrayConfig {
    private static final String TAG = "EIMGrayConfig";

    static EIMOnlineConfig onlineConfig;

    public static boolean sendAtStructMessage = true;
    public static boolean useHttpsChannel = false;

    /**
     * true: 会话信息从本地获取
     */
    public static boolean loadConvInfoLocal = true;

    /**
     * 所有用户是否进行了 IM 全量
     */
    public static boolean useAll() {
        // True when no config is stored, for example before load or after load(null).
        return onlineConfig == null || onlineConfig.useIMVersion() == EIMAvailableState.ALL;
    }

    public static boolean useIM1() {
        return false;
    }

    public static boolean useIM2() {
        return true;
    }

    static void load(EIMOnlineConfig onlineConfig) {
        EIMGrayConfig.onlineConfig = onlineConfig;
        loadValue();
    }

    /**
     * With no config stored, logs nothing.
     */
    private static void loadValue() {
        if (onlineConfig == null) {
            return;
        }
        LogMsg msg = LogMsg.buildMsg("useIMVersion: " + onlineConfig.useIMVersion().state);
        msg.submit();
    }

    static void updateConfig() {
        loadValue();
    }
}
