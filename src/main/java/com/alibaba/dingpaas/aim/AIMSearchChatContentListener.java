package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 按内容搜索消息回调
 */
public interface AIMSearchChatContentListener {
    /**
     * totalCount comes separately from results, so it need not equal results.size().
     */
    void onSuccess(ArrayList<AIMSearchChatResult> results, int totalCount);

    void onFailure(DPSError error);

}
