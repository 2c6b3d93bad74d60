package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 修改群昵称回调
 */
public interface AIMGroupMemberNickUpdateListener {
    /**
     * Success carries no data and only confirms the change.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
