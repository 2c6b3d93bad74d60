package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 群成员变化
 */
public interface AIMGroupMemberChangeListener {
    /**
     * Added, removed and updated members each arrive as a separate list.
     */
    void onAddedMembers(ArrayList<AIMGroupMember> members);

    void onRemovedMembers(ArrayList<AIMGroupMember> members);

    void onUpdatedMembers(ArrayList<AIMGroupMember> members);

}
