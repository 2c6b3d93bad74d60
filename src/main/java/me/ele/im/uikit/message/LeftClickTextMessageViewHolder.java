/*
 * Shows an incoming text message whose text has clickable parts. bindData casts to
 * MultiTextMessage, refreshes nickname and avatar, and lets Utils.setClickMessage fill the text
 * view with taps routed to msgCallback. It then wires the avatar tap and hands the raw message to
 * the reply label. doSelfMemberInfoRefresh builds the nickname and loads the avatar.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.MessageReplyView;

public class LeftClickTextMessageViewHolder extends BaseMessageViewHolder {

    private final TextView textView;
    private final TextView nickname;
    private final AvatarView avatar;
    /**
     * The status label in the layout, used as a reply view and bound with the reply listener on
     * every bind.
     */
    private MessageReplyView replyView;

    /**
     * Built in the constructor with a SimpleOnGestureListener, whose callbacks do nothing unless
     * overridden.
     */
    GestureDetectorCompat detector;

    public static LeftClickTextMessageViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.im_view_message_text_left, parent, false);
        return new LeftClickTextMessageViewHolder(itemView);
    }

    private LeftClickTextMessageViewHolder(View itemView) {
        super(itemView);
        avatar = (AvatarView) itemView.findViewById(R.id.avatar);
        textView = (TextView) itemView.findViewById(R.id.text);
        nickname = (TextView) itemView.findViewById(R.id.nickname);
        replyView = (MessageReplyView) itemView.findViewById(R.id.status_label);
        detector = new GestureDetectorCompat(itemView.getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    @Override
    protected View getMainView() {
        return textView;
    }

    @Override
    void bindData(Message message) {
        // Unchecked cast: binding any other message type throws ClassCastException here, so the
        // caller must route only MultiTextMessage to this holder.
        MultiTextMessage multiTextMessage = (MultiTextMessage) message;
        doSelfMemberInfoRefresh(message, false);
        refreshMemberInfo(message);
        Utils.setClickMessage(textView, multiTextMessage, msgCallback);
        // Asks for a fresh measure pass after setClickMessage has replaced the text content of a
        // possibly recycled view.
        textView.requestLayout();
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onAvatarAction(v.getContext(), message);
            }
        });
        // The reply view gets both the raw message and the wrapper being bound.
        replyView.setData(messageReplyListener, multiTextMessage.getRawMessage(), message);
    }

    @Override
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        // Nickname is hidden only when both the role name and the other name are empty.
        if (TextUtils.isEmpty(message.getShowRoleName()) && TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
        if (!isDealWithNickName(message, nickname)) {
            nickname.setText(
                Utils.subString(message.getShowRoleName() + (TextUtils.isEmpty(message.getShowRoleName()) ? "" : "-") + message.getOtherShowName(),
                    MAX_NAME_LEN, true));
        }
        // With force false and empty member info, the avatar keeps whatever it last showed; the
        // nickname is already updated above.
        if (!force && isEmptyMember(message)) {
            return;
        }
        avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
    }
}
