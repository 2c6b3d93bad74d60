package com.alibaba.dingpaas.base;

/**
 * 引擎启动回调
 */
public interface DPSEngineStartListener {
    /**
     * Start ends in one of these two calls: onSuccess, or onFailure with the error.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
