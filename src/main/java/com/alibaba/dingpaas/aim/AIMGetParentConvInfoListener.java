package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 获取父会话回调
 */
public interface AIMGetParentConvInfoListener {
    /**
     * Success passes a whole conversation, unlike the property listener, which passes only a map.
     */
    void onSuccess(AIMConversation conversation);

    void onFailure(DPSError error);

}
