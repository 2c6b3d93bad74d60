package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 获取会话列表回调
 */
public interface AIMConvGetConvListener {
    /**
     * Success carries the list, while failure carries a DPSError instead.
     */
    void onSuccess(ArrayList<AIMConversation> conversations);

    void onFailure(DPSError error);

}
