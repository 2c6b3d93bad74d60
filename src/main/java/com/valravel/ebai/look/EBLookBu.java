/*
 * Builds one business log record with a fluent Builder and writes it when log() is called. build()
 * copies the Builder's settings into final fields. log() turns those fields into the key/value map
 * that EBLook.paramsToDB stores, so nothing is written until log() runs and EBLook has been
 * initialized. A missing type or name drops the record; every other field is optional and left out
 * when null or empty.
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
 * 业务日志
 */
public class EBLookBu extends EBLook {


    /**
     * 日志类型
     * [必传]
     */
    final LogType logType;

    /**
     * 埋点 key
     * [必传]
     */
    final String logName;

    /**
     * 明细
     * 可能为 null
     */
    final Map<String, Object> logDetail;

    /**
     * 日志级别
     * 默认：LogLevel.Info
     */
    final LogLevel logLevel;

    /**
     * 日志标识符
     * 例：["device", "网络状态为 wifi"], 支持字符串数组与字符串
     */
    final String logTagStr;
    /**
     * When both tag forms are set, log() uses the array and ignores the string.
     */
    final String[] logTagArr;

    /**
     * 日志关联 id
     */
    final String seriesId;

    /**
     * 仅走 TLog 通道存储
     * 默认：false
     */
    final boolean justTLog;

    /**
     * Only references are copied: the detail map and the tag array stay shared with the caller, so
     * changes the caller makes before log() runs appear in the record.
     */
    EBLookBu(Builder builder) {
        logType = builder.logType;
        logName = builder.logName;
        logDetail = builder.logDetail;
        logLevel = builder.logLevel;
        logTagStr = builder.logTagStr;
        logTagArr = builder.logTagArr;
        seriesId = builder.seriesId;
        justTLog = builder.justTLog;
    }

    /**
     * 记录日志
     */
    public void log() {
        final HashMap<String, Object> params = new HashMap<>();
        // The timestamp is taken when log() runs, not when the Builder built the object.
        params.put(EBLogConfig.TIMESTAMP, TimeUtils.getCurTimeMills()); // 时间戳

        /**
         * 日志类型
         * @see LogType
         */
        if (logType == null) {
            // Without a type nothing is stored, and the map built so far is discarded.
            return;
        }
        params.put(EBLogConfig.LOG_TYPE, logType.getType());

        /**
         * 埋点 key
         */
        if (TextUtils.isEmpty(logName)) {
            // A null or empty name also drops the record.
            return;
        }
        params.put(EBLogConfig.LOG_NAME, logName);

        /**
         * 明细
         * 为空时不记录
         */
        if (null != logDetail && logDetail.size() > 0) {
            // The detail map is stored by reference, not copied.
            params.put(EBLogConfig.LOG_DETAIL, logDetail);
        }

        /**
         * 日志级别
         * @see LogLevel
         */
        if (null != logLevel) {
            params.put(EBLogConfig.LOG_LEVEL, logLevel.getLevel());
        } else {
            // A null level is stored as Info.
            params.put(EBLogConfig.LOG_LEVEL, LogLevel.Info.getLevel());
        }

        /**
         * 日志标识
         * ["device", "网络状态为 wifi"]
         */
        if (null != logTagArr && logTagArr.length > 0) {
            // Joins the items with commas and no spaces, e.g. {"device", "wifi"} becomes
            // "device,wifi"; a single item gets no comma.
            StringBuilder tags = new StringBuilder();
            for (int i = 0; i < logTagArr.length; i++) {
                tags.append(logTagArr[i]);
                if (i < logTagArr.length - 1) {
                    tags.append(",");
                }
            }
            params.put(EBLogConfig.LOG_TAG, tags.toString());
        } else if (!TextUtils.isEmpty(logTagStr)) {
            // The string form is used only when the array is null or empty, and only if the string
            // itself is non-empty.
            params.put(EBLogConfig.LOG_TAG, logTagStr);
        }

        /**
         * 事件 id
         * 相关联的日志 key
         */
        if (null != seriesId && !seriesId.equals("")) {
            // Null and empty series ids are both left out.
            params.put(EBLogConfig.SERIES_ID, seriesId);
        }

        // justTLog defaults to false, so unless it is set the record is also offered to the Answer
        // channel.
        paramsToDB(params, justTLog);
    }

    public static final class Builder {
        LogType logType;
        String logName;
        Map<String, Object> logDetail;
        LogLevel logLevel;
        String logTagStr;
        String[] logTagArr;
        String seriesId;
        /**
         * Fields that are never set keep Java defaults: null for the objects and false for
         * justTLog.
         */
        boolean justTLog;

        public Builder() {
        }

        public EBLookBu.Builder logType(LogType logType) {
            this.logType = logType;
            return this;
        }

        public EBLookBu.Builder logName(String logName) {
            this.logName = logName;
            return this;
        }

        public EBLookBu.Builder logDetail(Map<String, Object> logDetail) {
            this.logDetail = logDetail;
            return this;
        }

        public EBLookBu.Builder logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public EBLookBu.Builder logTag(String logTag) {
            this.logTagStr = logTag;
            return this;
        }

        public EBLookBu.Builder logTag(String[] logTag) {
            this.logTagArr = logTag;
            return this;
        }

        public EBLookBu.Builder seriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public EBLookBu.Builder justTLog(boolean justTLog) {
            this.justTLog = justTLog;
            return this;
        }

        /**
         * Each call creates a new EBLookBu from the current settings, so one Builder can produce
         * several records.
         */
        public EBLookBu build() {
            return new EBLookBu(this);
        }
    }
}
