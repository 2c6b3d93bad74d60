package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 插入本地消息回调
 */
public interface AIMMsgSendMsgToLocalListener {
    /**
     * Success returns the inserted message; failure returns only the error.
     */
    void onSuccess(AIMMessage msg);

    void onFailure(DPSError error);

}
