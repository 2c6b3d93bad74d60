/*
 * Binds a multi-text message shown on the current user's side: the text bubble, the send and read
 * indicators, the avatar, the nickname and an optional reply-status label. The text and its click
 * handling are delegated to Utils.setClickMessage. The reply label's text comes from
 * messageReplyListener when one is set.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import me.ele.im.uikit.R;
import me.ele.im.uikit.color.MsgBubbleColor;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.widget.AvatarView;

public class RightClickTextMessageViewHolder extends BaseMessageViewHolder {

    private final TextView readIndicator;

    private final ImageView sendIndicator;

    private final ProgressBar progressBar;

    private final AvatarView avatar;

    private final TextView nickName;

    private final TextView textView;

    /**
     * 回复状态view
     */
    private final TextView rightReplyStatus;

    GestureDetectorCompat detector;

    public static RightClickTextMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_text_right, parent, false);
        return new RightClickTextMessageViewHolder(root);
    }

    private RightClickTextMessageViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        nickName = itemView.findViewById(R.id.nickname);
        textView = itemView.findViewById(R.id.text);
        readIndicator = itemView.findViewById(R.id.read_indicator);
        sendIndicator = itemView.findViewById(R.id.send_indicator);
        progressBar = itemView.findViewById(R.id.progress_indicator);
        detector = new GestureDetectorCompat(itemView.getContext(), new GestureDetector.SimpleOnGestureListener());
        // The bubble colour is applied once, when the holder is built, rather than on each bind.
        MsgBubbleColor.getInstance().updateColor(textView);
        rightReplyStatus = itemView.findViewById(R.id.tv_right_reply_status);
    }

    @Override
    void bindData(Message baseMessage) {
        // The caller must pass a MultiTextMessage; any other type makes this cast throw
        // ClassCastException.
        MultiTextMessage message = (MultiTextMessage) baseMessage;
        doSelfMemberInfoRefresh(baseMessage, false);
        refreshMemberInfo(baseMessage);
        Utils.setClickMessage(textView, message, msgCallback);
        // Asks for a new measure of the bubble after its text and spans change.
        textView.requestLayout();
        // Indicators are updated only for messages that allow them.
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

        // Without a listener, the label is hidden. With one, it shows the status computed from the
        // raw message's extension, and an empty status hides it.
        if (messageReplyListener == null) {
            rightReplyStatus.setVisibility(View.GONE);
        } else {
            final String replyStatus = messageReplyListener.getMessageRightReplyStatus(getMsgExtend(message.getRawMessage()));
            if (!TextUtils.isEmpty(replyStatus)) {
                rightReplyStatus.setText(replyStatus);
                rightReplyStatus.setVisibility(View.VISIBLE);
            } else {
                rightReplyStatus.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected View getMainView() {
        return textView;
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        nickName.setText(Utils.subString(message.getSelfShowName(), MAX_NAME_LEN, true));
        if (force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }
    }
}
