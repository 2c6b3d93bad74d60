package com.alibaba.dingpaas.base;

/**
 * 登出回调
 */
public interface DPSLogoutListener {
    /**
     * Logout ends in onSuccess, or onFailure with the error.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
