/*
 * Holds one page's prefetch plan: the page key, its request configs already computed against the
 * page's context, and that context. The JSON field names set how fastjson writes it, which
 * Prefetch does when it logs the plan for tracking.
 */
package com.valravel.ebai.prefetch.config.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravel.ebai.prefetch.executor.PrefetchContext;

import java.util.List;

public class PagePrefetchConfig {
    @JSONField(name = "pageKey")
    String pageKey;
    @JSONField(name = "prefetchConfig")
    List<PrefetchRequestConfig> prefetchConfig;
    /**
     * Marked transient so serializers that honour the modifier leave the context out of the
     * output.
     */
    transient PrefetchContext prefetchContext;

    public List<PrefetchRequestConfig> getPrefetchConfig() {
        return prefetchConfig;
    }

    public void setPrefetchConfig(List<PrefetchRequestConfig> prefetchConfig) {
        this.prefetchConfig = prefetchConfig;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public PrefetchContext getPrefetchContext() {
        return prefetchContext;
    }

    public void setPrefetchContext(PrefetchContext prefetchContext) {
        this.prefetchContext = prefetchContext;
    }

    @Override
    public String toString() {
        return "PageConfig{" +
                "pageKey='" + pageKey + '\'' +
                ", prefetchConfig=" + prefetchConfig +
                '}';
    }
}
