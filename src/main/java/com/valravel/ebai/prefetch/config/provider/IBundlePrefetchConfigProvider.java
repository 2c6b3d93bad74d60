package com.valravel.ebai.prefetch.config.provider;

import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.executor.PrefetchContext;

import java.util.List;
import java.util.Map;

/**
 * Supplies prefetch configuration to the prefetch module. When a provider is set,
 * PrefetchContext.fromUrl passes every new context through transformContext.
 */
public interface IBundlePrefetchConfigProvider {

    /**
     * Return the prefetch configurations, grouped by bundle name and then by page key.
     */
    Map<String, Map<String, List<PrefetchRequestConfig>>> getBundlePrefetchConfigs();

    /**
     * Get the properties to resolve expressions with.
     */
    Map<String, String> getExpressionProperties();

    /**
     * Transform the context built from a url; the returned context is the one used.
     */
    PrefetchContext transformContext(PrefetchContext context);
}
