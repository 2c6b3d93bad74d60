/*
 * Wraps a sent or received location message for the chat list. The constructor casts the raw
 * content to a location content, builds the coordinates and splits the location name into title
 * and address, and create() turns any failure there into a null result. When the raw message is
 * replaced only the attachment is re-read, so getUrl() and getLocalPath() follow the latest
 * content while coordinates, title and address keep the values parsed at construction.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.BaseMessageViewHolder;
import me.ele.im.uikit.message.LeftLocationMessageViewHolder;
import me.ele.im.uikit.message.RightLocationMessageViewHolder;

public class LocationMessage extends Message implements MessageViewHolder {

    private static final String TAG = LocationMessage.class.getSimpleName();
    private LatLng latLng;
    private String title;
    private String subtitle;
    private final String url;
    private EIMMessageContent.EIMLocationContent attachment;
    
    public static LocationMessage create(MemberInfo memberInfo, EIMMessage rawMessage) {
        try {
            // The cast throws when the content is not a location content; the exception is logged
            // and null is returned instead of a half-built message.
            EIMMessageContent.EIMLocationContent attachment = (EIMMessageContent.EIMLocationContent) rawMessage.getContent();
            return new LocationMessage(memberInfo, rawMessage);
        } catch (Exception e) {
            EIMLogUtil.e(TAG, e);
            return null;
        }
    }

    private String getUrl(EIMMessageContent.EIMLocationContent attachment) {
        if (attachment == null) {
            return null;
        }
        String url = attachment.getUrl();
        if (url.startsWith("/")) {
            url = "file://" + url;
        }
        return url;
    }

    public LocationMessage(MemberInfo memberInfo, EIMMessage rawMessage) {
        super(memberInfo, rawMessage, MSG_TYPE_LOCATION);
        this.attachment = (EIMMessageContent.EIMLocationContent) rawMessage.getContent();
        this.latLng = new LatLng(attachment.getLatitude(), attachment.getLongitude());
        String locationName = attachment.getLocationName();
        if (!TextUtils.isEmpty(locationName)) {
            // The name packs both parts as title&&address, so Home&&1 Main St gives title Home and
            // address 1 Main St; with fewer than two parts, as for Home or Home&& (split drops
            // trailing empty parts), title and address both stay null.
            String[] split = locationName.split("&&");
            if (split != null && split.length > 1) {
                this.title = split[0];
                this.subtitle = split[1];
            }
        }
        this.url = attachment.getUrl();
    }

    @Override
    protected void onRawMessageUpdated() {
        this.attachment = (EIMMessageContent.EIMLocationContent) getRawMessage().getContent();
    }

    @Override
    public BaseMessageViewHolder createViewHolder(ViewGroup parent) {
        // Sent messages use the right view holder and received ones use the left view holder.
        if (isDirectionSend()) {
            return RightLocationMessageViewHolder.create(parent);
        } else {
            return LeftLocationMessageViewHolder.create(parent);
        }
    }

    @Override
    public String getUrl() {
        return getUrl(attachment);
    }

    public String getLocationTitle() {
        return title;
    }

    public String getLocationAddress() {
        return subtitle;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getLocalPath() {
        if (attachment != null) {
            return attachment.getLocalPath();
        }

        return "";
    }

}
