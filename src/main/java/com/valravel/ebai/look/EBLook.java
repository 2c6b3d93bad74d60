/*
 * Holds the shared static state of the logging library and the last step every log record goes
 * through. init must run first with a non-null Application. It builds the base parameter JSON once
 * and sets isInit; until then most other entry points return silently, while the gray-policy
 * setters and the getters still work. The record builders put together a HashMap and pass it to
 * paramsToDB. paramsToDB attaches the base parameters and writes the record to the TLog table, and
 * also to the Answer table when isUseAnswer accepts it under the gray-policy fields.
 */
package com.valravel.ebai.look;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.valravel.ebai.look.common.BaseParams;
import com.valravel.ebai.look.common.EBLogConfig;
import com.valravel.ebai.look.crash.EBLookException;
import com.valravel.ebai.look.crash.IEBLookException;
import com.valravel.ebai.look.dbimp.AnswerDBImp;
import com.valravel.ebai.look.dbimp.TLogDBImp;
import com.valravel.ebai.look.enums.LogLevel;
import com.valravel.ebai.look.listeners.LifecycleListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EBLook {

    /**
     * Set only by a successful init and never reset; checked by the crash, lifecycle,
     * base-parameter and storage methods.
     */
    private static boolean isInit = false;

    private static boolean grayPolicyUseAnswer = true;
    /**
     * Public, so it can be read or assigned directly as well as through the two setters.
     */
    public static LogLevel grayPolicyLogLevel = LogLevel.Info;

    public static void init(Application application) {
        // A repeated call is ignored, so the base parameters are built only by the first
        // successful init.
        if (isInit) {
            return;
        }
        if (application == null) {
            // A null application leaves isInit false, so a later call can still initialize.
            return;
        }
        baseParams = BaseParams.getInstance().getBaseParams(application.getApplicationContext());
        isInit = true;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * 捕捉异常
     *
     * @param isUpload 是否上传
     */
    public static void selfCaughtException(final boolean isUpload) {
        if (!isInit) {
            return;
        }
        // The anonymous callback captures isUpload, so it reports the value passed when it was
        // registered.
        EBLookException.getInstance().listenException(new IEBLookException() {
            @Override
            public boolean isUpload() {
                return isUpload;
            }
        });
    }

    public static void setLifecycleListener(Application application) {
        if (!isInit) {
            return;
        }
        // Each call registers a new listener instance.
        new LifecycleListener().registerForegroundChanged(application);
    }

    /**
     * 是否让日志按策略走 Answer 通道，默认：true
     */
    public static void setGrayPolicyUseAnswer(boolean policy) {
        grayPolicyUseAnswer = policy;
    }

    /**
     * 设置进入 Answer 通道的最小日志级别，默认：Info
     */
    public static void setGrayPolicyLogLevel(LogLevel level) {
        if (level == null) {
            // A null level falls back to the Info default rather than clearing the threshold, so
            // isUseAnswer still has a level to compare against.
            grayPolicyLogLevel = LogLevel.Info;
            return;
        }

        grayPolicyLogLevel = level;
    }

    /**
     * 设置进入 Answer 通道的最小日志级别，默认：Info
     */
    public static void setGrayPolicyLogLevel(int level) {
        // Maps 1 to 6 onto Verbose through Assert in that order; any other number, such as 0 or 7,
        // keeps the Info default.
        LogLevel logLevel = LogLevel.Info;
        switch (level) {
            case 1:
                logLevel = LogLevel.Verbose;
                break;
            case 2:
                logLevel = LogLevel.Debug;
                break;
            case 3:
                logLevel = LogLevel.Info;
                break;
            case 4:
                logLevel = LogLevel.Warn;
                break;
            case 5:
                logLevel = LogLevel.Error;
                break;
            case 6:
                logLevel = LogLevel.Assert;
                break;
        }

        setGrayPolicyLogLevel(logLevel);
    }

    /**
     * Built by init and replaced by addBaseBuParam; null before init succeeds, and paramsToDB
     * refuses to store records while it is null.
     */
    private static JSONObject baseParams;

    /**
     * 添加自定义基础参数
     *
     * @param context 上下文
     * @param tag     自定义参数
     */
    public static void addBaseBuParam(Context context, Map<String, Object> tag) {
        if (!isInit || baseParams == null || context == null) {
            return;
        }
        // The returned object replaces the stored one, so records logged later carry the added
        // custom parameters.
        baseParams = BaseParams.getInstance().addBaseBuParam(context, baseParams, tag);
    }

    public static JSONObject getBaseParams() {
        return baseParams;
    }

    public static void logCrash(Thread t, Throwable e) {
        if (!isInit) {
            return;
        }
        EBLookException.getInstance().logException(t, e);
    }

    public static void paramsToDB(HashMap<String, Object> params, boolean justTLog) {
        if (!isInit || baseParams == null) {
            return;
        }
        // This changes the caller's map: the record gains a base entry that refers to the shared
        // JSON object.
        params.put("base", baseParams);
        if (isUseAnswer(params, justTLog)) {
            AnswerDBImp.getInstance().paramsToDB(params); // 存到 Answer 数据表
        }

        // Every record that passes the guard is stored in TLog, whatever the Answer decision.
        TLogDBImp.getInstance().paramsToDB(params); // 存到 TLog 数据表
    }

    /**
     * 判定是否使用 Answer 通道
     */
    private static boolean isUseAnswer(HashMap<String, Object> params, boolean justTLog) {
        boolean used = false;
        // Either justTLog or a disabled policy rules out Answer before the level is looked at.
        if (justTLog || !grayPolicyUseAnswer) {
            return used;
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (TextUtils.equals(entry.getKey(), EBLogConfig.LOG_LEVEL)) {
                // The value is unboxed as an int; the record builders in this package store
                // getLevel() under this key.
                int level = (int) entry.getValue();
                // Verbose and Debug never qualify, even if the threshold is lowered to them. Other
                // levels qualify when their number is at least the threshold's; with the default
                // Info threshold, an Info record passes because equal numbers satisfy >=.
                if (level != LogLevel.Verbose.getLevel() &&
                        level != LogLevel.Debug.getLevel() &&
                        level >= grayPolicyLogLevel.getLevel()
                ) {
                    used = true;
                }

                return used;
            }
        }

        // A record without a LOG_LEVEL entry is kept out of Answer.
        return used;
    }
}
