/*
 * Adapts an AIM custom message body whose payload is its binaryData. getData exposes that payload
 * raw as a String, getExtension parses it into a key-value map, and customType passes the stored
 * type number through.
 */
package me.ele.im.base.message.content;

import com.alibaba.dingpaas.aim.AIMMsgCustomContent;

import java.util.Collections;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.utils.JsonUtils;

public class EIMCustomContentImpl implements EIMMessageContent.EIMCustomContent {

    /**
     * 定制信息内容
     */
    private AIMMsgCustomContent aimMsgCustomContent;

    public EIMCustomContentImpl(AIMMsgCustomContent aimMsgCustomContent) {
        this.aimMsgCustomContent = aimMsgCustomContent;
    }

    @Override
    public Map<String, String> getExtension() {
        //定制的内容
        if (aimMsgCustomContent != null) {
            // The bytes are decoded with the platform default charset before
            // JsonUtils.getMapFromStr parses them, so getExtension and getData work from the same
            // text.
            return JsonUtils.getMapFromStr(new String(aimMsgCustomContent.binaryData));
        }
        return Collections.emptyMap();
    }


    /**
     * This is not one of the interface overrides; it returns the same decoded text that
     * getExtension parses.
     */
    public String getData() {
        //定制的内容
        if (aimMsgCustomContent != null) {
            return new String(aimMsgCustomContent.binaryData);
        }
        return "";
    }

    @Override
    public int customType() {
        if (aimMsgCustomContent != null) {
            return aimMsgCustomContent.type;
        }
        return 0;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public EIMMessage.ContentType getType() {
        return null;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
