package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 添加群成员回调
 */
public interface AIMGroupAddMembersListener {
    /**
     * Added members come back as full member records, with role and group nick.
     */
    void onSuccess(ArrayList<AIMGroupMember> members);

    void onFailure(DPSError error);

}
