package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 拉取本地消息回调
 */
public interface AIMMsgListLocalMsgsListener {
    void onSuccess(ArrayList<AIMMessage> msgs, boolean hasMore);

    /**
     * Failure passes a list of message lists along with the error.
     */
    void onFailure(ArrayList<ArrayList<AIMMessage>> msgs, DPSError error);

}
