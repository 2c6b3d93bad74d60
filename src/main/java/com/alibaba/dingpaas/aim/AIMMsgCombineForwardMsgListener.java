package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 合并转发回调
 */
public interface AIMMsgCombineForwardMsgListener {
    /**
     * Progress is passed as a double; this interface fixes no range.
     */
    void onProgress(double progress);

    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
