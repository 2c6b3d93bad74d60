/*
 * Adapts an AIM video message body to EIMVideoContent. Most getters read one field of the wrapped
 * object, and without one they return UNDEF, "", 0 or null. The cover picture has only a URL of
 * its own: getPicWidth and getPicHeight report the video's width and height.
 */
package me.ele.im.base.message.content;

import com.alibaba.dingpaas.aim.AIMMsgVideoContent;

import java.util.Collections;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

public class EIMVideoContentImpl implements EIMMessageContent.EIMVideoContent {
    /**
     * 视频信息内容
     */
    private AIMMsgVideoContent aimMsgVideoContent;

    public EIMVideoContentImpl(AIMMsgVideoContent aimMsgVideoContent) {
        this.aimMsgVideoContent = aimMsgVideoContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgVideoContent != null) {
            return EIMMessage.ContentType.VIDEO;
        }
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public String getUrl() {
        //返回视频的URL地址
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.url;
        }
        return "";
    }

    @Override
    public long getSize() {
        //返回视频的文件大小
        if (aimMsgVideoContent != null) {
            // The size comes from the fileSize field, not from in-memory bytes as in the audio
            // content.
            return aimMsgVideoContent.fileSize;
        }
        return 0;
    }

    @Override
    public Map<String, String> getExtension() {
        // Always empty, whether or not a video is wrapped.
        return Collections.emptyMap();
    }

    @Override
    public String getFileName() {
        // The file name and type are read as stored, so a null field is passed through.
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.fileName;
        }
        return "";
    }

    @Override
    public String getFileType() {
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.fileType;
        }
        return "";
    }

    @Override
    public long duration() {
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.duration;
        }
        return 0;
    }

    @Override
    public int getWidth() {
        //视频的宽度
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.width;
        }
        return 0;
    }

    @Override
    public int getHeight() {
        //视频的高度
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.height;
        }
        return 0;
    }

    @Override
    public String picUrl() {
        //视频的封面URL地址
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.coverUrl;
        }
        return "";
    }

    @Override
    public int getPicWidth() {
        if (aimMsgVideoContent != null) {
            // Gives the same value as getWidth, so a cover whose size differs from the video's is
            // reported with the video's size.
            return aimMsgVideoContent.width;
        }
        return 0;
    }

    @Override
    public int getPicHeight() {
        if (aimMsgVideoContent != null) {
            // Gives the same value as getHeight, for the same reason.
            return aimMsgVideoContent.height;
        }
        return 0;
    }

    @Override
    public String getMediaId() {
        //视频的服务端Id
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.mediaId;
        }
        // The media id falls back to "" while getLocalPath falls back to null, so callers must
        // check each one differently.
        return "";
    }

    @Override
    public String getLocalPath() {
        //视频的本地路径
        if (aimMsgVideoContent != null) {
            return aimMsgVideoContent.getLocalPath();
        }
        return null;
    }
}
