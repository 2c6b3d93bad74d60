/*
 * Models an @ text message, keeping its plain text together with the structured elements of the
 * raw text content. The three-argument constructor takes the text explicitly; the two-argument one
 * reads it from the raw message, or uses "" when there is none.
 */
package me.ele.im.uikit.message.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMMsgStructElement;
import me.ele.im.uikit.MemberInfo;

public class StructAtMessage extends TextMessage {
    private List<EIMMsgStructElement> msgStructElements = new ArrayList<>();

    public StructAtMessage(MemberInfo member, EIMMessage rawMessage, String content) {
        super(member, rawMessage, MSG_TYPE_AT);
        this.content = content;

        if (rawMessage != null) {
            // Elements are copied into this message's own list, so later changes to the source
            // list do not reach it.
            this.msgStructElements.clear();
            EIMMessageContent messageContent = rawMessage.getContent();
            this.msgStructElements.addAll(((EIMMessageContent.EIMTextContent) messageContent).getStructElements());
        }
    }

    public StructAtMessage(MemberInfo member, EIMMessage rawMessage) {
        this(member, rawMessage, rawMessage == null ? "" :
                ((EIMMessageContent.EIMTextContent) rawMessage.getContent()).getContent());
    }

    public List<EIMMsgStructElement> getMsgStructElements() {
        return msgStructElements == null ? Collections.<EIMMsgStructElement>emptyList() : msgStructElements;
    }

    @Override
    public String getContent() {
        // Returns "" rather than null when no text was set.
        return content == null ? "" : content;
    }
}
