package me.ele.wp.apfanswers.monitor;

import android.content.Context;

/**
 * 网络监控：记下应用的 Context，供读取当前网络状态
 */
public final class Network {
    private static Context context;

    private Network() {
    }

    public static void register(Context application) {
        // Keeps the application context, not the caller's, so no activity is held by this static
        // field. Until this runs, getContext returns null.
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
