/*
 * Presents a plain AIM text body as a link message. The type is LINKED, and the text, size and
 * extension come from the text content. The picture URL, title and URL are always empty strings.
 */
package me.ele.im.base.message.content;

import com.alibaba.dingpaas.aim.AIMMsgTextContent;

import java.util.Collections;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

/**
 * 此处按照文本来进行处理
 */
public class EIMLinkContentImpl implements EIMMessageContent.EIMLinkedContent {

    /**
     * 普通文本信息内容
     */
    private AIMMsgTextContent aimMsgTextContent;

    public EIMLinkContentImpl(AIMMsgTextContent aimMsgTextContent) {
        this.aimMsgTextContent = aimMsgTextContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgTextContent != null) {
            return EIMMessage.ContentType.LINKED;
        }
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public long getSize() {
        //返回文本的字符数
        if (aimMsgTextContent != null && aimMsgTextContent.text != null) {
            // The count is String.length(), in UTF-16 units, so "hi😀" gives 4 rather than 3.
            return aimMsgTextContent.text.length();
        }
        return 0;
    }

    @Override
    public Map<String, String> getExtension() {
        //扩展字段，可选字段
        if (aimMsgTextContent != null) {
            // The text content's own map is returned; the empty map covers only a missing wrapper.
            return aimMsgTextContent.extension;
        }
        return Collections.emptyMap();
    }

    @Override
    public String getPicUrl() {
        //链接卡片的图片URL地址，可选字段
        return "";
    }

    @Override
    public String getText() {
        //文本内容
        if (aimMsgTextContent != null) {
            return aimMsgTextContent.text;
        }
        return "";
    }

    @Override
    public String getTitle() {
        //链接标题
        return "";
    }

    @Override
    public String getUrl() {
        //链接的URL地址
        return "";
    }

}
