/*
 * A bottom bar for the member picker that shows a count label, a horizontal strip of the selected
 * members' avatars and an OK button. The owner calls initList once with an image loader, then
 * calls setSelectedData whenever the selection changes. OK taps are passed on to the registered
 * onClickOkListener. The nested MemberAdapter is distinct from the package-level MemberAdapter: it
 * keeps the given list by reference and binds only avatars.
 */
package me.ele.im.limoo.activity.member;

import me.ele.im.limoo.member_activity.bean.GroupMember;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;

public class BottomSelectView extends FrameLayout {
    private RecyclerView mList;
    private MemberAdapter memberAdapter;
    private TextView mTextTip;
    private TextView mTextOk;
    private onClickOkListener okListener;

    public void setOkListener(onClickOkListener okListener) {
        this.okListener = okListener;
    }

    public BottomSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.at_member_bottom_layout, this, true);
        mList = findViewById(R.id.select_member_list);
        // This is the nested adapter, and it has no image loader until initList runs.
        memberAdapter = new MemberAdapter();

        mTextTip = findViewById(R.id.tv_select_tip);
        mTextOk = findViewById(R.id.btn_ok);
        mTextOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
    }

    /**
     * Sets a horizontal layout and gives the adapter its loader before attaching the adapter to
     * the strip. Exceptions here are caught and printed.
     */
    public void initList(EIMImageLoaderAdapter imageLoader) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mList.setLayoutManager(linearLayoutManager);
            memberAdapter.setImageLoader(imageLoader);
            mList.setAdapter(memberAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the count label and whether OK is clickable, then redraws the strip. Example: three
     * members give a count of 3 and a clickable OK, while null or an empty list gives 0 and an OK
     * that does not respond to clicks.
     */
    public void setSelectedData(List<GroupMember> st) {
        if (mTextTip == null || mTextOk == null) {
            return;
        }
        String format = String.format("已选择(%d):", st != null ? st.size() : 0);
        mTextTip.setText(format);

        if (st == null || st.size() == 0) {
            mTextOk.setClickable(false);
        } else {
            mTextOk.setClickable(true);
        }

        // The list is stored by reference, so later changes to it appear on the next
        // notifyDataSetChanged.
        memberAdapter.setSelectData(st);

        memberAdapter.notifyDataSetChanged();
    }

    public static class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<GroupMember> groupMembers;
        private EIMImageLoaderAdapter imageLoader;

        public void setImageLoader(EIMImageLoaderAdapter imageLoader) {
            this.imageLoader = imageLoader;

        }

        public void setSelectData(List<GroupMember> st) {
            groupMembers = st;
        }

        @Override
        public int getItemCount() {
            return groupMembers == null ? 0 : groupMembers.size();
        }

        /**
         * Returns null when no list has been set or when pos is past the end, and onBindViewHolder
         * then leaves the row unbound.
         */
        private GroupMember getGroupMember(int pos) {
            if (groupMembers != null && pos < groupMembers.size()) {
                return groupMembers.get(pos);
            }
            return null;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return MemberViewHolder.create(parent);
        }

        /**
         * Binds only the avatar, using a quality of 24 dp converted to pixels for both sides, and
         * only when a loader has been set.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupMember groupMember = getGroupMember(position);
            if (groupMember == null) {
                return;
            }
            if (holder instanceof MemberViewHolder) {
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                if (imageLoader != null) {
                    int size = me.ele.im.base.utils.Utils.dp2px(memberViewHolder.mIcon.getContext(), 24);
                    EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(size, size);
                    imageLoader.loadImage(groupMember.avatar, memberViewHolder.mIcon, quality, 1);
                }
            }
        }
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;

        /**
         * The item is inflated without being attached, as RecyclerView expects, so the parent's
         * layout params still apply.
         */
        public static MemberViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.at_member_bottom_item, parent, false);
            return new MemberViewHolder(view);
        }

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Receives the OK button view that was tapped.
     */
    public interface onClickOkListener {
        void onClick(View view);
    }
}
