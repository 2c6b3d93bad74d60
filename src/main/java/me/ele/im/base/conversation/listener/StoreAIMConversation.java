/*
 * Pairs an SDK conversation with the user id it arrived under, and offers static helpers that keep
 * only the items of one user. parseList tags every conversation in a raw SDK list with the same
 * user id. The three filter methods apply one rule to conversations, groups and group members. An
 * empty user id returns the input unchanged. Otherwise a new list is built holding only the
 * non-null entries whose own user id matches.
 */
package me.ele.im.base.conversation.listener;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMConversation;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.group.EIMGroup;

/**
 * 带用户id的AIMConversation，用于按userId过滤缓存的会话
 */
public class StoreAIMConversation {
    private AIMConversation aimConversation;
    /**
     * Stays null unless setEimUserId is called; parseList always sets it.
     */
    private String eimUserId;

    public StoreAIMConversation(AIMConversation aimConversation) {
        this.aimConversation = aimConversation;
    }

    public AIMConversation getAimConversation() {
        return this.aimConversation;
    }

    public void setEimUserId(String eimUserId) {
        this.eimUserId = eimUserId;
    }

    public String getEimUserId() {
        return this.eimUserId;
    }

    /**
     * 解析转为StoreAIMConversation
     * @param eimUserId 用户id
     * @param aimConversations 从IM SDK返回的原始数组
     * @return EIM的StoreAIMConversation数组，里面包含了用户id
     */
    public static ArrayList<StoreAIMConversation> parseList(String eimUserId, ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> list = new ArrayList<>();
        // Null or empty input yields an empty, non-null list, so callers can iterate without a
        // null check.
        if (aimConversations == null || aimConversations.size() == 0) {
            return list;
        }
        for (AIMConversation aim : aimConversations) {
            // Null elements of the SDK list are still wrapped and added, unlike the filter
            // methods, which drop null entries.
            StoreAIMConversation sc = new StoreAIMConversation(aim);
            sc.setEimUserId(eimUserId);
            list.add(sc);
        }
        return list;
    }

    public static List<EIMConversation> filterList(String eimUserId, List<EIMConversation> list) {
        // With no user id there is no filtering: the same list instance comes back, not a copy,
        // and a null list stays null.
        if (TextUtils.isEmpty(eimUserId)) {
            return list;
        }
        ArrayList<EIMConversation> resolveList = new ArrayList<>();
        // With a user id, a null or empty input gives a fresh empty list instead of null.
        if (list == null || list.size() == 0) {
            return resolveList;
        }
        for (EIMConversation conversation : list) {
            if (conversation != null) {
                // equals is called on the filter id, so an entry with a null user id is excluded
                // rather than throwing; filtering "u1" over entries owned by u1, null and u2 keeps
                // only the u1 entry.
                if (eimUserId.equals(conversation.getEimUserId())) {
                    resolveList.add(conversation);
                }
            }
        }
        return resolveList;
    }

    /**
     * Same rule as filterList, applied to groups.
     */
    public static List<EIMGroup> filterGroupList(String eimUserId, List<EIMGroup> list) {
        if (TextUtils.isEmpty(eimUserId)) {
            return list;
        }
        ArrayList<EIMGroup> resolveList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return resolveList;
        }
        for (EIMGroup conversation : list) {
            if (conversation != null) {
                if (eimUserId.equals(conversation.getEimUserId())) {
                    resolveList.add(conversation);
                }
            }
        }
        return resolveList;
    }

    /**
     * Same rule as filterList, applied to group members.
     */
    public static List<EIMGroupMember> filterGroupMemberList(String eimUserId, List<EIMGroupMember> list) {
        if (TextUtils.isEmpty(eimUserId)) {
            return list;
        }
        ArrayList<EIMGroupMember> resolveList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return resolveList;
        }
        for (EIMGroupMember conversation : list) {
            if (conversation != null) {
                if (eimUserId.equals(conversation.getEimUserId())) {
                    resolveList.add(conversation);
                }
            }
        }
        return resolveList;
    }
}
