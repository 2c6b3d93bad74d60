package me.ele.im.base;

/**
 * Returns the value of key within group, or defaultValue, with T inferred from defaultValue.
 */
public interface iDynamicConfig {
    // group: 模块名称；key: 配置字段；defaultValue: 默认值
    <T> T getValue(final String group, final String key, final T defaultValue);
}
