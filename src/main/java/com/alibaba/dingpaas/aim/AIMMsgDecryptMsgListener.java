package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 解密消息回调
 */
public interface AIMMsgDecryptMsgListener {
    /**
     * Receives a list, so one success can carry several messages.
     */
    void onSuccess(ArrayList<AIMMessage> msgs);

    void onFailure(DPSError error);

}
