/*
 * Adapts an AIM geo message body, a map snapshot with coordinates, to EIMLocationContent.
 * Coordinates, name, snapshot size and media id are read from the wrapped object. getUrl prefers
 * the remote snapshot URL and falls back to the local path. The image-style getters for data,
 * type, name, orientation and quality return fixed values regardless of the wrapper.
 */
package me.ele.im.base.message.content;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMsgGeoContent;

import java.util.Collections;
import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;

/**
 * 地图位置信息
 */
public class EIMLocationContentImpl implements EIMMessageContent.EIMLocationContent {
    /**
     * 地图位置信息内容
     */
    private AIMMsgGeoContent aimMsgGeoContent;

    public EIMLocationContentImpl(AIMMsgGeoContent aimMsgGeoContent) {
        this.aimMsgGeoContent = aimMsgGeoContent;
    }

    @Override
    public EIMMessage.ContentType getType() {
        if (aimMsgGeoContent != null) {
            return EIMMessage.ContentType.GEO;
        }
        return EIMMessage.ContentType.UNDEF;

    }

    @Override
    public String getUrl() {
        //地图的截图URL地址，为空时使用本地路径
        if (aimMsgGeoContent != null) {
            String url = aimMsgGeoContent.picUrl;
            // TextUtils.isEmpty treats null and "" alike, so either kind of picUrl yields
            // getPicLocalPath() instead; for example, picUrl "" with a local path set returns that
            // path.
            return TextUtils.isEmpty(url) ? aimMsgGeoContent.getPicLocalPath() : url;
        }
        return "";
    }

    @Override
    public long getSize() {
        //地图的截图文件大小，暂不提供
        if (aimMsgGeoContent != null) {
            return 0;
        }
        return 0;
    }

    @Override
    public Map<String, String> getExtension() {
        //扩展字段，为可选字段
        if (aimMsgGeoContent != null) {
            return Collections.emptyMap();
        }
        return Collections.emptyMap();
    }

    @Override
    public double getLatitude() {
        //纬度
        if (aimMsgGeoContent != null) {
            return aimMsgGeoContent.latitude;
        }
        // Coordinates fall back to 0, which is also a valid latitude or longitude, so a 0 alone
        // does not show that the wrapper was missing.
        return 0;
    }

    @Override
    public double getLongitude() {
        //经度
        if (aimMsgGeoContent != null) {
            return aimMsgGeoContent.longitude;
        }
        return 0;
    }

    @Override
    public String getLocationName() {
        //地理位置名称，可选字段
        if (aimMsgGeoContent != null) {
            return aimMsgGeoContent.locationName;
        }
        return "";
    }

    @Override
    public int getHeight() {
        //地图高度，可选
        if (aimMsgGeoContent != null) {
            return aimMsgGeoContent.picHeight;
        }
        return 0;
    }

    @Override
    public int getWidth() {
        //地图宽度，可选
        if (aimMsgGeoContent != null) {
            return aimMsgGeoContent.picWidth;
        }
        return 0;
    }

    @Override
    public String getMediaId() {
        //mediaid
        if (aimMsgGeoContent != null) {
            // A missing wrapper gives null here, unlike the "" fallback of getUrl and
            // getLocationName; getLocalPath does the same.
            return aimMsgGeoContent.getPicMediaId();
        }
        return null;
    }

    @Override
    public String getLocalPath() {
        //本地路径
        if (aimMsgGeoContent != null) {
            // Reads the picLocalPath field directly, while getUrl goes through getPicLocalPath().
            return aimMsgGeoContent.picLocalPath;
        }
        return null;
    }

    @Override
    public byte[] getData() {
        return new byte[0];
    }

    @Override
    public int getImgType() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getOrientation() {
        // These fixed 0 values differ from the image content, which uses -1 for a missing
        // orientation or quality.
        return 0;
    }

    @Override
    public int getQuality() {
        return 0;
    }
}
