package com.alibaba.dingpaas.base;

/**
 * 创建 Manager 回调
 */
public interface DPSManagerCreateListener {
    /**
     * On success the created manager is handed over; otherwise only the error.
     */
    void onSuccess(DPSManager manager);

    void onFailure(DPSError error);

}
