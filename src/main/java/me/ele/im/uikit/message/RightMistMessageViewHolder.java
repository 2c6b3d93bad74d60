/*
 * Right-aligned chat row for mist messages, built on MistMessageViewHolder, from which it inherits
 * refreshMist and the body field. The constructor points body at the message bubble, and
 * getMainView and getMessageType report that bubble and MessageType.RTGHT to the shared code.
 * bindData fills the row only for MistMessage instances. It sets sender info, the mist content,
 * delivery indicators, the avatar tap and an optional reply status text that comes from
 * messageReplyListener.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MistMessage;
import me.ele.im.uikit.widget.AvatarView;

public class RightMistMessageViewHolder extends MistMessageViewHolder {

    private final AvatarView avatar;
    private final TextView nickName;
    private final TextView readIndicator;
    private final ImageView sendIndicator;
    private final ProgressBar progressBar;
    private final TextView rightReplyStatus;

    private RightMistMessageViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        nickName = itemView.findViewById(R.id.nickname);
        // body is inherited; the cast ties it to the bubble FrameLayout that getMainView later
        // returns.
        body = (FrameLayout) itemView.findViewById(R.id.message_bubble);
        readIndicator = itemView.findViewById(R.id.read_indicator);
        sendIndicator = itemView.findViewById(R.id.send_indicator);
        progressBar = itemView.findViewById(R.id.progress_indicator);
        rightReplyStatus = itemView.findViewById(R.id.tv_right_reply_status);
    }

    public static RightMistMessageViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_mist_right, parent, false);
        return new RightMistMessageViewHolder(itemView);
    }

    @Override
    MessageType getMessageType() {
        return MessageType.RTGHT;
    }

    @Override
    protected View getMainView() {
        return body;
    }

    @Override
    void bindData(final Message message) {
        // For any other message type the row is left untouched, including the views from a
        // previous binding.
        if (message != null && message instanceof MistMessage) {
            doSelfMemberInfoRefresh(message, false);
            refreshMemberInfo(message);

            MistMessage mistMessage = (MistMessage) message;
            refreshMist(mistMessage);

            if (message.canShowIndicators()) {
                Utils.setupIndicators(this, message, readIndicator, sendIndicator, progressBar);
            }

            avatar.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    onAvatarAction(v.getContext(), message);
                }
            });

            if (message.canSelfShowName()) {
                nickName.setVisibility(View.VISIBLE);
            } else {
                nickName.setVisibility(View.GONE);
            }

            // The status is hidden when no listener is set or when the listener returns an empty
            // string; a non-empty status is shown as the label's text.
            if (messageReplyListener == null) {
                rightReplyStatus.setVisibility(View.GONE);
            } else {
                // The listener is queried on every bind with getMsgExtend of the raw message, so
                // the label follows the latest answer.
                String status = messageReplyListener.getMessageRightReplyStatus(getMsgExtend(message.getRawMessage()));
                if (!TextUtils.isEmpty(status)) {
                    rightReplyStatus.setText(status);
                    rightReplyStatus.setVisibility(View.VISIBLE);
                } else {
                    rightReplyStatus.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean update) {
        // The limit of 10 is passed directly instead of MAX_NAME_LEN; the name is set before the
        // avatar check, so it updates even when the avatar does not.
        nickName.setText(Utils.subString(message.getSelfShowName(), 10, true));
        if (update || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }
}
