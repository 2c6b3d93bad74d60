/*
 * Wraps a raw voice message. Construction captures the audio bytes, message id and URL once, while
 * the audio content is re-read whenever the raw message is replaced. A local read flag can mark
 * the message as heard on top of the parent's read state.
 */
package me.ele.im.uikit.message.model;

import android.view.ViewGroup;

import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.LeftVoiceMessageViewHolder;
import me.ele.im.uikit.message.RightVoiceMessageViewHolder;

public class VoiceMessage extends Message {
    private static final String TAG = VoiceMessage.class.getSimpleName();
    private final byte[] data;
    private final String voiceId;
    private final String url;
    private EIMMessageContent.EIMAudioContent attachment;
    private boolean isRead = false;

    /**
     * Throws when rawMessage is null or its content is not audio content; create turns that into a
     * logged null.
     */
    private VoiceMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        super(userInfo, rawMessage, MSG_TYPE_VOICE);
        attachment = (EIMMessageContent.EIMAudioContent) rawMessage.getContent();
        // data, voiceId and url are final, so they keep these values even after the attachment is
        // refreshed.
        data = attachment.getData();
        voiceId = rawMessage.getId();
        url = attachment.getUrl();
    }

    @Override
    protected void onRawMessageUpdated() {
        attachment = (EIMMessageContent.EIMAudioContent) getRawMessage().getContent();
    }

    public static VoiceMessage create(MemberInfo userInfo, EIMMessage rawMessage) {
        try {
            return new VoiceMessage(userInfo, rawMessage);
        } catch (Exception e) {
            LogMsg.buildMsg("create", e).tag(TAG).e().submit();
        }

        return null;
    }

    @Override
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        return isDirectionSend() ?
                RightVoiceMessageViewHolder.create(parent)
                : LeftVoiceMessageViewHolder.create(parent);
    }

    public byte[] getData() {
        return data;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public long getDuration() {
        return attachment != null ? attachment.getDuration() : 0;
    }

    @Override
    public String getUrl() {
        // Reads the current attachment rather than the url captured at construction.
        return attachment.getUrl();
    }

    @Override
    public boolean isReadByMyself() {
        // Returns true once markAsRead was called on this object, even if the parent does not
        // report the message as read.
        return isRead || super.isReadByMyself();
    }

    public void markAsRead() {
        isRead = true;
    }
}
