/*
 * Reports prefetch metrics through Trackers under the Prefetch module: a hit/miss timing for each
 * state, a count of sent prefetches, and a saved-time trace built from PrefetchState statistics.
 * Each report is wrapped so that a tracking failure is printed instead of being thrown to the
 * caller.
 */
package com.valravel.ebai.prefetch.monitor;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.executor.state.PrefetchState;
import com.valravel.ebai.prefetch.utility.Utility;

public class DefaultPrefetchMonitor implements IPrefetchMonitor{
    @Override
    public void uploadPrefetchHitRate(PrefetchState prefetchState) {
        try{
            if(prefetchState!=null){
                // A hit is any state from STATE_WAITING upward, so a request that is in flight,
                // has failed or was cached all count, while STATE_NONE and STATE_NOT_SUPPORT are
                // misses.
                boolean prefetchHit=prefetchState.state>=PrefetchState.STATE_WAITING;
                Utility.d("uploadPrefetchHitRate: prefetchHit=%b",prefetchHit);
                // The status tag is success only for STATE_SUCCESS, fail for every higher state
                // including STATE_CACHED, and waiting for every lower state.
                Trackers.timingBuilder("dataPrefetchRate",prefetchHit?1L:0L)
                        .module("Prefetch")
                        .tag("api",prefetchState.requestConfig.getApiName())
                        .tag("statusCode",String.valueOf(prefetchState.state))
                        .tag("status",prefetchState.state==PrefetchState.STATE_SUCCESS ? "success" : (prefetchState.state > PrefetchState.STATE_SUCCESS ? "fail" : "waiting"))
                        .tag("pageNameKey",prefetchState.requestConfig.getPageKey())
                        .extra("prefetchKey",prefetchState.prefetchKey)
                        .extra("requestConfig", Utility.toJsonString(prefetchState.requestConfig))
                        .log();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void uploadPrefetchSend(PrefetchRequestConfig requestConfig) {
        try{
            // Logs a value of 1 on each call, tagged by api and page key; a null config ends in
            // the caught exception.
            Trackers.timingBuilder("dataPrefetchSend",1L)
                    .tag("api",requestConfig.getApiName())
                    .tag("pageNameKey",requestConfig.getPageKey())
                    .module("Prefetch")
                    .log();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 上报节约时间（差值）
     */
    @Override
    public void uploadPrefetchStatistics(PrefetchState prefetchState) {
        // PrefetchState.update calls this once the state reaches STATE_SUCCESS or above, after it
        // has stamped mtopEndTime.
        if(prefetchState!=null){
            try{
                // A page call time of 0 means the page has not made its request, so the whole
                // network time counts as saved. Otherwise the saving is capped by how long after
                // the prefetch the page called. With start 1000, end 1300 and a page call 150
                // after the prefetch, savedTime is min(300, 150) = 150.
                long netConsumedTime = prefetchState.statistics.mtopEndTime-prefetchState.statistics.mtopStartTime;
                //页面网络请求时间
                long pageMtopCallTime = prefetchState.statistics.pageMtopCallTime== 0 ? 0 : prefetchState.statistics.pageMtopCallTime - prefetchState.statistics.prefetchCallTime;
                //节约时间
                long savedTime = prefetchState.statistics.pageMtopCallTime==0 ? netConsumedTime : Math.min(netConsumedTime, pageMtopCallTime);
                Utility.d("uploadStatistic: netConsumedTime=%d, pageMtopCallTime=%d, savedTime=%d", netConsumedTime, pageMtopCallTime, savedTime);
                Trackers.traceBuilder("prefetch_statistics")
                        .field("savedTime",savedTime)
                        .tag("api",prefetchState.requestConfig.getApiName())
                        .tag("statusCode",String.valueOf(prefetchState.state))
                        .tag("status",prefetchState.state==PrefetchState.STATE_SUCCESS ? "success" : (prefetchState.state > PrefetchState.STATE_SUCCESS ? "fail" : "waiting"))
                        .tag("pageNameKey",prefetchState.requestConfig.getPageKey())
                        .extra("prefetchKey",prefetchState.prefetchKey)
                        .extra("netConsumedTime",netConsumedTime)
                        .extra("pageMtopCallTime",pageMtopCallTime)
                        .extra("savedTime",savedTime)
                        .extra("requestConfig",Utility.toJsonString(prefetchState.requestConfig))
                        .module("Prefetch")
                        .log();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
