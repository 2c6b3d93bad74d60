package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 获取群成员回调
 */
public interface AIMGroupGetMembersListener {
    /**
     * There are two success methods, onLocal and onRefresh, and both need an implementation.
     */
    void onLocal(ArrayList<AIMGroupMember> members);

    void onRefresh(ArrayList<AIMGroupMember> members);

    void onFailure(DPSError error);

}
