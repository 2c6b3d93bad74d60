/*
 * Installs itself as the process-wide default uncaught-exception handler, optionally reports the
 * crash through EBLookSt.logException, and then kills the process. listenException must be called
 * to install it, and it sets whether reporting happens. logCrash turns the throwable into a name
 * and detail via EBCrashParser. The static mCrashing flag lets only the first uncaught exception
 * be printed and reported.
 */
package com.valravel.ebai.look.crash;

import com.valravel.ebai.look.EBLookSt;

import java.util.HashMap;
import java.util.Map;

/**
 * EB 监听并上传捕获到的异常
 */
public class EBCrashHandler implements Thread.UncaughtExceptionHandler {
    private static EBCrashHandler mInstance = null;

    private boolean upload = true;
    /**
     * Volatile, so a second crashing thread sees that handling has started and goes straight to
     * killing the process.
     */
    private static volatile boolean mCrashing;

    private EBCrashHandler() {
    }

    public static EBCrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (EBCrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new EBCrashHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * listen to catched exception
     */
    public void listenException(boolean upload) {
        this.upload = upload;
        // Replaces any earlier default handler without keeping it, so that handler is not called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * handlerException method
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (!mCrashing) {
                mCrashing = true;
                if (ex != null) {
                    ex.printStackTrace();
                }
                if (upload) {
                    logCrash(thread, ex);
                }
            }
        } catch (Throwable t) {
            // If printing or reporting throws, the finally block still kills the process.
            try {
                t.printStackTrace();
            } finally {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
        // Reached after normal handling; both paths exit with code 10.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * log the crash
     */
    protected void logCrash(Thread thread, Throwable ex) {
        EBCrashParser.EBExceptionItem item = EBCrashParser.parse(ex);
        // Reports only when the parser found a stack frame, since only then are the name and
        // detail set.
        if (null != thread && null != item && null != item.getCrashDetail() && null != item.getExpName()) {
            Map<String, Object> map = new HashMap<>();
            map.put("crash_thread: ", thread.getName());
            map.put("crash_detail: ", item.getCrashDetail());
            //统计log上传
            EBLookSt.logException(item.getExpName(), map, "UncaughtException", null);
        }
    }
}
