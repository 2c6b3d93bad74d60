package me.ele.im.limoo.activity.member;

import android.view.View;

import java.util.List;

import me.ele.im.limoo.member_activity.bean.GroupMember;

public interface IMemberClickListener {
    /**
     * MemberAdapter passes a one-element immutable list holding the tapped member.
     */
    void onItemClick(View view, List<GroupMember> selectMember);
}
