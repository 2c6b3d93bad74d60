/*
 * Holds shared string constants: the preferences file name, the device type sent in payloads, the
 * default tag and event name, and the short keys used in log records.
 */
package com.valravel.ebai.look.common;

/**
 * EBLook字段配置表
 */
public class EBLogConfig {
    public static final String SP_FILE = "SHAREDPREF_SETTING";//配置类默认文件名称
    /**度量数据的键值定义*/
    public static String DEVICE_TYPE = "Android";
    public static String EBLook = "EBLook";
    public static String EBLook_Count = "ebCount";
    public static final String SHOP_LATITUDE = "shop_latitude"; //纬度
    public static final String SHOP_LONGITUDE = "shop_longitude"; //经度
    public static String SERIES_ID = "sid";//串联键值
    public static String TIMESTAMP = "ts";//时间戳
    public static String LOG_TAG = "tag";//日志tag
    public static String LOG_NAME = "name";//日志名称
    /**
     * TLogDBImp reads this entry as an integer from 1 to 5 to choose the log level.
     */
    public static String LOG_LEVEL = "lev";//日志级别
    public static String LOG_TYPE = "type";//日志类型
    public static String LOG_DETAIL = "det";//日志详细内容
}
