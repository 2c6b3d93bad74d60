package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 管理员列表回调
 */
public interface AIMGroupListAllAdminsListener {
    /**
     * Admins come back as full member records, including role.
     */
    void onSuccess(ArrayList<AIMGroupMember> members);

    void onFailure(DPSError error);

}
