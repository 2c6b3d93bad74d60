/*
 * Binds the sorted member list to a RecyclerView and maps between index letters and row positions.
 * For each row it looks at that row and the one before it to decide whether to show a limit label,
 * a letter header or a blank spacer, then passes these flags to MemberViewHolder. New lists are
 * swapped in through DiffUtil, so only changed rows rebind. "↑" stands for every non-NORMAL row at
 * the top.
 */
package me.ele.im.limoo.member_activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.limoo.member_activity.bean.GroupMember;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;

public class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

    private EIMImageLoaderAdapter imageLoader;
    private List<GroupMember> memberList = new ArrayList<>();

    public MemberAdapter(EIMImageLoaderAdapter imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_member_item, parent, false);
        return new MemberViewHolder(root, imageLoader);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // Row 0 shows its limit label. A later MANAGER row shows its limit label and a spacer. Any
        // other row shows only a spacer when the previous row is NORMAL with the same letter, and
        // otherwise shows its letter header. For example, a NORMAL "B" after a NORMAL "A" shows
        // "B", and a second "B" shows a spacer.
        GroupMember member = memberList.get(position);

        boolean showLetter = false;
        boolean showWhiteSpace = false;
        boolean showLimit = false;
        if (position == 0) {
            showLimit = true;
        } else {
            if (member.limit != EIMGroupMemberTypeEnum.MANAGER) { // 非管理员
                GroupMember preMember = memberList.get(position - 1);
                if (preMember.limit == EIMGroupMemberTypeEnum.NORMAL && StringUtils.equals(preMember.letter, member.letter)) {
                    showWhiteSpace = true;
                } else {
                    showLetter = true;
                }
            } else { // 管理员
                showWhiteSpace = true;
                showLimit = true;
            }
        }

        // Only the last row gets the bottom line.
        holder.bindData(member, showLetter, showWhiteSpace, showLimit, position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return memberList != null ? memberList.size() : 0;
    }

    public void updateDataAndRefreshUI(List<GroupMember> newList) {
        if (newList == null) {
            return;
        }

        // The diff compares the old list with the new one before the field is replaced. With
        // detectMoves false, a member that changes position is reported as a removal plus an
        // insertion.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MemberItemDiffCallback(memberList, newList), false);
        // Keeps newList by reference, so changes made to it without another call here are not
        // dispatched to the view.
        memberList = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    // 字符"↑"对应列表顶部，即位置0
    public int getFirstPositionOfLetter(String letter) {
        // Returns -1 for an empty letter, an empty list or no match.
        if (TextUtils.isEmpty(letter) || CollectionUtils.isEmpty(memberList)) {
            return -1;
        }

        if (letter.equals("↑")) {
            return 0;
        }

        // Searches only NORMAL rows, so the result is the first NORMAL row with that letter, which
        // is where onBindViewHolder shows its letter header.
        for (int i = 0; i < memberList.size(); i++) {
            GroupMember member = memberList.get(i);
            if (member.limit == EIMGroupMemberTypeEnum.NORMAL && letter.equals(member.letter)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reverse of getFirstPositionOfLetter. Returns null for an empty list or an out-of-range
     * position, "↑" for any non-NORMAL row, and otherwise the row's letter.
     */
    public String getLetterInPosition(int position) {
        if (CollectionUtils.isEmpty(memberList)) {
            return null;
        }

        if (position < 0 || position >= memberList.size()) {
            return null;
        }

        GroupMember member = memberList.get(position);
        if (member.limit != EIMGroupMemberTypeEnum.NORMAL) {
            return "↑";
        } else {
            return member.letter;
        }
    }
}
