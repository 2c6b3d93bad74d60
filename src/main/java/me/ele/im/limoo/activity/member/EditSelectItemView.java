package me.ele.im.limoo.activity.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.limoo.member_activity.bean.GroupMember;
import me.ele.im.uikit.EIMImageLoaderAdapter;

/** The members chosen for @: each can be removed; OK sends the mention. */
public class EditSelectItemView extends FrameLayout {

    public interface onDataChangeListener {
        void onChange();

        void onOkClick();
    }

    /**
     * Shared with whoever calls setSelectItems. Tapping a row removes the member from that same
     * list.
     */
    private List<GroupMember> selectItems = new ArrayList<>();
    private onDataChangeListener listener;
    private EIMImageLoaderAdapter imageLoader;
    private final RecyclerView list;

    public EditSelectItemView(Context context) {
        this(context, null);
    }

    public EditSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(0xFF2897FF);
        ok.setGravity(Gravity.END);
        // Padding values here are raw pixels, not dp.
        ok.setPadding(24, 24, 24, 24);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only forwards the tap; the view neither hides nor clears itself.
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new Adapter());
        content.addView(ok);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content);
        // Hidden until show(), so the host decides when the panel appears.
        setVisibility(GONE);
    }

    public void setImageLoader(EIMImageLoaderAdapter imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** The adapter's own selection list: removing here changes it. */
    public void setSelectItems(List<GroupMember> items) {
        this.selectItems = items == null ? new ArrayList<GroupMember>() : items;
    }

    public void setOnDataChanger(onDataChangeListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The list may have changed while the view was hidden, so the rows are rebuilt before it
        // becomes visible.
        list.getAdapter().notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setTextColor(0xFF333333);
            tv.setPadding(24, 16, 24, 16);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click handler captures the member, not the position, so it stays correct after
            // earlier rows are removed.
            final GroupMember member = selectItems.get(position);
            ((TextView) holder.itemView).setText(member.nickName + "  移除");
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) matches by equals, not by index. onChange then lets the owner
                    // redraw its own view of the selection.
                    selectItems.remove(member);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onChange();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectItems.size();
        }
    }
}
