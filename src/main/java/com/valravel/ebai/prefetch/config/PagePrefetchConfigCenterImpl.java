/*
 * Caches the prefetch configs supplied by the registered bundle provider in two forms. One is a
 * nested bundle, page, request-list map used to build a page's prefetch plan. The other is a flat
 * map from each request's simple key to its MtopRequestConfig, used to answer supportPrefetch.
 * Both public methods first call collectPrefetchConfigs, which queries the provider every time but
 * merges its result only when the set of bundle names looks changed.
 */
package com.valravel.ebai.prefetch.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.prefetch.config.entity.PagePrefetchConfig;
import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.config.provider.IBundlePrefetchConfigProvider;
import com.valravel.ebai.prefetch.executor.PrefetchContext;
import com.valravel.ebai.prefetch.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagePrefetchConfigCenterImpl implements IPagePrefetchConfigCenter {
    /**
     * Keyed by Utility.getSimpleKey; entries are only ever added, so requests from bundles or
     * pages dropped later still count as supported.
     */
    private final Map<String, MtopRequestConfig> requestConfigs = new HashMap<>();
    private final Map<String/*bundleName*/, Map<String/*pageKey*/, List<PrefetchRequestConfig>>> bundleConfigs = new HashMap<>();

    @Override
    public PagePrefetchConfig getPagePrefetchConfig(PrefetchContext context) {
        // Refreshes first so bundles the provider added since the last call can be found.
        collectPrefetchConfigs();
        // With no provider registered the result is null, even if configs were cached earlier.
        if (Prefetch.get().getBundlePrefetchProvider() != null) {
            String bundleName = context.getBundleName();
            String pageKey = context.getPageKey();
            if (!TextUtils.isEmpty(bundleName)) {
                Map<String, List<PrefetchRequestConfig>> pageConfigMap = bundleConfigs.get(bundleName);
                if (pageConfigMap != null) {
                    List<PrefetchRequestConfig> configList = pageConfigMap.get(pageKey);
                    if (configList != null && !configList.isEmpty()) {
                        // Each template is computed against this page's context. An entry that
                        // throws UnsupportedOperationException is dropped, so three templates with
                        // one failure yield two requests, and all failing still returns a non-null
                        // config with an empty list.
                        List<PrefetchRequestConfig> expressionConfigList = new ArrayList<>();
                        for (PrefetchRequestConfig prefetchConfig : configList) {
                            try {
                                expressionConfigList.add(prefetchConfig.compute(context));
                            } catch (UnsupportedOperationException e) {
                                e.printStackTrace();
                            }
                        }

                        PagePrefetchConfig pagePrefetchConfig = new PagePrefetchConfig();
                        pagePrefetchConfig.setPageKey(pageKey);
                        pagePrefetchConfig.setPrefetchConfig(expressionConfigList);
                        pagePrefetchConfig.setPrefetchContext(context);

                        return pagePrefetchConfig;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean supportPrefetch(MtopRequestConfig requestConfig) {
        collectPrefetchConfigs();
        // True only if some collected config had a request with the same simple key.
        return requestConfigs.containsKey(Utility.getSimpleKey(requestConfig));
    }

    /**
     * The provider is asked on each call and the time it took is traced, even when nothing ends up
     * merged.
     */
    private void collectPrefetchConfigs() {
        IBundlePrefetchConfigProvider bundlePrefetchProvider = Prefetch.get().getBundlePrefetchProvider();
        if (bundlePrefetchProvider != null) {
            long startTime = SystemClock.uptimeMillis();
            Map<String, Map<String, List<PrefetchRequestConfig>>> bundlePrefetchConfigs = bundlePrefetchProvider.getBundlePrefetchConfigs();
            Trackers.traceBuilder("prefetch_collect_config")
                    .field("collect_duration", SystemClock.uptimeMillis() - startTime)
                    .module("Prefetch")
                    .log();
            // A null or empty result leaves both caches as they were.
            if (bundlePrefetchConfigs != null && !bundlePrefetchConfigs.isEmpty()) {
                boolean configsChanged = hasConfigsChanged(bundlePrefetchConfigs);
                if (!configsChanged) {
                    return;
                }

                Utility.d("collectPrefetchConfigsIfsNecessary configsChanged=%b", configsChanged);
                // putAll replaces whole bundles by name; flat-map entries from the replaced pages
                // are not removed.
                bundleConfigs.putAll(bundlePrefetchConfigs);

                for (Map<String, List<PrefetchRequestConfig>> pageConfigMap : bundlePrefetchConfigs.values()) {
                    for (List<PrefetchRequestConfig> configList : pageConfigMap.values()) {
                        for (PrefetchRequestConfig config : configList) {
                            if (config != null && config.requestConfig != null) {
                                MtopRequestConfig requestConfig = config.requestConfig;
                                this.requestConfigs.put(Utility.getSimpleKey(requestConfig), requestConfig);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean hasConfigsChanged(Map<String, Map<String, List<PrefetchRequestConfig>>> bundlePrefetchConfigs) {
        // Compares only bundle names. Cached {A,B} against new {A,C} has equal sizes, but the new
        // keys lack B, so it counts as changed. New {A} with different pages under A counts as
        // unchanged and is not merged.
        return bundlePrefetchConfigs.size() != bundleConfigs.size() || !bundlePrefetchConfigs.keySet().containsAll(bundleConfigs.keySet());
    }
}
