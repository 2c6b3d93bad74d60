package me.ele.privacycheck.plugin;

/**
 * 权限类型枚举
 */
public enum  AuthType {
    /**
     * unknown type
     */
    UNKNOWN,

    /**
     * 相机
     */
    CAMERA,

    /**
     * 相册
     */
    ALBUM,

    /**
     * 通讯录
     */
    CONTACTS,

    /**
     * 定位
     */
    LOCATION,

    /**
     * 麦克风
     */
    MICROPHONE,

    /**
     * 日历
     */
    CALENDAR,

    /**
     * 电话相关
     */
    PHONE,

    /**
     * 传感器
     */
    SENSORS,

    /**
     * 短信相关
     */
    SMS,

    /**
     * 存储
     */
    STORAGE,
}
