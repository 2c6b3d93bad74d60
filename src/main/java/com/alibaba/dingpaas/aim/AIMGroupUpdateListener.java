package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 群操作回调
 */
public interface AIMGroupUpdateListener {
    /**
     * Shared result callback for group operations; success carries no data.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
