/*
 * Shows an incoming location message as a map image with a title and address under it. The
 * constructor converts the fixed 246dp by 75dp image size to pixels once. bindData refreshes
 * nickname and avatar, loads the map image through loadImageIm2 at that size, and wires the taps.
 * A tap on the image goes to onClickLocationMessage, and a tap on the avatar goes to
 * onAvatarAction.
 */
package me.ele.im.uikit.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.io.FileDownloadManager;
import me.ele.im.uikit.message.model.LocationMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.widget.AvatarView;

public class LeftLocationMessageViewHolder extends BaseMessageViewHolder {

    private final AvatarView avatar;
    private final ImageView imageView;
    private final TextView nickname;
    private TextView tvTitle;
    private TextView tvSubtitle;
    /**
     * Pixel values fixed for the holder's lifetime, so every location image is requested at the
     * same size whatever the message holds.
     */
    private final int imageFixedWidth;
    private final int imageFixedHeight;

    public static LeftLocationMessageViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.im_view_message_location_left, parent, false);
        return new LeftLocationMessageViewHolder(itemView);
    }

    private LeftLocationMessageViewHolder(View itemView) {
        super(itemView);
        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        imageView = (ImageView) itemView.findViewById(R.id.iv_location);
        nickname = (TextView) itemView.findViewById(R.id.nickname);
        // Assigns the download manager field held by the base class.
        fileDownloadManager = new FileDownloadManager(itemView.getContext());

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);

        Context context = itemView.getContext();
        imageFixedWidth = me.ele.im.uikit.internal.Utils.dp2px(context, 246f);
        imageFixedHeight = me.ele.im.uikit.internal.Utils.dp2px(context, 75f);
    }

    @Override
    void bindData(Message baseMessage) {
        final LocationMessage message = (LocationMessage) baseMessage;

        doSelfMemberInfoRefresh(baseMessage, false);
        refreshMemberInfo(baseMessage);
        loadImageIm2(message, imageView, imageFixedWidth, imageFixedHeight);
        // A plain listener with no debouncing, so each quick tap calls onClickLocationMessage
        // again.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLocationMessage(v, message);
            }
        });
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });

        // Title and address are set as they come, with no blank check or hiding.
        tvTitle.setText(message.getLocationTitle());
        tvSubtitle.setText(message.getLocationAddress());
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        // The avatar is loaded when forced or when member info is present; otherwise the previous
        // avatar stays.
        if (force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        // Role name and other name are joined by a dash only when a role name exists, then cut to
        // MAX_NAME_LEN unless isDealWithNickName handled the nickname.
        if (!isDealWithNickName(message, nickname)) {
            nickname.setText(
                Utils.subString(message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") +
                    message.getOtherShowName(), MAX_NAME_LEN, true));
        }
        if (TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
    }
}
