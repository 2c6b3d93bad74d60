/*
 * Binds a received video message into a left-side row: the constructor fills the view fields that
 * the base video holder declares, and bindData resets the image, refreshes the sender info, then
 * hands the message to the base onBindData.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.VideoMessage;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.BubbleImageView;

public class LeftVideoMessageViewHolder extends BaseVideoMessageViewHolder {

    public static LeftVideoMessageViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_video_left, parent, false);
        return new LeftVideoMessageViewHolder(view);
    }

    private LeftVideoMessageViewHolder(View itemView) {
        super(itemView);
        this.avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        this.nickName = (TextView) itemView.findViewById(R.id.nickname);
        this.imageView = (BubbleImageView) itemView.findViewById(R.id.image);
        videoDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);
        videoSize = (TextView) itemView.findViewById(R.id.tv_video_size);
        bottomGradient = itemView.findViewById(R.id.im_video_bottom_gradient);
    }

    @Override
    void bindData(final Message message) {
        // The image is reset first, so a recycled row does not show the previous video's frame
        // while the new one binds.
        restoreInitState(imageView);
        VideoMessage videoMessage = (VideoMessage) message;
        doSelfMemberInfoRefresh(videoMessage, false);
        refreshMemberInfo(videoMessage);
        onBindData(videoMessage);
    }

    @Override
    void doSelfMemberInfoRefresh(Message data, boolean force) {
        // The avatar is loaded only when forced or when the member info is not empty.
        if (force || !isEmptyMember(data)) {
            avatar.setData(imageLoader, data.getMemberInfo(), avatarQuality);
        }
        if (!isDealWithNickName(data, nickName)) {
            // For role "Rider" and other name "Li" this builds "Rider-Li"; an empty role drops the
            // dash. The text is then cut to MAX_NAME_LEN.
            nickName.setText(Utils.subString(data.getShowRoleName() + (TextUtils.isEmpty(data.getShowRoleName()) ? "" : "-") + data.getOtherShowName(), MAX_NAME_LEN, true));
        }
        // Visibility is decided after the text is set; the row is hidden when both names are
        // empty.
        if (TextUtils.isEmpty(data.getShowRoleName()) && TextUtils.isEmpty(data.getOtherShowName())) {
            nickName.setVisibility(View.GONE);
        } else {
            nickName.setVisibility(View.VISIBLE);
        }
    }
}
