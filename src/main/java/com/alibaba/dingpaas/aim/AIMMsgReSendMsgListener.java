package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 重发消息回调
 */
public interface AIMMsgReSendMsgListener {
    /**
     * Progress updates carry no message; the resent message arrives only in onSuccess.
     */
    void onProgress(double progress);

    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
