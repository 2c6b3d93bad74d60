package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 获取本地消息列表回调
 */
public interface AIMMsgGetLocalMsgsListener {
    /**
     * Delivers a list; nothing here rules out an empty result.
     */
    void onSuccess(ArrayList<AIMMessage> msgs);

    void onFailure(DPSError error);

}
