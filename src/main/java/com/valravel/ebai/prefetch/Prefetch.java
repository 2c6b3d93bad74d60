/*
 * Process-wide entry point for prefetching. prefetch(url) turns a URL into a PrefetchContext, asks
 * the config center for that page's request list and hands it to the executor. observePrefetch
 * later matches a page's own request against whatever state the executor holds for it. The mtop
 * service, bundle provider and monitor are set through chainable register methods and exposed
 * through getters. The config center reads the bundle provider back through get(), so it must be
 * registered before prefetch or supportPrefetch can find any config.
 */
package com.valravel.ebai.prefetch;

import android.os.SystemClock;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.mtop.IMtopService;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.prefetch.config.IPagePrefetchConfigCenter;
import com.valravel.ebai.prefetch.config.PagePrefetchConfigCenterImpl;
import com.valravel.ebai.prefetch.config.entity.PagePrefetchConfig;
import com.valravel.ebai.prefetch.config.provider.IBundlePrefetchConfigProvider;
import com.valravel.ebai.prefetch.executor.IPrefetchExecutor;
import com.valravel.ebai.prefetch.executor.PrefetchContext;
import com.valravel.ebai.prefetch.executor.mtop.MtopPrefetchExecutor;
import com.valravel.ebai.prefetch.executor.mtop.listener.IPrefetchListener;
import com.valravel.ebai.prefetch.executor.state.PrefetchState;
import com.valravel.ebai.prefetch.monitor.DefaultPrefetchMonitor;
import com.valravel.ebai.prefetch.monitor.IPrefetchMonitor;
import com.valravel.ebai.prefetch.utility.Utility;

public class Prefetch {
    /**
     * volatile is needed for the double-checked locking in get(), so a thread that sees a non-null
     * value never sees a partly constructed instance.
     */
    private static volatile Prefetch sInstance;

    private IMtopService mtopService;
    private IBundlePrefetchConfigProvider bundlePrefetchProvider;
    /**
     * Starts as the default monitor; registerPrefetchMonitor may replace it, even with null, which
     * observePrefetch tolerates.
     */
    private IPrefetchMonitor prefetchMonitor;

    private final IPagePrefetchConfigCenter pagePrefetchConfigCenter;
    private final IPrefetchExecutor prefetchExecutor;

    private Prefetch() {
        pagePrefetchConfigCenter = new PagePrefetchConfigCenterImpl();

        prefetchExecutor = new MtopPrefetchExecutor();

        prefetchMonitor = new DefaultPrefetchMonitor();
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static Prefetch get() {
        if (sInstance == null) {
            synchronized (Prefetch.class) {
                if (sInstance == null) {
                    sInstance = new Prefetch();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any exception from URL parsing, config lookup or the executor is caught and printed, so a
     * malformed URL never reaches the caller. A null page config (no provider, unknown bundle or
     * page, or an empty list) means nothing is fetched.
     */
    public void prefetch(String prefetchUrl) {
        try {
            PrefetchContext prefetchContext = PrefetchContext.fromUrl(prefetchUrl);
            PagePrefetchConfig pageConfig = pagePrefetchConfigCenter.getPagePrefetchConfig(prefetchContext);
            if (pageConfig != null) {
                // Logged before the executor runs, with the whole computed config serialized as
                // extra data.
                Trackers.countBuilder("prefetch")
                        .module("Prefetch")
                        .extra("pageConfig", Utility.toJsonString(pageConfig))
                        .log();
                prefetchExecutor.prefetch(pageConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The final code is STATE_NOT_SUPPORT when the config center doesn't know the request, -1 when
     * it is supported but no state exists for its key, and otherwise the executor's own state
     * code. Only a negative code makes an IPrefetchListener get onNoPrefetch.
     */
    public void observePrefetch(MtopRequestConfig requestConfig, IMtopListener mtopListener) {
        int code = PrefetchState.STATE_NOT_SUPPORT;
        if (supportPrefetch(requestConfig)) {
            // Executor state is looked up by this key, not by the simple key the config center
            // uses for supportPrefetch.
            String prefetchKey = Utility.getPrefetchKey(requestConfig);
            PrefetchState state = prefetchExecutor.getPrefetchState(prefetchKey);
            code = -1;
            if (state != null) {
                // Stamped before dispatch and upload so the monitor's hit-rate statistics include
                // when the page made its own call.
                state.statistics.pageMtopCallTime = SystemClock.elapsedRealtime();
                code = state.state;
                prefetchExecutor.dispatchPrefetchState(state, mtopListener);
                IPrefetchMonitor monitor = prefetchMonitor;
                if (monitor != null) {
                    monitor.uploadPrefetchHitRate(state);
                }
            }

            Trackers.countBuilder("observePrefetch")
                    .tag("stateCode", String.valueOf(code))
                    .module("Prefetch")
                    .extra("prefetchKey", prefetchKey)
                    .extra("requestConfig", Utility.toJsonString(requestConfig))
                    .log();
            Utility.d("observePrefetch: [%s:%d]", prefetchKey, code);
        }

        if (code < 0 && mtopListener instanceof IPrefetchListener) {
            ((IPrefetchListener) mtopListener).onNoPrefetch(requestConfig);
        }
    }

    /**
     * just only use to check if enabled to mtop prefetch
     *
     * @param requestConfig mtop request config
     * @return True to enable mtop prefetch by detect config id, False not
     */
    public boolean supportPrefetch(MtopRequestConfig requestConfig) {
        // Delegating also makes the config center re-read its provider before answering.
        return pagePrefetchConfigCenter.supportPrefetch(requestConfig);
    }

    /**
     * Returns this so registrations chain, e.g.
     * Prefetch.get().registerMtopService(s).registerBundlePrefetchProvider(p).
     */
    public Prefetch registerMtopService(IMtopService mtopService) {
        this.mtopService = mtopService;
        return this;
    }

    public IMtopService getMtopService() {
        return mtopService;
    }

    /**
     * Until this is called, getPagePrefetchConfig returns null and no configs are collected.
     */
    public Prefetch registerBundlePrefetchProvider(IBundlePrefetchConfigProvider bundlePrefetchProvider) {
        this.bundlePrefetchProvider = bundlePrefetchProvider;
        return this;
    }

    public IBundlePrefetchConfigProvider getBundlePrefetchProvider() {
        return bundlePrefetchProvider;
    }

    public Prefetch registerPrefetchMonitor(IPrefetchMonitor prefetchMonitor) {
        this.prefetchMonitor = prefetchMonitor;
        return this;
    }

    public IPrefetchMonitor getPrefetchMonitor() {
        return prefetchMonitor;
    }

}
