/*
 * Chat message for an image. A static factory builds it from an EIMMessage with image content and
 * returns null on any failure. The URL and size are read first from the raw message's local
 * extras, which hold a picture still on the device. When those are absent they come from the
 * server attachment, which is refreshed whenever the raw message changes. The send direction
 * decides whether a right-side or left-side view holder is created.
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
import me.ele.im.uikit.message.LeftImageMessageViewHolder;
import me.ele.im.uikit.message.RightImageMessageViewHolder;

public class ImageMessage extends Message implements MessageViewHolder {

    private static final String TAG = ImageMessage.class.getSimpleName();

    private final String url;
    private EIMMessageContent.EIMImageContent attachment;

    /**
     * Any exception, including a failed cast when the content is not image content, is logged and
     * turned into a null return, so callers must check for null.
     */
    public static ImageMessage create(MemberInfo memberInfo, EIMMessage message) {
        try {
            EIMMessageContent.EIMImageContent content = (EIMMessageContent.EIMImageContent) message.getContent();
            return new ImageMessage(memberInfo, message, getUrl(content));
        } catch (Exception ex) {
            LogMsg.buildMsg("create", ex).tag(TAG).e().submit();
        }
        return null;
    }

    private static String getUrl(EIMMessageContent.EIMImageContent content) {
        if (content == null) {
            return null;
        }

        String url = content.getUrl();
        if (url.startsWith("/")) {
            url = "file://" + url;
        }
        return url;
    }

    private ImageMessage(MemberInfo memberInfo, EIMMessage message, String url) {
        super(memberInfo, message, MSG_TYPE_IMAGE);
        this.attachment = (EIMMessageContent.EIMImageContent) message.getContent();
        this.url = url;
    }

    @Override
    protected void onRawMessageUpdated() {
        // Keeps attachment in step with the current raw message, so getUrl, getWidth and getHeight
        // read the latest image content.
        this.attachment = (EIMMessageContent.EIMImageContent) this.getRawMessage().getContent();
    }

    @Override
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        if (isDirectionSend()) {
            return RightImageMessageViewHolder.create(parent);
        } else {
            return LeftImageMessageViewHolder.create(parent);
        }
    }

    @Override
    public String getUrl() {
        //优先使用本地图片
        String localUrl = getRawMessage().getLocalExt("local_pic_url", "");
        if (!TextUtils.isEmpty(localUrl)) {
            return "file://" + localUrl;
        } else {
            return getUrl(attachment);
        }
    }

    public int getWidth() {
        int width = 0;
        try {
            // A stored "0" or a missing extra (default "0") falls through to the attachment width.
            // A non-numeric value throws, is logged, and leaves width at 0.
            width = Integer.valueOf(getRawMessage().getLocalExt("local_pic_width", "0"));
            if (width == 0) {
                width = attachment != null ? attachment.getWidth() : 0;
            }
        } catch (Exception ex) {
            LogMsg.buildMsg("getWidth", ex).tag(TAG).e().submit();
        }
        return width;
    }

    public int getHeight() {
        int height = 0;
        try {
            // Same rule as getWidth: "0" or an absent extra means the attachment height is used,
            // and an unparsable value logs and returns 0.
            height = Integer.valueOf(getRawMessage().getLocalExt("local_pic_height", "0"));
            if (height == 0) {
                height = attachment != null ? attachment.getHeight() : 0;
            }
        } catch (Exception ex) {
            LogMsg.buildMsg("getHeight", ex).tag(TAG).e().submit();
        }
        return height;
    }


    /**
     * The image counts as valid only with a non-empty URL and non-zero width and height. Each
     * getter runs twice here, once for the debug log and once for the check.
     */
    public boolean isValid() {
        EIMLogUtil.d(TAG, "url[" + this.getUrl() + "]\nwidth[" + getWidth() + "]\nheight[" + getHeight() + "]");
        return !TextUtils.isEmpty(this.getUrl()) && this.getWidth() != 0 && this.getHeight() != 0;
    }

}
