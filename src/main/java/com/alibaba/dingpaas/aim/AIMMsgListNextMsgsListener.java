package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 向后拉取消息回调
 */
public interface AIMMsgListNextMsgsListener {
    /**
     * Success passes messages plus hasMore; failure passes nested lists and an error.
     */
    void onSuccess(ArrayList<AIMMessage> msgs, boolean hasMore);

    void onFailure(ArrayList<ArrayList<AIMMessage>> msgs, DPSError error);

}
