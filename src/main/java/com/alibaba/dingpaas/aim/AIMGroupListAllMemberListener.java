package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 全部群成员回调
 */
public interface AIMGroupListAllMemberListener {
    /**
     * As in AIMGroupGetMembersListener, success arrives through onLocal or onRefresh.
     */
    void onLocal(ArrayList<AIMGroupMember> members);

    void onRefresh(ArrayList<AIMGroupMember> members);

    void onFailure(DPSError error);

}
