/*
 * Offers static one-call shortcuts for standard log records; each fixes a LogType and hands off to
 * the private logToDB. The overloads differ only in whether a detail map or a justTLog flag is
 * passed. When left out, the detail is null and justTLog is false, except for the network
 * shortcuts, which default to TLog only. logToDB follows the same steps as EBLookBu.log(): it
 * checks the type and name, fills the same keys, accepts the tag as either a String or a String[],
 * and passes the map to EBLook.paramsToDB. Records are therefore dropped silently until EBLook is
 * initialized.
 */
package com.valravel.ebai.look;

import android.text.TextUtils;

import com.valravel.ebai.look.common.EBLogConfig;
import com.valravel.ebai.look.enums.LogLevel;
import com.valravel.ebai.look.enums.LogType;
import com.valravel.ebai.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 标准日志
 */
public class EBLookSt extends EBLook {


    /**
     * UI 点击
     *
     * @param name     事件名称
     * @param level    事件级别
     * @param tag      事件标识
     * @param seriesId 相关联的事件 key
     */
    public static void logClick(String name, LogLevel level, Object tag, String seriesId) {
        // Click records are offered to both channels by default, subject to the gray policy in
        // EBLook.
        logToDB(LogType.CLICK, name, null, level, tag, seriesId, false);
    }

    public static void logClick(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.CLICK, name, logDetail, level, tag, seriesId, false);
    }

    /**
     * Passing justTLog true keeps a click out of the Answer channel.
     */
    public static void logClick(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        logToDB(LogType.CLICK, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * UI 页面生命周期
     * 主动调用
     *
     * @param name     事件名称
     * @param level    事件级别
     * @param tag      事件标识
     * @param seriesId 相关联的事件 key
     */
    public static void logPage(String name, LogLevel level, Object tag, String seriesId) {
        // Page records use the same routing as clicks: no detail and justTLog false unless an
        // overload passes them.
        logToDB(LogType.PAGE, name, null, level, tag, seriesId, false);
    }

    public static void logPage(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.PAGE, name, logDetail, level, tag, seriesId, false);
    }

    public static void logPage(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        logToDB(LogType.PAGE, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * 网络请求
     * 默认仅走 TLog 通道
     *
     * @param name     事件名称
     * @param level    事件级别
     * @param tag      事件标识
     * @param seriesId 相关联的事件 key
     */
    public static void logNet(String name, LogLevel level, Object tag, String seriesId) {
        // Unlike the other shortcuts, network records default to justTLog true, so they reach
        // Answer only through an overload that passes false.
        logToDB(LogType.NET, name, null, level, tag, seriesId, true);
    }

    public static void logNet(String name, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        // Passing false here lets a network record be considered for Answer under the gray policy.
        logToDB(LogType.NET, name, null, level, tag, seriesId, justTLog);
    }

    public static void logNet(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.NET, name, logDetail, level, tag, seriesId, true);
    }

    public static void logNet(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        logToDB(LogType.NET, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * 异常日志，级别固定为 Error
     *
     * @param name     事件名称
     * @param tag      事件标识
     * @param seriesId 相关联的事件 key
     */
    public static void logException(String name, Object tag, String seriesId) {
        // The level is fixed at Error whatever the caller wants; neither exception overload
        // accepts a level.
        logToDB(LogType.EXCEPTION, name, null, LogLevel.Error, tag, seriesId, false);
    }

    public static void logException(String name, Map<String, Object> logDetail, Object tag, String seriesId) {
        logToDB(LogType.EXCEPTION, name, logDetail, LogLevel.Error, tag, seriesId, false);
    }

    /**
     * 通知日志
     */
    public static void logNotice(String logDetail, String seriesId, Object tag) {
        Map<String, Object> detail = new HashMap<>();
        // The text is wrapped under the det key as a one-entry detail map; even a null text leaves
        // the map non-empty, so the det entry is still stored.
        detail.put("det", logDetail);

        // The name is always notice and the level always Info; only the text, tag and series id
        // vary.
        logToDB(LogType.NOTICE, "notice", detail, LogLevel.Info, tag, seriesId, false);
    }

    public static void logNotice(String logDetail, String seriesId) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("det", logDetail);

        // Behaves like the tagged overload called with a null tag, so no tag is stored.
        logToDB(LogType.NOTICE, "notice", detail, LogLevel.Info, null, seriesId, false);
    }

    /**
     * 其他有用的日志
     * 无上面的定义类型
     */
    public static void logTaco(String name, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.TACO, name, null, level, tag, seriesId, false);
    }

    public static void logTaco(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.TACO, name, logDetail, level, tag, seriesId, false);
    }

    /**
     * 设备日志
     *
     * @param name       事件名称
     * @param level      事件级别
     * @param tag        事件标识
     * @param seriesId   相关联的事件 key
     */
    public static void logDevice(String name, LogLevel level, Object tag, String seriesId) {
        // Device, app and diagnose shortcuts follow the click pattern: no detail and justTLog
        // false unless an overload passes them.
        logToDB(LogType.DEVICE, name, null, level, tag, seriesId, false);
    }

    public static void logDevice(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.DEVICE, name, logDetail, level, tag, seriesId, false);
    }

    public static void logDevice(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        logToDB(LogType.DEVICE, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * 应用日志
     *
     * @param name       事件名称
     * @param level      事件级别
     * @param tag        事件标识
     * @param seriesId   相关联的事件 key
     */
    public static void logApp(String name, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.APP, name, null, level, tag, seriesId, false);
    }

    public static void logApp(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.APP, name, logDetail, level, tag, seriesId, false);
    }

    public static void logApp(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        logToDB(LogType.APP, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * 诊断日志
     */
    public static void logDiagnose(String name, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.DIAGNOSE, name, null, level, tag, seriesId, false);
    }

    public static void logDiagnose(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(LogType.DIAGNOSE, name, logDetail, level, tag, seriesId, false);
    }

    public static void logDiagnose(String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        logToDB(LogType.DIAGNOSE, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * The generic entry points take the type from the caller; logToDB rejects a null type or one
     * whose getType() is 0.
     */
    public static void log(LogType logType, String name, LogLevel level, Object tag, String seriesId) {
        logToDB(logType, name, null, level, tag, seriesId, false);
    }

    public static void log(LogType logType, String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId) {
        logToDB(logType, name, logDetail, level, tag, seriesId, false);
    }

    public static void log(LogType logType, String name, Map<String, Object> logDetail, LogLevel level, Object tag, String seriesId, boolean justTLog) {
        // In the full form every argument passes through unchanged.
        logToDB(logType, name, logDetail, level, tag, seriesId, justTLog);
    }

    /**
     * 发送到 DB
     */
    private static void logToDB(LogType logType, String name, Map<String, Object> logDetail,
                                LogLevel level, Object tag, String seriesId, boolean justTLog) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put(EBLogConfig.TIMESTAMP, TimeUtils.getCurTimeMills()); // 时间戳

        /**
         * 日志类型
         * @see LogType
         */
        if (logType == null || logType.getType() == 0) {
            // This check is stricter than EBLookBu.log(): besides null, a type code of 0 is also
            // rejected.
            return;
        }
        params.put(EBLogConfig.LOG_TYPE, logType.getType());

        /**
         * 埋点 key
         */
        if (TextUtils.isEmpty(name)) {
            // A null or empty name drops the record, even though the timestamp has already been
            // taken.
            return;
        }
        params.put(EBLogConfig.LOG_NAME, name);

        /**
         * 明细
         * 为空时不记录
         */
        if (null != logDetail && logDetail.size() > 0) {
            // Empty detail maps are left out; a non-empty one is stored by reference.
            params.put(EBLogConfig.LOG_DETAIL, logDetail);
        }

        /**
         * 日志级别
         * @see LogLevel
         */
        if (null != level) {
            params.put(EBLogConfig.LOG_LEVEL, level.getLevel());
        } else {
            // A null level is stored as Info.
            params.put(EBLogConfig.LOG_LEVEL, LogLevel.Info.getLevel());
        }

        /**
         * 日志标识
         * ["device", "网络状态为 wifi"]
         */
        if (tag != null) {
            // Only String[] and String tags are used; a tag of any other type is ignored without
            // error.
            if (tag instanceof String[]) {
                String[] logTagArr = (String[]) tag;
                if (logTagArr.length > 0) {
                    // Items are joined with commas, e.g. {"device", "wifi"} gives "device,wifi";
                    // an empty array adds no tag.
                    StringBuilder tags = new StringBuilder();
                    for (int i = 0; i < logTagArr.length; i++) {
                        tags.append(logTagArr[i]);
                        if (i < logTagArr.length - 1) {
                            tags.append(",");
                        }
                    }
                    params.put(EBLogConfig.LOG_TAG, tags.toString());
                }
            } else if (tag instanceof String) {
                String logTagStr = (String) tag;
                if (!TextUtils.isEmpty(logTagStr)) {
                    // Empty strings are skipped, so no blank tag is stored.
                    params.put(EBLogConfig.LOG_TAG, logTagStr);
                }
            }
        }

        /**
         * 事件 id
         * 相关联的日志 key
         */
        if (null != seriesId && !seriesId.equals("")) {
            // Null and empty series ids are left out, so only records given a real id are linked.
            params.put(EBLogConfig.SERIES_ID, seriesId);
        }

        // justTLog is passed on unchanged; EBLook always writes TLog for an accepted record and
        // decides about Answer on its own.
        paramsToDB(params, justTLog);
    }

}
