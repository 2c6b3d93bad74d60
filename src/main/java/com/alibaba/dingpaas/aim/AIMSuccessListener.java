package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 操作回调
 */
public interface AIMSuccessListener {
    /**
     * Generic result with no payload on success; errors come as DPSError.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
