package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 删除消息回调
 */
public interface AIMMsgDeleteMsgListener {
    /**
     * Success has no payload; failure detail comes only from DPSError.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
