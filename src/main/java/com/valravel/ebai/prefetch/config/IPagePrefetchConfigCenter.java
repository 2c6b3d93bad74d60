package com.valravel.ebai.prefetch.config;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.prefetch.config.entity.PagePrefetchConfig;
import com.valravel.ebai.prefetch.executor.PrefetchContext;

/**
 * Source of prefetch configs, looked up by page context for issuing requests and by request config
 * for matching page calls.
 */
public interface IPagePrefetchConfigCenter {

    /**
     * get prefetch context config by prefetch page context
     *
     * @param context prefetch page context entity
     * @return prefetch page config entity
     */
    PagePrefetchConfig getPagePrefetchConfig(PrefetchContext context);

    /**
     * just only use to check if enabled to mtop prefetch
     *
     * @param requestConfig mtop request config
     * @return True to enable mtop prefetch by detect config id, False not
     */
    boolean supportPrefetch(MtopRequestConfig requestConfig);
}
