/*
 * Binds the user's own video message. The constructor fills view fields inherited from
 * BaseVideoMessageViewHolder plus this class's play icon, indicators and media progress. bindData
 * resets the image, refreshes sender name and avatar, lets onBindData bind the video, sets up
 * indicators if allowed, then uses the message status to show either a percentage progress overlay
 * or the play icon.
 */
package me.ele.im.uikit.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.VideoMessage;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.BubbleImageView;
import me.ele.im.uikit.widget.MediaProgress;

public class RightVideoMessageViewHolder extends BaseVideoMessageViewHolder {

    private ImageView imageViewPlay;
    private TextView readIndicator;
    private ImageView sendIndicator;
    private MediaProgress progressMedia;

    public static RightVideoMessageViewHolder create(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_view_message_video_right, container, false);
        return new RightVideoMessageViewHolder(view);
    }

    private RightVideoMessageViewHolder(View view) {
        super(view);
        // avatar, nickName, imageView and the other unprefixed fields are not declared here, so
        // they belong to the base class and must be assigned before bindData runs.
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        nickName = (TextView) view.findViewById(R.id.nickname);
        imageView = (BubbleImageView) view.findViewById(R.id.image);
        videoDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        videoSize = (TextView) view.findViewById(R.id.tv_video_size);
        bottomGradient = view.findViewById(R.id.im_video_bottom_gradient);
        imageViewPlay = (ImageView) view.findViewById(R.id.iv_video_play);

        readIndicator = (TextView) view.findViewById(R.id.read_indicator);
        sendIndicator = (ImageView) view.findViewById(R.id.send_indicator);
        progressIndicator = (ProgressBar) view.findViewById(R.id.progress_indicator);

        progressMedia = (MediaProgress) view.findViewById(R.id.media_progress);
    }

    @Override
    void bindData(final Message message) {
        restoreInitState(imageView);
        final VideoMessage videoMessage = (VideoMessage) message;

        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        onBindData(videoMessage);

        if (videoMessage.canShowIndicators()) {
            Utils.setupIndicators(this, videoMessage, readIndicator, sendIndicator, progressIndicator);
        }

        if (videoMessage.canSelfShowName()) {
            nickName.setVisibility(View.VISIBLE);
        } else {
            nickName.setVisibility(View.GONE);
        }
        //发送中展示MediaProgress
        if (2 == videoMessage.getStatus()) {
            progressMedia.setVisibility(View.VISIBLE);
            imageViewPlay.setVisibility(View.GONE);
            // The sending progress is scaled by 100 and truncated, so a value of 0.456 gives 45.
            int progress = (int) (videoMessage.getSendingProgress() * 100.0);
            progressMedia.setProgress(progress);
        } else {
            progressMedia.setVisibility(View.GONE);
            imageViewPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean forceUpdate) {
        //如果成员为空，先不显示头像
        if (forceUpdate || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
        nickName.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
    }
}
