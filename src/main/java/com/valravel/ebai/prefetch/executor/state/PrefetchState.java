/*
 * Tracks a single prefetch request: the config and key it was built for, a numeric state, the
 * response holder and timing figures. Callers move it along with update, which stamps the network
 * start on STATE_WAITING and, for any state from STATE_SUCCESS upward, stamps the end time and
 * passes the object to the global monitor for the saved-time report.
 */
package com.valravel.ebai.prefetch.executor.state;

import android.os.SystemClock;

import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.executor.mtop.ResponseHolder;

public class PrefetchState {

    //任务已创建
    public static final int STATE_NONE= -1;
    //等待请求响应
    public static final int STATE_WAITING = 0;
    //请求成功
    public static final int STATE_SUCCESS = 1;
    //请求失败，系统错误，可以重试
    public static final int STATE_SYSTEM_ERROR = 2;
    //请求失败，服务器错误
    public static final int STATE_ERROR = 3;
    //命中缓存
    public static final int STATE_CACHED = 4;
    //不支持
    public static final int STATE_NOT_SUPPORT=-2;

    //状态
    public int state;

    //配置
    public final PrefetchRequestConfig requestConfig;

    public final String prefetchKey;

    //监控指标统计
    public final Statistics statistics = new Statistics();

    //返回结果包装类
    public ResponseHolder response;

    public PrefetchState(PrefetchRequestConfig requestConfig,String prefetchKey) {
        this.requestConfig = requestConfig;
        this.prefetchKey = prefetchKey;
        // Copied once here, so requestConfig must be non-null.
        this.statistics.prefetchCallTime = requestConfig.getPrefetchCallTime();
    }

    @Override
    public String toString() {
        return "PrefetchState{" +
                "state=" + state +
                '}';
    }

    public void update(int state,ResponseHolder responseHolder){
        this.state = state;
        this.response = responseHolder;
        // Only WAITING starts timing; NONE and NOT_SUPPORT record nothing, while SUCCESS,
        // SYSTEM_ERROR, ERROR and CACHED all end timing and report.
        if(state==STATE_WAITING){
            statistics.mtopStartTime = SystemClock.elapsedRealtime();
        }else if(state>=STATE_SUCCESS){
            statistics.mtopEndTime = SystemClock.elapsedRealtime();
            //发送预取节约时间指标
            Prefetch.get().getPrefetchMonitor().uploadPrefetchStatistics(this);
        }
    }

    public static class Statistics{
        //发起网络请求的开始时间
        public long mtopStartTime;
        //网络请求结束时间
        public long mtopEndTime;
        //页面真实发起网络请求的时间
        public long pageMtopCallTime;
        //预取发起时间
        public long prefetchCallTime;
    }
}
