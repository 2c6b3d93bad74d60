/*
 * Singleton that owns log settings shared with EIMLogUtil, the storage directory and retention
 * days, and relays error reports to an app-registered reporter on the main thread. The directory
 * is resolved lazily from a Context unless the app set one explicitly, and EIMLogUtil reads path
 * and maxStorageDays directly.
 */
package me.ele.im.base.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

/**
 * 统一管理EIM日志
 */
public class EIMLogManager {
    private EIMErrorReporter eimErrorReporter;
    private final Handler handler;
    private Context context;
    String path;
    int maxStorageDays = DEFAULT_STORAGE_DAYS;
    // 默认保存7天
    private static final int DEFAULT_STORAGE_DAYS = 7;
    // IM日志默认放在应用外部文件目录下，应用可修改路径
    private static final String DEFAULT_DIR_NAME = "EIM_log";

    public static final EIMLogManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final EIMLogManager INSTANCE = new EIMLogManager();
    }

    private EIMLogManager() {
        // Bound to the main looper, so reporter callbacks run on the UI thread whatever thread
        // logged the error.
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerIMErrorReporter(EIMErrorReporter reporter) {
        this.eimErrorReporter = reporter;
    }

    public void reportIMError(String errorMsg, Throwable throwable) {
        if (eimErrorReporter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the reporter may be replaced or cleared between
                    // posting and running.
                    if (eimErrorReporter == null) {
                        return;
                    }
                    if (throwable == null) {
                        eimErrorReporter.onError(errorMsg);
                    } else {
                        eimErrorReporter.onException(errorMsg, throwable);
                    }
                }
            });
        }
    }

    /**
     * 获取日志所在的目录
     */
    public String getLogDirPath() {
        // Uses the last Context given to generateLocalPath; if none was ever given and no path was
        // set, this returns null.
        generateLocalPath(context);
        return path;
    }

    public void setLogDirPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        this.path = dirPath;
    }

    /**
     * 设置日志的最长保存天数，默认保存7天
     */
    public void setMaxStorageDays(int days) {
        // Negative values are ignored, while 0 is accepted.
        if (days < 0) {
            return;
        }
        maxStorageDays = days;
    }

    /**
     * @param context 生成日志存储路径，默认放在应用的外部文件夹下
     */
    public void generateLocalPath(Context context) {
        this.context = context;
        // An explicit path from setLogDirPath wins; external app storage is preferred, with
        // internal files storage as the fallback when external is unavailable.
        if (TextUtils.isEmpty(path) && context != null) {
            File rootPath = context.getExternalFilesDir(DEFAULT_DIR_NAME);
            if (rootPath != null) {
                this.path = rootPath.getAbsolutePath();
            } else {
                File inner = context.getFilesDir();
                this.path = new File(inner, DEFAULT_DIR_NAME).getAbsolutePath();
            }
        }
    }
}
