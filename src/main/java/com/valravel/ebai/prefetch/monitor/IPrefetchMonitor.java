/*
 * Defines the three callbacks the prefetch flow reports metrics through: hit rate by state, sent
 * request count, and time saved by a finished prefetch.
 */
package com.valravel.ebai.prefetch.monitor;

import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.executor.state.PrefetchState;

public interface IPrefetchMonitor {
    /**
     * 上传 预取信息命中率
     */
    void uploadPrefetchHitRate(PrefetchState prefetchState);

    /**
     * 上传 预取发送数量
     */
    void uploadPrefetchSend(PrefetchRequestConfig requestConfig);

    /**
     * 上传 节约时间统计
     */
    void uploadPrefetchStatistics(PrefetchState prefetchState);
}
