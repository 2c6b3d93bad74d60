/*
 * Binds a MistMessage into the im_view_message_mist_left layout, reusing the mist rendering
 * inherited from MistMessageViewHolder and adding a nickname label, an avatar and a reply view.
 * create inflates the layout without attaching it to the parent, and the constructor looks up the
 * views. bindData then runs member info, the mist body, the nickname and avatar, and finally the
 * reply view, in that order.
 */
package me.ele.im.uikit.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MistMessage;
import me.ele.im.uikit.widget.AvatarView;
import me.ele.im.uikit.widget.MessageReplyView;

public class LeftMistMessageViewHolder extends MistMessageViewHolder {
    private TextView nickname;
    private AvatarView avatar;
    private MessageReplyView replyView;

    public static LeftMistMessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_mist_left, parent, false);
        return new LeftMistMessageViewHolder(root);
    }

    private LeftMistMessageViewHolder(View view) {
        super(view);
        // Fills the context and body fields declared by the superclass, so the inherited mist
        // rendering draws into message_bubble.
        context = view.getContext();
        nickname = (TextView) view.findViewById(R.id.nickname);
        avatar = (AvatarView) view.findViewById(R.id.avatar);
        body = (FrameLayout) view.findViewById(R.id.message_bubble);

        replyView = (MessageReplyView) view.findViewById(R.id.status_label);
    }

    MessageType getMessageType() {
        return MessageType.LEFT;
    }

    void bindData(Message message) {
        // Any message that is not a MistMessage returns here, and the row keeps whatever it showed
        // from its previous bind.
        if(message == null || !(message instanceof MistMessage)) return;

        refreshMemberInfo(message);
        refreshMist((MistMessage) message);
        doSelfMemberInfoRefresh(message, false);
        replyView.setData(messageReplyListener, message.getRawMessage(), message);
    }

    /**
     * The avatar reloads only when force is true or the message carries member data. The label is
     * hidden only when both the role name and the other name are empty.
     */
    void doSelfMemberInfoRefresh(Message message, boolean force) {
        if (message == null) {
            return;
        }

        if(force || !isEmptyMember(message)) {
            avatar.setData(imageLoader, message.getMemberInfo(), avatarQuality);
        }

        if(TextUtils.isEmpty(message.getShowRoleName())&& TextUtils.isEmpty(message.getOtherShowName())) {
            nickname.setVisibility(View.GONE);
        }else{
            nickname.setVisibility(View.VISIBLE);
        }
        if (!isDealWithNickName(message,nickname)) {
            // The "-" is added only after a non-empty role: role "Rider" with name "Tom" gives
            // "Rider-Tom", and an empty role gives "Tom". The result passes through
            // Utils.subString with limit 10, and is skipped when isDealWithNickName has already
            // handled the label.
            nickname.setText(Utils.subString(message.getShowRoleName()+(TextUtils.isEmpty(message.getShowRoleName())?"":"-")+message.getOtherShowName(), 10, true));
        }
    }

}
