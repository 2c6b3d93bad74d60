/*
 * Runs the one-time startup of the React Native container after RnContainerBuilder.build has
 * filled RnConfigs. init calls each manager's onApplicationCreate in a fixed order, starting with
 * copying the embedded bundles, then sets up the activity context.
 */
package com.valravel.ebai.reactnative;

import com.valravel.ebai.reactnative.manager.ActivityContext;
import com.valravel.ebai.reactnative.manager.CopyEmbeddedBundlesManager;
import com.valravel.ebai.reactnative.manager.MonitorAppLifecycle;
import com.valravel.ebai.reactnative.manager.ReactNativeHostWarmUpManager;
import com.valravel.ebai.reactnative.manager.ReactNativeLaunchStatsManager;
import com.valravel.ebai.reactnative.manager.UpdateCachedBundlesManager;

/**
 * 从{@link RnContainerBuilder#build()}生成的，负责RN容器对象的初始化
 */
@SuppressWarnings("WeakerAccess")
public class RnContainerInitializer {

    /**
     * Static, so it guards across every initializer instance in the process.
     */
    private static boolean initialized;

    RnContainerInitializer() {
    }

    public void init() {
        if (initialized) {
            return;
        }
        // Set before the managers run, so if any of them throws, a later init call returns at once
        // and does not retry.
        initialized = true;

        CopyEmbeddedBundlesManager.getInstance().onApplicationCreate(RnConfigs.mApplication);
        ReactNativeLaunchStatsManager.getInstance().onApplicationCreate();
        ReactNativeHostWarmUpManager.getInstance().onApplicationCreate();
        MonitorAppLifecycle.getInstance().onApplicationCreate();
        UpdateCachedBundlesManager.getInstance().onApplicationCreate();
        ActivityContext.get().init(RnConfigs.mApplication);
    }
}
