package com.alibaba.dingpaas.base;

/**
 * 释放 Manager 回调
 */
public interface DPSReleaseManagerListener {
    /**
     * Release ends in onSuccess, or onFailure with the error.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
