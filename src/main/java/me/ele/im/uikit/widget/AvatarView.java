/*
 * Avatar widget made of an avatar image and a rank pendant image. setData loads the avatar through
 * the caller's image loader, passing the member's role id, or 0 without a role. It then calls
 * initRankData, which looks up a cached rank by member id. If the rank switch is on and a pendant
 * URL exists, the pendant is shown above or below the avatar; otherwise it is hidden. Every
 * branch, including failures, leaves the avatar horizontally centred.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;

import me.ele.im.base.rank.UserRankDetail;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.message.rank.UserRankController;

/**
 * 用户头像自定义视图
 */

public class AvatarView extends RelativeLayout {

    private ImageView mRankIv;
    private RoundedImageView mAvatarIv;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views directly to this RelativeLayout,
        // so the findViewById calls below search those children.
        View itemView = inflater.inflate(R.layout.im_view_avatar, this);
        mAvatarIv = itemView.findViewById(R.id.avatar_iv);
        mRankIv = itemView.findViewById(R.id.avatar_rank_bottom);
    }

    public RoundedImageView getAvatarImageView() {
        return mAvatarIv;
    }

    //设置用户头像
    public void setData(EIMImageLoaderAdapter imageLoader, MemberInfo info, EIMImageLoaderAdapter.Quality quality) {
        // A null loader or member returns early and leaves the current avatar and pendant as they
        // are.
        if (imageLoader == null || info == null) {
            return;
        }
        String path = info.avatar;
        int gradient = info.getRoleType() != null ? info.getRoleType().roleId() : 0;
        imageLoader.loadImage(path, mAvatarIv, quality, gradient);
        initRankData(imageLoader, info);
    }

    //设置用户等级标签
    private void initRankData(EIMImageLoaderAdapter imageLoader, MemberInfo info) {
        // The avatar's params are fetched before the try so the catch block can reset them as
        // well.
        LayoutParams avatarLp = (LayoutParams) mAvatarIv.getLayoutParams();
        try {
            UserRankDetail rank = getUserRankCache(info.id);
            if (LimooSwitchManager.beUseUserRank() && rank != null && !TextUtils.isEmpty(rank.getPendantUrl())) {
                mRankIv.setVisibility(VISIBLE);
                LayoutParams rankLp = (LayoutParams) mRankIv.getLayoutParams();
                // For "top", the pendant sits at the top edge and the avatar is pushed down 5dp.
                // Any other location, including null, places the pendant 35dp down with the avatar
                // at 0.
                if ("top".equals(rank.getPendantLocation())) {
                    rankLp.topMargin = 0;
                    avatarLp.topMargin = Utils.dp2px(getContext(), 5);
                } else {
                    rankLp.topMargin = Utils.dp2px(getContext(), 35);
                    avatarLp.topMargin = 0;
                }
                rankLp.addRule(CENTER_HORIZONTAL);
                mRankIv.setLayoutParams(rankLp);
                avatarLp.addRule(CENTER_HORIZONTAL);
                mAvatarIv.setLayoutParams(avatarLp);
                // The pendant is requested at 30dp square, with 0 as the loader's last argument.
                int size = Utils.dp2px(getContext(), 30);
                final EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(size, size);
                imageLoader.loadImage(rank.getPendantUrl(), mRankIv, quality, 0);
            } else {
                mRankIv.setVisibility(GONE);
                avatarLp.topMargin = 0;
                avatarLp.addRule(CENTER_HORIZONTAL);
                mAvatarIv.setLayoutParams(avatarLp);
            }
        } catch (Throwable e) {
            mRankIv.setVisibility(GONE);
            avatarLp.topMargin = 0;
            avatarLp.addRule(CENTER_HORIZONTAL);
            mAvatarIv.setLayoutParams(avatarLp);
        }
    }

    /**
     * A null or empty id returns null without reading the cache, which the caller treats as no
     * rank.
     */
    private UserRankDetail getUserRankCache(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            return UserRankController.RANK_CACHES.get(userId);
        }
        return null;
    }
}
