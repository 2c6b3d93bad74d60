package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

/**
 * 本地成员列表回调
 */
public interface AIMGroupListLocalMemberListener {
    /**
     * This listener has a single success method, unlike the listeners with onLocal and onRefresh.
     */
    void onSuccess(ArrayList<AIMGroupMember> members);

    void onFailure(DPSError error);

}
