package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 转发消息回调
 */
public interface AIMMsgForwardMsgListener {
    /**
     * Progress arrives as a double; no range is fixed here.
     */
    void onProgress(double progress);

    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
