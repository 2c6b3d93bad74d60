/*
 * Installs a default uncaught-exception handler that reports every crash through APFAnswers and
 * then usually passes it on to the handler installed before. If the stack trace mentions
 * "apfanswers" and such a crash was already recorded today in shared preferences, the SDK is
 * disabled and the crash is not passed on. Otherwise the crash time is stored, so a second one on
 * the same day takes the disabling path.
 */
package me.ele.wp.apfanswers.core;

import android.text.format.DateUtils;
import android.util.Log;

import java.util.HashMap;

import me.ele.util.SharedPreferencesUtils;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class Fuse {

    static final String SDK_NAME = "apfanswers";
    static final String SP_kEY = "answers_err";

    public static void ignition() {
        final Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is captured first so that crashes can still reach it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                reportError(thread, ex);
                if (isFromApfAnswers(ex)) {
                    //处理异常
                    if (wasErrorToday()) {
                        ApmConfig.setEnable(false);
                    } else {
                        recordErrorTime();
                        defHandler.uncaughtException(thread, ex);
                    }
                } else {
                    defHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static void reportError(Thread thread, Throwable ex) {
        // Class.toString yields "class X" or "interface X", so the text after the first space is
        // the name.
        String reason = ex.getClass().toString();
        int index = reason.indexOf(' ');
        String type = reason.substring(index + 1);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", type);
        HashMap<String, Object> errors = new HashMap<String, Object>();
        if (ex.getMessage() != null) {
            errors.put("detail", ex.getMessage());
        }
        String exptInfo = Log.getStackTraceString(ex);
        if (!"".equals(exptInfo)) {
            errors.put("stacktrace", exptInfo);
        }
        APFAnswers.getDefaultInstance().logCount("answer", "1.5.0.4",
                "apfanswers_error", errors, parameters, null,
                APFAnswersLogLevel.Error);
    }

    private static boolean wasErrorToday() {
        long preTime = SharedPreferencesUtils.getLong(SP_kEY, 0);
        // A stored 0 falls on the epoch day, so before any recorded error this returns false.
        return DateUtils.isToday(preTime);
    }

    private static void recordErrorTime() {
        SharedPreferencesUtils.putLong(SP_kEY, System.currentTimeMillis());
        // Commits right away so the timestamp is saved before the process dies.
        SharedPreferencesUtils.getSharedPreferences().edit().commit();
    }

    private static boolean isFromApfAnswers(Throwable ex) {
        // This matches any stack trace text that contains the SDK name, including a package path
        // or the exception message.
        String exptInfo = Log.getStackTraceString(ex);
        if (exptInfo.contains(SDK_NAME)) {
            return true;
        }
        return false;
    }


}
