package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 消息已读状态回调
 */
public interface AIMMsgListMsgsReadStatus {
    /**
     * Success delivers one AIMMsgReadStatus object; failure delivers a DPSError.
     */
    void onSuccess(AIMMsgReadStatus status);

    void onFailure(DPSError error);

}
