package com.valravel.ebai.reactnative.manager;

import android.os.Handler;

import com.valravel.ebai.reactnative.RnConfigs;

/**
 * 周期性缓存 bundle 更新触发器。
 *
 * <p>委托给 {@link PreloadBundleManager#preloadManifests()} 完成实际工作，
 * 即加载 {@code RnConfigs.mEmbedBundleManifestMap} 中配置的 bundle。</p>
 *
 * <p>触发时机：</p>
 * <ul>
 *   <li>applicationOnCreate — 启动后过 {@link RnConfigs#mDelayDownloadBundleTime} 再触发</li>
 *   <li>onAppForeground — 每次切到前台时检查一次</li>
 * </ul>
 *
 * <p>节流：默认每 {@code mUpdateBundleIntervalMinute}（fallback 20）分钟才真正跑一次。</p>
 */
public class UpdateCachedBundlesManager {

    /** 上次跑预加载的时间戳（ms）。 */
    private long lastUpdateTime = 0;

    /** 节流间隔（ms）。首次检查时由 RnConfigs 读入。 */
    private long intervalMillis;

    /** 启动后的延时触发是否已执行；执行前 onAppForeground 不做任何事。 */
    private boolean started = false;

    private UpdateCachedBundlesManager() {}

    public static UpdateCachedBundlesManager getInstance() {
        return Holder.instance;
    }

    /**
     * Application.onCreate 阶段调用。
     * 延迟 mDelayDownloadBundleTime 后跑一次。
     */
    public void onApplicationCreate() {
        // The Handler is bound to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(
            this::onDelayedStart,
            RnConfigs.mDelayDownloadBundleTime);
    }

    private void onDelayedStart() {
        // The first run uses lastUpdateTime 0, so the interval check passes and the preload always
        // runs.
        updateIfDue();
        // Set after the first run so that foreground events before it do nothing.
        started = true;
    }

    /**
     * 应用回切前台。走节流判断，未到 interval 则跳过。
     */
    public void onAppForeground() {
        if (!started) {
            return;
        }
        updateIfDue();
    }

    private void updateIfDue() {
        // Zero means not yet loaded; the interval is read once and later config changes are
        // ignored.
        if (intervalMillis == 0) {
            loadInterval();
        }
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime < intervalMillis) {
            return;
        }
        PreloadBundleManager.getInstance().preloadManifests();
        // Taken after the preload call returns, so the interval counts from when the checks were
        // started, not from when they finished.
        lastUpdateTime = System.currentTimeMillis();
    }

    private void loadInterval() {
        int minutes = RnConfigs.mUpdateBundleIntervalMinute;
        if (minutes == 0) {
            // Zero in the config falls back to 20 minutes, which is 1,200,000 ms.
            minutes = 20;
        }
        // Computed in int before widening, so for example 20 minutes gives 20 * 60 * 1000 =
        // 1,200,000 ms.
        intervalMillis = minutes * 60 * 1000;
    }

    static class Holder {
        static final UpdateCachedBundlesManager instance = new UpdateCachedBundlesManager();
    }
}
