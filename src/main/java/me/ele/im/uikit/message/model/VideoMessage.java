/*
 * Wraps a raw video message for the chat list and keeps its video content as attachment, which is
 * re-read whenever the raw message is replaced. The view holder is picked by message direction.
 * URL, cover and size are resolved from values stored in the raw message's local extras first, and
 * URL then checks a path set on this object before falling back to the attachment.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.LeftVideoMessageViewHolder;
import me.ele.im.uikit.message.RightVideoMessageViewHolder;

public class VideoMessage extends Message implements MessageViewHolder {
    private static final String TAG = VideoMessage.class.getSimpleName();

    private EIMMessageContent.EIMVideoContent attachment;

    /**
     * Set by callers once the video has a local path; getUrl uses it only when there is no
     * local_video_url extra.
     */
    private String localPathReceived;

    public String getLocalPathReceived() {
        return localPathReceived;
    }

    public void setLocalPathReceived(String localPathReceived) {
        this.localPathReceived = localPathReceived;
    }

    /**
     * Returns null instead of throwing when construction fails, for example on a null rawMessage
     * or non-video content; the error is logged.
     */
    public static VideoMessage create(MemberInfo userInfo, EIMMessage rawMessage) {
        try {
            return new VideoMessage(userInfo, rawMessage);
        } catch (Exception e) {
            LogMsg.buildMsg("create", e).tag(TAG).e().submit();
        }
        return null;
    }

    private static String getAttachmentUrl(EIMMessageContent.EIMVideoContent attachment) {
        if (attachment == null) {
            return null;
        }
        return attachment.getUrl();
    }

    private VideoMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        super(userInfo, rawMessage, MSG_TYPE_VIDEO);
        this.attachment = (EIMMessageContent.EIMVideoContent) rawMessage.getContent();
    }

    @Override
    protected void onRawMessageUpdated() {
        attachment = (EIMMessageContent.EIMVideoContent) getRawMessage().getContent();
    }

    @Override
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        // A sent message uses the Right holder and a received one the Left holder.
        return isDirectionSend() ?
                RightVideoMessageViewHolder.create(parent)
                : LeftVideoMessageViewHolder.create(parent);
    }

    @Override
    public String getUrl() {
        //本地
        String localLocation = getRawMessage().getLocalExt("local_video_url", "");
        if (!TextUtils.isEmpty(localLocation)) {
            return localLocation;
        }
        //已经读取到内存中的
        if (!TextUtils.isEmpty(localPathReceived)) {
            return localPathReceived;
        }
        //远程Url
        return getAttachmentUrl(attachment);
    }

    public String getThumbNail() {
        String local = getRawMessage().getLocalExt("local_video_cover_url", "");
        if (!TextUtils.isEmpty(local)) {
            return "file://" + local;
        }
        if (attachment == null) {
            return null;
        }
        return attachment.picUrl();
    }

    public int getWidth() {
        int width = 0;
        try {
            // A missing or "0" extra falls back to the attachment width, so "0" with an attachment
            // width of 720 gives 720. A non-numeric extra throws before assignment, so "abc" gives
            // 0.
            width = Integer.valueOf(getRawMessage().getLocalExt("local_pic_width", "0"));
            if (width == 0) {
                width = (attachment != null) ? attachment.getWidth() : 0;
            }
        } catch (Exception e) {
            LogMsg.buildMsg("getWidth", e).tag(TAG).e().submit();
        }
        return width;
    }

    public int getHeight() {
        int height = 0;
        try {
            // Follows the same rules as getWidth, using the local_pic_height extra and the
            // attachment height.
            height = Integer.valueOf(getRawMessage().getLocalExt("local_pic_height", "0"));
            if (height == 0) {
                height = (attachment != null) ? attachment.getHeight() : 0;
            }
        } catch (Exception e) {
            LogMsg.buildMsg("getHeight", e).tag(TAG).e().submit();
        }
        return height;
    }

    public long getDuration() {
        return attachment == null ? 0 : attachment.duration();
    }

    public boolean isValid() {
        EIMLogUtil.d(TAG, String.format("url[%s]\nwidth[%d]\nheight[%d]", getUrl(), getWidth(), getHeight()));
        // A video counts as valid only with a non-empty URL and non-zero width and height, so one
        // missing dimension rejects it.
        return !TextUtils.isEmpty(getUrl()) && getWidth() != 0 && getHeight() != 0;
    }
}
