/*
 * Dumps the current thread's call stack to the debug log as a header line followed by one line per
 * frame. Every line carries the caller's tag plus the thread name and id, so output from
 * concurrent threads can be told apart.
 */
package com.lorrezo.android.mist.util;

public final class StackTraceUtils {

    private StackTraceUtils() {
    }

    /**
     * 打印当前线程堆栈信息
     * 级别：Debug
     *
     * @param tag
     */
    public static void d(String tag) {
        final Thread thread = Thread.currentThread();
        final long threadId = thread.getId();
        final String threadName = thread.getName();
        final StackTraceElement stacks[] = thread.getStackTrace();
        if (stacks.length <= 0){
            return;
        }

        KbdLog.d("===###===trc===<" + tag + ">===" + threadName + "." + threadId + "===trc===###===");
        final int length = stacks.length;
        for (int i = 0; i < length; i ++) {
            KbdLog.d("---------trc---<" + tag + ">---" + threadName + "." + threadId + "---trc---------" + stacks[i]);
        }
    }
}
