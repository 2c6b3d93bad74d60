/*
 * Holds a message made of several text segments, each with its own list of target links, plus an
 * overall content text. One constructor takes content and segments directly and sets the isUrl
 * flag; the other parses them from the raw custom content's JSON data and leaves the flag false.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.MemberInfo;

public class MultiTextMessage extends CustomMessage {

    public static class TextClickItem {
        public String content;
        public List<MsgTargetUrl> targetUrlList;
    }

    /**
     * 多文本消息类型
     */
    public List<TextClickItem> textMsgList;

    /**
     * 消息文本内容
     */
    public String content;

    private boolean isUrl = false;

    public MultiTextMessage(MemberInfo memberInfo, String content, List<TextClickItem> textMsgList, EIMMessage rawMessage) {
        super(memberInfo, rawMessage, MSG_TYPE_MULTI_TEXT);
        this.content = content;
        this.textMsgList = textMsgList;
        this.isUrl = true;
    }

    public MultiTextMessage(MemberInfo memberInfo, EIMMessage rawMessage) {
        super(memberInfo, rawMessage, MSG_TYPE_MULTI_TEXT);
        if (rawMessage == null) {
            return;
        }

        // The content is cast to a custom content; empty data or JSON that fails to parse leaves
        // content and textMsgList null.
        String data = ((EIMCustomContentImpl) rawMessage.getContent()).getData();
        if (TextUtils.isEmpty(data)) {
            return;
        }

        MultiTextMessage mesg = null;
        try {
            // Gson fills a temporary instance, and only its content and textMsgList are copied
            // over.
            mesg = GsonUtils.singleton().fromJson(data, MultiTextMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mesg == null) {
            return;
        }
        this.content = mesg.content;
        this.textMsgList = mesg.textMsgList;
    }

    public String getContent() {
        return content;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public List<TextClickItem> getClickMsgList() {
        return this.textMsgList;
    }
}
