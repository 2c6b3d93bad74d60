package com.alibaba.dingpaas.base;

/**
 * 清除用户数据回调
 */
public interface DPSResetUserDataListener {
    /**
     * Reset ends in onSuccess, or onFailure with the error.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
