package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 撤回消息回调
 */
public interface AIMMsgRecallMsgListener {
    /**
     * Success carries no data; only the failure path reports details.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
