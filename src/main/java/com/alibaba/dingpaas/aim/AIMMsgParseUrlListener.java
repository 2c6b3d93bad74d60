package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 解析链接回调
 */
public interface AIMMsgParseUrlListener {
    /**
     * Receives the parsed link content; failures arrive through onFailure instead.
     */
    void onSuccess(AIMMsgLinkContent content);

    void onFailure(DPSError error);

}
