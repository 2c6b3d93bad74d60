/*
 * Keeps a list of group members and applies add, update and delete batches to it in place. Adds
 * and updates re-sort the whole list by limit rank, then by nickname pinyin. Deletes keep the
 * existing order, since removing items leaves a sorted list sorted. getMemberList returns the list
 * itself, so callers see every later change.
 */
package me.ele.im.limoo.member_activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.limoo.member_activity.bean.GroupMember;

public class GroupMemberManager {

    private List<GroupMember> memberList = new ArrayList<>();

    public List<GroupMember> getMemberList() {
        return memberList;
    }

    /**
     * A null or empty batch does nothing. Matching uses GroupMember.equals: UPDATE replaces the
     * first equal element and skips unknown members, DELETE removes the first equal element, and
     * ADD appends with no duplicate check.
     */
    public void refreshMemberList(List<GroupMember> newMembers, RefreshMemberListTypeEnum type) {
        if (CollectionUtils.isEmpty(newMembers)) {
            return;
        }

        GroupMember member;
        int index;
        // type must be non-null, because a switch on a null enum throws NullPointerException.
        switch (type) {
            case ADD_MEMBER:
                memberList.addAll(newMembers);
                sortByLimitAndPinyin(memberList);
                break;
            case UPDATE_MEMBER:
                for (int i = 0; i < newMembers.size(); i++) {
                    member = newMembers.get(i);
                    if (member != null) {
                        index = memberList.indexOf(member);
                        if (index != -1) {
                            memberList.set(index, member);
                        }
                    }
                }
                sortByLimitAndPinyin(memberList);
                break;
            case DELETE_MEMBER:
                for (int i = 0; i < newMembers.size(); i++) {
                    member = newMembers.get(i);
                    if (member != null) {
                        memberList.remove(member);
                    }
                }
                break;
        }
    }

    /**
     * Sorts in place, so each element needs a non-null limit and nickNamePinyin. Collections.sort
     * is stable, so members equal on both keys keep their relative order.
     */
    public void sortByLimitAndPinyin(List<GroupMember> members) {
        if (CollectionUtils.isEmpty(members)) {
            return;
        }

        Collections.sort(members, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember member1, GroupMember member2) {
                int result = compareLimit(member1.limit.getValue(), member2.limit.getValue());
                return result == 0 ? comparePinyin(member1.nickNamePinyin, member2.nickNamePinyin) : result;
            }
        });
    }

    /**
     * Ascending order: limits 1 and -1 compare as 1 against 3, so the -1 member comes after, and a
     * real limit of 3 ties with -1.
     */
    public int compareLimit(int limit1, int limit2) {
        // -1 视为 3，排在最后
        int left = limit1 == -1 ? 3 : limit1;
        int right = limit2 == -1 ? 3 : limit2;
        return Integer.compare(left, right);
    }

    /**
     * 首字母排序是按照首字母的unicode码从小到大排序，如：`阿`的首字母是`A`， 在字母`B`的前面
     */
    public int comparePinyin(String pinyin1, String pinyin2) {
        // String.compareTo compares UTF-16 code units, so uppercase sorts before lowercase, e.g.
        // "Zhang" before "li".
        return pinyin1.compareTo(pinyin2);
    }

    public enum RefreshMemberListTypeEnum {
        ADD_MEMBER, DELETE_MEMBER, UPDATE_MEMBER
    }
}
