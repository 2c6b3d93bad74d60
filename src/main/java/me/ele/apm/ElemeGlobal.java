/*
 * Process-wide singleton holding the application context, the splash activity class name and a
 * background handler shared by the APM code. ElemeConfig, for example, posts config updates to the
 * handler and reads the context from here. The context is null until setContext is called.
 */
package me.ele.apm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * APM 全局信息
 */
public class ElemeGlobal {

    private Context context;

    /**
     * 闪屏页面类名
     */
    private String elemeSplashActivity;

    private ElemeGlobal() {
    }

    private Handler backgroundHandler;

    public static ElemeGlobal instance() {
        return IoDHHolder.INSTANCE;
    }

    private static class IoDHHolder {
        private static final ElemeGlobal INSTANCE = new ElemeGlobal();
    }

    public void setElemeSplashActivity(String elemeSplashActivity) {
        this.elemeSplashActivity = elemeSplashActivity;
    }

    public String getElemeSplashActivity() {
        return elemeSplashActivity;
    }

    public Handler handler() {
        // The handler and its "APM-ELE-Biz" thread are created on the first call and reused
        // afterwards.
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("APM-ELE-Biz");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
        return backgroundHandler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context context() {
        return context;
    }

}
