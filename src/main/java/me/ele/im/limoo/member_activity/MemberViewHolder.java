/*
 * Holds the views of one member row and fills them from a GroupMember and the visibility flags
 * that MemberAdapter works out. Every flag sets both the VISIBLE and the GONE state explicitly,
 * because a recycled holder keeps whatever its previous row left. Nickname text is reset the same
 * way, and the avatar is reloaded on each bind.
 */
package me.ele.im.limoo.member_activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.ele.im.base.utils.Utils;
import me.ele.im.limoo.member_activity.bean.GroupMember;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {

    private EIMImageLoaderAdapter imageLoader;

    private TextView letterView; // 首字母
    private ImageView avatarView; // 头像
    private TextView nicknameView;
    private TextView limitView;
    private View whiteSpaceView; // 分组留白
    private View dividerView; // 分界线
    private TextView bottomLineView; // 底线

    /**
     * Finds each child view once, so binding makes no findViewById calls. The inflated layout must
     * contain every id used here.
     */
    public MemberViewHolder(View itemView, EIMImageLoaderAdapter imageLoader) {
        super(itemView);

        this.imageLoader = imageLoader;

        letterView = itemView.findViewById(R.id.letter);
        avatarView = itemView.findViewById(R.id.avatar);
        nicknameView = itemView.findViewById(R.id.nickname);
        limitView = itemView.findViewById(R.id.limit);
        whiteSpaceView = itemView.findViewById(R.id.white_space);
        dividerView = itemView.findViewById(R.id.divider);
        bottomLineView = itemView.findViewById(R.id.bottom_line);
    }

    public void bindData(GroupMember member, boolean showLetter, boolean showWhiteSpace, boolean showLimit, boolean showBottomLine) {
        // 是否展示首字母
        if (showLetter) {
            letterView.setVisibility(View.VISIBLE);
            // Text is set only for a non-empty letter, so otherwise the view keeps its previous
            // text while it is shown.
            if (!TextUtils.isEmpty(member.letter)) {
                letterView.setText(member.letter);
            }
        } else {
            letterView.setVisibility(View.GONE);
        }

        // 是否显示分界线
        if (showWhiteSpace) {
            // The spacer and the divider always share one visibility.
            whiteSpaceView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            whiteSpaceView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        // 是否显示群员类型
        if (showLimit) {
            limitView.setVisibility(View.VISIBLE);
            // With a null limit the label is shown but keeps its previous text.
            if (member.limit != null) {
                limitView.setText(member.limit.getDesc());
            }
        } else {
            limitView.setVisibility(View.GONE);
        }

        // An empty nickname clears the recycled view's old name.
        if (!TextUtils.isEmpty(member.nickName)) {
            nicknameView.setText(member.nickName);
        } else {
            nicknameView.setText("");
        }

        // Requests a square avatar, 24dp converted to pixels by Utils.dp2px for both sides. With
        // no loader, the avatar view keeps whatever image it already has.
        if (imageLoader != null) {
            int avatarSize = Utils.dp2px(avatarView.getContext(), 24.0F);
            EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(avatarSize, avatarSize);
            imageLoader.loadImage(member.avatar, avatarView, quality, -1);
        }

        // Set on every bind, so a recycled former last row loses the line.
        if (showBottomLine) {
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setVisibility(View.GONE);
        }
    }
}
