/*
 * Helper routines for the @-member picker. They convert EIMGroupMember lists into GroupMember
 * rows, leaving out the current user, and derive a pinyin sort key and an index letter for each
 * row. They then sort rows by role and pinyin, collect the distinct index letters, filter rows by
 * name, and turn the selection into TextAtModel mention objects. A synthetic "all members" row is
 * marked by having no eimUserId and a nickname that starts with ALL_PEOPLE or SINGLE_ALL_PEOPLE.
 * The filter, mention and label code all depend on that marker. moveToPosition scrolls the list to
 * a row, for example when a letter is tapped.
 */
package me.ele.im.limoo.activity.member;

import me.ele.im.limoo.member_activity.bean.GroupMember;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.uikit.text.TextAtModel;
import me.ele.pinyin.PinyinHelper;

public class Utils {

    /**
     * Prefixes that isAllMember matches against the start of a nickname. These are public static
     * but not final.
     */
    public static String ALL_PEOPLE = "所有人";
    public static String SINGLE_ALL_PEOPLE = "以下所有成员";

    /**
     * True only when all three hold: the nickname is non-empty, there is no user id, and the
     * nickname starts with one of the two prefixes. A real member whose nickname starts with a
     * prefix is not matched, because it has a user id.
     */
    public static boolean isAllMember(GroupMember member) {
        if (member == null) {
            return false;
        }

        if (!TextUtils.isEmpty(member.nickName) && member.eimUserId == null &&
                (member.nickName.startsWith(ALL_PEOPLE) || member.nickName.startsWith(SINGLE_ALL_PEOPLE))) {
            return true;
        }

        return false;
    }

    /**
     * Builds the all-members row. With screenName ALL_PEOPLE and 5 members, the nickname becomes
     * ALL_PEOPLE + "(5)", which isAllMember then recognises by its prefix and its null id.
     */
    public static GroupMember createAllMember(String screenName, List<GroupMember> members) {
        GroupMember allMember = new GroupMember();
        // For a null or empty list, the returned row has no nickname, so isAllMember reports false
        // for it.
        if (CollectionUtils.isEmpty(members)) {
            return allMember;
        }

        allMember.nickName = screenName + "(" + members.size() + ")";
        allMember.eimUserId = null;
        return allMember;
    }

    //根据输入字符串搜索成员
    public static List<GroupMember> findName(List<GroupMember> members, String str) {
        // An empty query returns the given list itself, unfiltered, so all-member rows stay in the
        // result.
        if (TextUtils.isEmpty(str)) {
            return members;
        }

        List<GroupMember> memberList = new ArrayList<>();
        if (CollectionUtils.isEmpty(members)) {
            return memberList;
        }

        for (GroupMember member : members) {
            if (member == null) {
                continue;
            }

            if (TextUtils.isEmpty(member.nickName)) {
                continue;
            }
            //过滤掉@所有人之类的情况
            if (member.eimUserId == null) {
                continue;
            }
            // A plain case-sensitive substring match on the display name, not on the pinyin.
            if (member.nickName.contains(str)) {
                memberList.add(member);
            }
        }

        return memberList;
    }

    /**
     * Handles three cases from the rows currently attached. A target above the first attached row
     * is jumped to directly. A target among the attached rows is smooth-scrolled up to the top of
     * the list. A target below the last attached row is jumped to, and then the method runs once
     * more after 100 ms.
     */
    public static void moveToPosition(RecyclerView recyclerView, int position, boolean isRetry) {
        if (recyclerView == null) {
            return;
        }

        // 第一个可见位置
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstItem) {
            // 如果跳转位置在firstItem 之前(滑出屏幕的情况)，就用scrollToPosition直接跳转
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），
            // smoothScrollBy来滑动到指定位置
            int index = position - firstItem;
            if (index >= 0 && index < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(index).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在lastItem 之后，则先调用scrollToPosition跳转到指定位置，
            // 延时后再重试一次滑动到指定位置
            if (isRetry) {
                return;
            }
            recyclerView.scrollToPosition(position);
            // The delay lets the layout attach rows near the target, so the second pass can take
            // the smooth-scroll branch.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToPosition(recyclerView, position, true);
                }
            }, 100L);
        }
    }

    /**
     * 1、按照limit从小到大排(limit为-1时按3处理)
     * 2、按照nickNamePinYin排(小E排在最前)
     */
    public static void sortByLimitAndPinyin(List<GroupMember> members) {
        // Sorts in place. Rows are ordered by compareLimit first, and rows with equal limit are
        // ordered by pinyin.
        if (CollectionUtils.isEmpty(members)) {
            return;
        }

        Collections.sort(members, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember o1, GroupMember o2) {
                int limitResult = compareLimit(o1.limit.getValue(), o2.limit.getValue());
                if (limitResult != 0) {
                    return limitResult;
                }

                String o1Pinyin = o1.nickNamePinyin;
                String o2Pinyin = o2.nickNamePinyin;

                // Replacing the XiaoE key with "aaaaaaaa" places it ahead of pinyin keys such as
                // "bo" or "an" in the same limit group.
                if (o1.isXiaoE()) {
                    o1Pinyin = "aaaaaaaa";
                }
                if (o2.isXiaoE()) {
                    o2Pinyin = "aaaaaaaa";
                }

                return comparePinyin(o1Pinyin, o2Pinyin);
            }
        });
    }

    /**
     * -1 is treated as 3 before comparing. For example, limits 1 and -1 compare as 1 against 3, so
     * the limit-1 row comes first.
     */
    private static int compareLimit(int limit1, int limit2) {
        if (limit1 == -1) {
            limit1 = 3;
        }

        if (limit2 == -1) {
            limit2 = 3;
        }

        return Integer.compare(limit1, limit2);
    }

    /**
     * Compares by Java String code-unit order, so keys that start with '~' (0x7E) sort after all
     * lowercase letter keys.
     */
    private static int comparePinyin(String a, String b) {
        return a.compareTo(b);
    }


    // 把已选择的成员转成textAtModel
    public static List<TextAtModel> transformToTextAtModel(List<GroupMember> selectedMember) {
        // Returns an empty list for null or empty input. Null rows are skipped.
        List<TextAtModel> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(selectedMember)) {
            return list;
        }

        for (GroupMember member : selectedMember) {
            if (member == null) {
                continue;
            }

            // A row without a user id becomes the single all-at model if isAllMember matches it,
            // and is dropped otherwise.
            if (member.eimUserId == null) {
                if (isAllMember(member)) {
                    list.add(TextAtModel.createAllAtModel());
                }
                continue;
            }

            String nickName = member.nickName;
            // Each mention gets its own EIMUserId, built from the member's uid and domain.
            EIMUserId userId = new EIMUserId(member.eimUserId.uid, member.eimUserId.domain);

            TextAtModel model = new TextAtModel(nickName, userId);
            list.add(model);
        }

        return list;
    }

    /**
     * Collects the distinct index letters in the order they first appear. It counts only NORMAL,
     * non-XiaoE members that have a letter, so letters of managers, owners and XiaoE add no
     * entries.
     */
    public static List<String> getLettersFromMember(List<GroupMember> members) {
        List<String> list = new ArrayList<>();

        for (GroupMember groupMember : members) {
            if (groupMember == null) {
                continue;
            }
            if (TextUtils.isEmpty(groupMember.letter)) {
                continue;
            }
            if (groupMember.limit != EIMGroupMemberTypeEnum.NORMAL) {
                continue;
            }
            if (groupMember.isXiaoE()) {
                continue;
            }

            if (!list.contains(groupMember.letter)) {
                list.add(groupMember.letter);
            }
        }

        return list;
    }

    /**
     * Looks at the first entry whose uid matches and returns whether that entry is MANAGER or
     * OWNER. Any later entries with the same uid are never checked.
     */
    public static boolean isManager(List<EIMGroupMember> members, String uid) {
        if (TextUtils.isEmpty(uid) || members == null || members.size() == 0) {
            return false;
        }

        for (EIMGroupMember member : members) {
            if (member == null) {
                continue;
            }
            if (member.getEIMUserId() == null) {
                continue;
            }

            if (uid.equals(member.getEIMUserId().uid)) {
                if (member.getLimit() == EIMGroupMemberTypeEnum.MANAGER || member.getLimit() == EIMGroupMemberTypeEnum.OWNER) {
                    return true;
                }else {
                    return false;
                }
            }
        }

        return false;
    }

    //注意：排除掉自己
    public static List<GroupMember> transformToGroupMemberExCurUid(Context context, List<EIMGroupMember> eimGroupMembers, String curUserUid) {
        // Rows without a user id, and the row whose uid equals curUserUid, are left out. Each
        // other row copies the group id, user id, nickname, avatar and role, and gets a pinyin key
        // and an index letter.
        List<GroupMember> members = new ArrayList<>();

        if (CollectionUtils.isEmpty(eimGroupMembers)) {
            return members;
        }

        PinyinHelper pinyinHelper = PinyinHelper.getInstance(context);
        for (EIMGroupMember eimGroupMember : eimGroupMembers) {
            if (eimGroupMember == null || eimGroupMember.getEIMUserId() == null) {
                continue;
            }

            if (!curUserUid.equals(eimGroupMember.getEIMUserId().uid)) {
                GroupMember member = new GroupMember();
                member.groupId = eimGroupMember.getGroupId();
                member.eimUserId = eimGroupMember.getEIMUserId();
                member.nickName = eimGroupMember.getNickName();

                // Derives the key and letter. An empty result gives letter "#" and key "~".
                // "Zhang" gives letter "Z" and key "zhang". "li" gives "L" and key "li". "3ab"
                // gives "#" and key "~3ab", which sorts after letter keys.
                String pinying = pinyinHelper.toPinyin(eimGroupMember.getNickName(), "");
                if (TextUtils.isEmpty(pinying)) {
                    member.letter = "#";
                    pinying = "~";
                } else {
                    char c = pinying.charAt(0);
                    boolean isUpper = (c >= 'A' && c <= 'Z');
                    boolean isLower = (c >= 'a' && c <= 'z');

                    if (isUpper || isLower) {
                        if (isUpper) {
                            member.letter = pinying.substring(0, 1);
                            // Lowering only the first character keeps keys that start with upper
                            // and lower case letters in the same part of the sort order.
                            pinying = firstCharToLower(pinying);
                        } else {
                            member.letter = pinying.substring(0, 1).toUpperCase();
                        }
                    } else {
                        pinying = "~" + pinying;
                        member.letter = "#";
                    }
                }
                member.nickNamePinyin = pinying;
                member.avatar = eimGroupMember.getAvatar();
                // The role used for sorting, labels and letters comes from getDDMemberRoleType.
                member.limit = eimGroupMember.getDDMemberRoleType();

                members.add(member);
            }
        }

        return members;
    }

    /**
     * Returns null or empty input unchanged. Otherwise it lowercases only the first character, so
     * "Zhang" becomes "zhang".
     */
    private static String firstCharToLower(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        String firstCharLower = str.substring(0, 1).toLowerCase();
        if (str.length() == 1) {
            return firstCharLower;
        } else {
            return firstCharLower + str.substring(1);
        }
    }
}
