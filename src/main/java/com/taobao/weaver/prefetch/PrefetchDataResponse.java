/*
 * Holds prefetched data with a lifetime and a use count; once updateExpiredTime stamps the
 * deadline, hasExpired and overLimit decide reuse and markHit spends one use.
 */
package com.taobao.weaver.prefetch;

import java.util.Map;

/**
 * 预拉接口返回的对象
 **/
public class PrefetchDataResponse {

    // 预拉的数据
    public Map<String,Object> data;
    public String jsonData;

    // 过期时间的秒数
    public int maxAge = 10;

    /**
     * -1 means no deadline, so hasExpired stays false until a nonzero maxAge is stamped.
     */
    private long expiryTime = -1;

    // 使用次数, -1:无限制
    public volatile int usageLimit = 1;

    // 性能指标数据
    public PerformanceData performanceData = null;

    void updateExpiredTime() {
        if (maxAge != 0) {
            expiryTime = System.currentTimeMillis() + maxAge * 1000L;
        }
    }

    void markHit() {
        // -1 (unlimited) and 0 stay unchanged; e.g. limit 1 drops to 0 and overLimit turns true.
        if (usageLimit != -1 && usageLimit > 0) {
            usageLimit--;
        }
    }

    boolean hasExpired(){
        if (expiryTime == -1) {
            return false;
        }

        return System.currentTimeMillis() > expiryTime;
    }

    boolean overLimit(){
        return usageLimit == 0;
    }


}
