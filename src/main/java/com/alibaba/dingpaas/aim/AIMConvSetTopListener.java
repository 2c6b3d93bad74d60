package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 置顶回调
 */
public interface AIMConvSetTopListener {
    /**
     * Success carries topTime as a long, while failure carries a DPSError instead.
     */
    void onSuccess(long topTime);

    void onFailure(DPSError error);

}
