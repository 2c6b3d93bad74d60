package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 发送消息回调
 */
public interface AIMMsgSendMsgListener {
    /**
     * progress is a double with no range enforced by this interface.
     */
    void onProgress(double progress);

    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
