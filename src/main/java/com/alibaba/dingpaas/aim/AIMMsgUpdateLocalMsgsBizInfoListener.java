package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 更新业务信息回调
 */
public interface AIMMsgUpdateLocalMsgsBizInfoListener {
    /**
     * No result is passed on success; errors arrive as DPSError.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
