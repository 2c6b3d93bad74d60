package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 删除本地消息回调
 */
public interface AIMMsgDeleteLocalMsgListener {
    /**
     * Success carries no payload; failure detail arrives only as a DPSError.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
