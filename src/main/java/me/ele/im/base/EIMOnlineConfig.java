/*
 * Subclasses supply the IM version; getValue ignores key and group and returns defaultValue.
 */
package me.ele.im.base;

/**
 * 在线配置
 */
public abstract class EIMOnlineConfig implements iDynamicConfig {
    abstract public EIMAvailableState useIMVersion();

    @Override
    public <T> T getValue(String key, String group, T defaultValue) {
        return defaultValue;
    }
}
