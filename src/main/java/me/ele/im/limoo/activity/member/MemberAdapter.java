package me.ele.im.limoo.activity.member;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.limoo.member_activity.MemberViewHolder;
import me.ele.im.limoo.member_activity.bean.GroupMember;
import me.ele.im.location.SearchView;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;

/**
 * The members of the @ dialog. A tap mentions one member at once; in multi-check mode taps
 * collect members for the bottom bar instead. A search narrows the list by name.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

    public interface onSearchChangelistener {
        void onChange(String query, List<GroupMember> newList);
    }

    private final EIMImageLoaderAdapter imageLoader;
    /**
     * When no query is active, shownMembers is the very same list object as allMembers.
     */
    private List<GroupMember> allMembers = new ArrayList<>();
    private List<GroupMember> shownMembers = new ArrayList<>();
    private final List<GroupMember> selectMember = new ArrayList<>();
    private boolean multiCheck;
    private String query = "";
    private IMemberClickListener memberClickListener;
    private onSearchChangelistener searchChangelistener;
    private BottomSelectView bottomView;
    private SearchView searchView;

    public MemberAdapter(EIMImageLoaderAdapter imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMemberClickListener(IMemberClickListener listener) {
        this.memberClickListener = listener;
    }

    public void setOnSearchStateChangelistener(onSearchChangelistener listener) {
        this.searchChangelistener = listener;
    }

    public void setBottomView(BottomSelectView bottomView) {
        this.bottomView = bottomView;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * This is the adapter's own list, not a copy. Changes made by a caller show at the next
     * onSelectDataChange.
     */
    public List<GroupMember> getSelectMember() {
        return selectMember;
    }

    /** Switches multi-check on or off; returns whether it is now on. Leaving it clears the choice. */
    public boolean refreshMultiCheckState() {
        // Calling this twice returns to the starting mode, but with the selection emptied.
        multiCheck = !multiCheck;
        if (!multiCheck) {
            selectMember.clear();
        }
        onSelectDataChange();
        return multiCheck;
    }

    public void initState() {
        multiCheck = false;
        selectMember.clear();
        query = "";
        shownMembers = allMembers;
        onSelectDataChange();
    }

    /** The chosen members changed (here or in the edit panel): show them again. */
    public void onSelectDataChange() {
        if (bottomView != null) {
            bottomView.setVisibility(multiCheck ? View.VISIBLE : View.GONE);
            bottomView.setSelectedData(selectMember);
        }
        notifyDataSetChanged();
    }

    public void onSearch(String text) {
        // Null counts as an empty query, which shows the full list unfiltered.
        query = text == null ? "" : text;
        shownMembers = TextUtils.isEmpty(query) ? allMembers : Utils.findName(allMembers, query);
        notifyDataSetChanged();
        if (searchChangelistener != null) {
            searchChangelistener.onChange(query, shownMembers);
        }
    }

    public void updateDataAndRefreshUI(List<GroupMember> members, boolean isSelfManager) {
        // The current query is kept and applied to the new members, so an active search survives a
        // refresh.
        allMembers = members == null ? new ArrayList<GroupMember>() : members;
        shownMembers = TextUtils.isEmpty(query) ? allMembers : Utils.findName(allMembers, query);
        notifyDataSetChanged();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_member_item, parent, false);
        return new MemberViewHolder(root, imageLoader);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final GroupMember member = shownMembers.get(position);
        // A header shows for a NORMAL member whose letter differs from the previous row's. For
        // example, letters A, A, B give headers at rows 0 and 2.
        boolean showLetter = member.limit == EIMGroupMemberTypeEnum.NORMAL && !TextUtils.isEmpty(member.letter)
                && (position == 0 || !member.letter.equals(shownMembers.get(position - 1).letter));
        holder.bindData(member, showLetter, false, false, position == getItemCount() - 1);
        holder.itemView.setSelected(selectMember.contains(member));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside multi-check, a tap mentions this member at once. The list passed on is
                // immutable.
                if (!multiCheck) {
                    if (memberClickListener != null) {
                        memberClickListener.onItemClick(v, Collections.singletonList(member));
                    }
                    return;
                }
                // Toggles membership by equals, then redraws the bottom bar and the rows after
                // each change.
                if (selectMember.contains(member)) {
                    selectMember.remove(member);
                } else {
                    selectMember.add(member);
                }
                onSelectDataChange();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownMembers == null ? 0 : shownMembers.size();
    }

    public int getFirstPositionOfLetter(String letter) {
        if (TextUtils.isEmpty(letter) || shownMembers == null) {
            return -1;
        }
        // The arrow is the label getLetterInPosition gives non-NORMAL members; it jumps to row 0.
        if (letter.equals("↑")) {
            return 0;
        }
        for (int i = 0; i < shownMembers.size(); i++) {
            GroupMember member = shownMembers.get(i);
            if (member.limit == EIMGroupMemberTypeEnum.NORMAL && letter.equals(member.letter)) {
                return i;
            }
        }
        // Returns -1 when no NORMAL member in the shown list has that letter.
        return -1;
    }

    public String getLetterInPosition(int position) {
        if (shownMembers == null || position < 0 || position >= shownMembers.size()) {
            return null;
        }
        GroupMember member = shownMembers.get(position);
        // Returning the arrow for non-NORMAL members keeps the index bar in step with
        // getFirstPositionOfLetter.
        return member.limit != EIMGroupMemberTypeEnum.NORMAL ? "↑" : member.letter;
    }
}
