package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 修改成员角色回调
 */
public interface AIMGroupMemberRoleUpdateListener {
    /**
     * Success carries no payload; the new role is not echoed back.
     */
    void onSuccess();

    void onFailure(DPSError error);

}
