package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 获取单个会话回调
 */
public interface AIMConvGetSingleConvListener {
    /**
     * Success carries one conversation, while failure carries a DPSError instead.
     */
    void onSuccess(AIMConversation conversation);

    void onFailure(DPSError error);

}
