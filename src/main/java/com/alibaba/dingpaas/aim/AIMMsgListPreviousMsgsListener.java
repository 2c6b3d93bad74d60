package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 向前拉取消息回调
 */
public interface AIMMsgListPreviousMsgsListener {
    /**
     * Same signatures as AIMMsgListNextMsgsListener, with hasMore on each successful batch.
     */
    void onSuccess(ArrayList<AIMMessage> msgs, boolean hasMore);

    void onFailure(ArrayList<ArrayList<AIMMessage>> msgs, DPSError error);

}
