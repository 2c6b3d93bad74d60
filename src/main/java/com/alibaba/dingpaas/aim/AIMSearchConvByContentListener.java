package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 按内容搜索会话回调
 */
public interface AIMSearchConvByContentListener {
    /**
     * As with message search, totalCount is passed apart from results and may differ.
     */
    void onSuccess(ArrayList<AIMSearchConversationResult> results, int totalCount);

    void onFailure(DPSError error);

}
