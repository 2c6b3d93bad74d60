package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 获取消息回调
 */
public interface AIMMsgGetMsgListener {
    /**
     * Delivers a single message; failure detail comes through DPSError.
     */
    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
