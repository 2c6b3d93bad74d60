/*
 * Static holder for the process name and Context shared across the package; each getter returns
 * null until its setter has run.
 */
package com.alibaba.motu.crashreporter2;

import android.content.Context;

class Global {
    private static String processName;

    private static Context context;

    static public String getProcessName() {
        return processName;
    }

    static public Context getContext() {
        return context;
    }

    static public void setContext(Context context) {
        Global.context = context;
    }

    static public void setProcessName(String processName) {
        Global.processName = processName;
    }
}
