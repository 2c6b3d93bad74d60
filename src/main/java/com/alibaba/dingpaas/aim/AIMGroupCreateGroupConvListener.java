package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 创建群聊回调
 */
public interface AIMGroupCreateGroupConvListener {
    /**
     * On success, the new group arrives as a conversation object.
     */
    void onSuccess(AIMConversation conversation);

    void onFailure(DPSError error);

}
