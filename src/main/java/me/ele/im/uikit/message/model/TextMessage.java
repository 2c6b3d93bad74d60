/*
 * Plain text chat message that holds the text taken from the raw message's text content. It picks
 * a left or right text view holder according to the message direction.
 */
package me.ele.im.uikit.message.model;

import android.view.ViewGroup;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.LeftTextMessageViewHolder;
import me.ele.im.uikit.message.RightTextMessageViewHolder;

public class TextMessage extends Message {

    protected String content;

    public TextMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        // The text is read before delegating, so rawMessage must be non-null and carry text
        // content or this constructor throws.
        this(userInfo, rawMessage, ((EIMMessageContent.EIMTextContent) rawMessage.getContent()).getContent());
    }

    public TextMessage(MemberInfo userInfo, EIMMessage rawMessage, String content) {
        super(userInfo, rawMessage, MSG_TYPE_TEXT);
        this.content = content;
    }

    /**
     * For subclasses that pass their own message type; content stays null unless they set it.
     */
    public TextMessage(MemberInfo userInfo, EIMMessage rawMessage, int messageType) {
        super(userInfo, rawMessage, messageType);
    }

    public String getContent() {
        return content;
    }

    @Override
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        // A sent message uses the Right holder and a received one the Left holder.
        return isDirectionSend() ? RightTextMessageViewHolder.create(parent) : LeftTextMessageViewHolder.create(parent);
    }
}
