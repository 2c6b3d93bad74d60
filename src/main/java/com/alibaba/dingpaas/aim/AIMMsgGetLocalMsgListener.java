package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 获取本地消息回调
 */
public interface AIMMsgGetLocalMsgListener {
    /**
     * Delivers a single message, unlike the list-based get callbacks.
     */
    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
