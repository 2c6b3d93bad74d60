package com.valravel.ebai.erouter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravel.ebai.erouter.processor.ERouterProcessor;

/**
 * The app's router: paths are built on ARouter, URLs go to the registered processor.
 */
public class ERouter {

    private static final String TAG = "ERouter";

    /**
     * volatile is needed for the double-checked locking, so that no thread sees a half-built
     * instance.
     */
    private static volatile ERouter instance;

    /**
     * Holds one processor. A later registerProcessor replaces the earlier one.
     */
    private static ERouterProcessor sProcessor;

    private ERouter() {
    }

    public static void init(Application application) {
        // Must run before build or inject.
        ARouter.init(application);
    }

    public static ERouter getInstance() {
        if (instance == null) {
            synchronized (ERouter.class) {
                if (instance == null) {
                    instance = new ERouter();
                }
            }
        }
        return instance;
    }

    public static void registerProcessor(ERouterProcessor processor) {
        sProcessor = processor;
    }

    public static void route(Context context, String url) {
        // With no processor the URL is dropped with a warning instead of throwing.
        if (sProcessor == null) {
            Log.w(TAG, "no processor registered, dropped: " + url);
            return;
        }
        sProcessor.route(context, url);
    }

    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    public void inject(Object target) {
        ARouter.getInstance().inject(target);
    }

    /**
     * After this, paths cannot be built until init runs again.
     */
    public void destory() {
        ARouter.getInstance().destroy();
    }
}
