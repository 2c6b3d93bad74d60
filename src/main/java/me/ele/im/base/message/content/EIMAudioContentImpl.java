/*
 * Adapts an AIM audio message body to the EIMAudioContent interface. The constructor stores the
 * wrapped object, which may be null, and most getters read one of its fields. With no wrapped
 * object the type is UNDEF and the other getters fall back to "", 0 or an empty array.
 */
package me.ele.im.base.message.content;

import com.alibaba.dingpaas.aim.AIMMsgAudioContent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

public class EIMAudioContentImpl implements EIMMessageContent.EIMAudioContent {

    /**
     * 语音信息内容
     */
    private AIMMsgAudioContent aimMsgAudioContent;


    public EIMAudioContentImpl(AIMMsgAudioContent aimMsgAudioContent) {
        this.aimMsgAudioContent = aimMsgAudioContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgAudioContent != null) {
            return EIMMessage.ContentType.AUDIO;
        }
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public String getUrl() {
        //返回语音的URL地址
        if (aimMsgAudioContent != null) {
            return aimMsgAudioContent.url;
        }
        return "";
    }

    @Override
    public long getSize() {
        //返回语音的文件大小
        if (aimMsgAudioContent != null && aimMsgAudioContent.binaryData != null) {
            // The size is the length of the in-memory audio bytes, so a message that carries only
            // a URL and no binaryData reports 0.
            return aimMsgAudioContent.binaryData.length;
        }
        return 0;
    }

    @Override
    public Map<String, String> getExtension() {
        return Collections.emptyMap();
    }

    @Override
    public long getDuration() {
        if (aimMsgAudioContent != null) {
            return aimMsgAudioContent.duration;
        }
        return 0;
    }

    @Override
    public List<Integer> getVolumns() {
        if (aimMsgAudioContent != null) {
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }

    @Override
    public byte[] getData() {
        if (aimMsgAudioContent != null) {
            // Unlike getSize, binaryData is returned without a null check, so a null array reaches
            // the caller; the empty array covers only a missing wrapper.
            return aimMsgAudioContent.binaryData;
        }
        return new byte[0];
    }

    @Override
    public String getMediaId() {
        if (aimMsgAudioContent != null) {
            return aimMsgAudioContent.getMediaId();
        }
        return "";
    }

    @Override
    public String getMimeType() {
        if (aimMsgAudioContent != null) {
            return aimMsgAudioContent.getMimeType();
        }
        return "";
    }
}
