/*
 * Adapts an AIM image message body to EIMImageContent, mostly by reading the wrapped object
 * directly. The exceptions are getWidth and getHeight: when the stored dimension is not positive,
 * they fall back to guessSizeFromUrl, which pulls a "WxH" pair out of the thumbnail or original
 * URL. Optional enum fields map to their numeric value, or to -1 when absent. With no wrapped
 * object the getters return UNDEF, "", 0, -1, an empty map, an empty array or null.
 */
package me.ele.im.base.message.content;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.dingpaas.aim.AIMMsgImageContent;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

public class EIMImgContentImpl implements EIMMessageContent.EIMImageContent {

    /**
     * 图片信息内容
     */
    private AIMMsgImageContent aimMsgImageContent;

    public EIMImgContentImpl(AIMMsgImageContent aimMsgImageContent) {
        this.aimMsgImageContent = aimMsgImageContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgImageContent != null) {
            return EIMMessage.ContentType.IMAGE;
        }
        return EIMMessage.ContentType.UNDEF;
    }

    @Override
    public String getUrl() {
        //原始图片URL，该URL地址标记的图片为原图
        if (aimMsgImageContent != null) {
            return aimMsgImageContent.originalUrl;
        }
        return "";
    }

    @Override
    public long getSize() {
        //大小单位为字节，可选
        if (aimMsgImageContent != null) {
            return aimMsgImageContent.size;
        }
        return 0;
    }

    @Override
    public Map<String, String> getExtension() {
        //在消息中扩展字段，可选字段
        if (aimMsgImageContent != null) {
            // The wrapped map is returned as-is; the empty map covers only a missing wrapper.
            return aimMsgImageContent.extension;
        }
        return Collections.emptyMap();
    }

    @Override
    public String getName() {
        //图片的名字，可选字段
        if (aimMsgImageContent != null) {
            return aimMsgImageContent.fileName;
        }
        return "";
    }

    @Override
    public int getImgType() {
        //图片类型，可选
        if (aimMsgImageContent != null && aimMsgImageContent.type != null) {
            return aimMsgImageContent.type.getValue();
        }
        // -1 is returned when either the wrapper or its type is null; getOrientation and
        // getQuality use the same sentinel.
        return -1;
    }

    @Override
    public int getHeight() {
        //图片的高度，可选字段
        if (aimMsgImageContent != null) {
            if (aimMsgImageContent.height > 0) {
                return aimMsgImageContent.height;
            } else {
                Pair<Integer, Integer> widthHeightSize = guessSizeFromUrl();
                if (widthHeightSize != null && widthHeightSize.second > 0) {
                    // This takes the pair's second number as the height. getWidth takes the first
                    // number as the width, so an URL like "...200x100..." gives width 200 and
                    // height 100.
                    return widthHeightSize.second;
                }
                // Falls back to the stored value, which is 0 or negative on this branch.
                return aimMsgImageContent.height;
            }
        }
        return 0;
    }

    /**
     * Requires a non-null aimMsgImageContent, which it dereferences unguarded; both callers check
     * that first. It parses only when the stored height is not positive and thumbnailUrl is
     * non-empty. So getWidth gets null whenever the height is already known, and originalUrl is
     * never tried if the thumbnail URL is empty. The thumbnail is searched first, and the first
     * digits-separator-digits run wins: for ".../pic_640x480.jpg" the groups are 640 and 480.
     */
    private Pair<Integer, Integer> guessSizeFromUrl() {
        if (aimMsgImageContent.height <= 0 && !TextUtils.isEmpty(aimMsgImageContent.thumbnailUrl)) {
            // The separator may be x, X or *, so "300*150" also matches.
            Pattern pattern = Pattern.compile("(\\d+)[Xx*](\\d+)");
            Matcher m = pattern.matcher(aimMsgImageContent.thumbnailUrl);
            if (m != null && m.find()) {
                try {
                    int width = Integer.parseInt(m.group(1));
                    int height = Integer.parseInt(m.group(2));
                    return new Pair<>(width, height);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A null originalUrl is matched as an empty string.
            m = pattern.matcher(aimMsgImageContent.originalUrl == null ? "" : aimMsgImageContent.originalUrl);
            if (m != null && m.find()) {
                try {
                    int width = Integer.parseInt(m.group(1));
                    int height = Integer.parseInt(m.group(2));
                    return new Pair<>(width, height);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public int getWidth() {
        //图片的宽度，可选字段
        if (aimMsgImageContent != null) {
            // A mirror of getHeight: the stored width is used when positive, otherwise the first
            // number parsed from the URL.
            if (aimMsgImageContent.width > 0) {
                return aimMsgImageContent.width;
            } else {
                Pair<Integer, Integer> widthHeightSize = guessSizeFromUrl();
                if (widthHeightSize != null && widthHeightSize.first > 0) {
                    return widthHeightSize.first;
                }
                return aimMsgImageContent.width;
            }
        }
        return 0;
    }

    @Override
    public int getOrientation() {
        //图像方向,可选
        if (aimMsgImageContent != null && aimMsgImageContent.orientation != null) {
            return aimMsgImageContent.orientation.getValue();
        }
        return -1;
    }

    @Override
    public int getQuality() {
        //图像质量,可选
        if (aimMsgImageContent != null && aimMsgImageContent.fileType != null) {
            // The quality number is taken from the fileType enum's value.
            return aimMsgImageContent.fileType.getValue();
        }
        return -1;
    }

    @Override
    public byte[] getData() {
        if (aimMsgImageContent != null) {
            return aimMsgImageContent.getBlurredData();
        }
        return new byte[0];
    }

    @Override
    public String getMediaId() {
        //图片的服务端Id
        if (aimMsgImageContent != null) {
            return aimMsgImageContent.mediaId;
        }
        return "";
    }

    @Override
    public String getLocalPath() {
        //图片的本地路径
        if (aimMsgImageContent != null) {
            return aimMsgImageContent.getLocalPath();
        }
        // A missing wrapper gives null here rather than the "" that getMediaId returns.
        return null;
    }
}
