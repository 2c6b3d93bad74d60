/*
 * Adapts a plain AIM text body to EIMTextContent with type TEXT. getContent passes the text
 * through, and getStructElements always yields a new empty list, so a plain text message never
 * reports mentions.
 */
package me.ele.im.base.message.content;

import com.alibaba.dingpaas.aim.AIMMsgTextContent;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

public class EIMTextContentImpl implements EIMMessageContent.EIMTextContent {


    /**
     * 普通文本信息内容
     */
    private AIMMsgTextContent aimMsgTextContent;

    public EIMTextContentImpl(AIMMsgTextContent aimMsgTextContent) {
        this.aimMsgTextContent = aimMsgTextContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgTextContent != null) {
            return EIMMessage.ContentType.TEXT;
        }
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public String getContent() {
        //返回文本的具体内容
        if (aimMsgTextContent != null) {
            // The text is passed through unchanged, so a null text field reaches the caller; ""
            // covers only a missing wrapper.
            return aimMsgTextContent.text;
        }
        return "";
    }

    @Override
    public List<EIMMsgStructElement> getStructElements() {
        return new ArrayList<>();
    }
}
