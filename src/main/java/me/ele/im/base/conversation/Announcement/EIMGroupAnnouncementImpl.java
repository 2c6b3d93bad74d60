/*
 * Wraps an AIM group announcement and returns either its raw text or that text parsed as JSON into
 * AnnouncementJsonData through the shared Gson instance. When the wrapped announcement is null,
 * both accessors return null.
 */
package me.ele.im.base.conversation.Announcement;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.google.gson.JsonSyntaxException;

import me.ele.im.base.utils.GsonUtils;

public class EIMGroupAnnouncementImpl implements EIMGroupAnnouncement {
    private AIMGroupAnnouncement aimGroupAnnouncement;

    public EIMGroupAnnouncementImpl(AIMGroupAnnouncement aimGroupAnnouncement) {
        this.aimGroupAnnouncement = aimGroupAnnouncement;
    }

    public AIMGroupAnnouncement getRawAnnouncement() {
        return aimGroupAnnouncement;
    }

    @Override
    public String getAnnouncement() {
        return aimGroupAnnouncement == null ? null : aimGroupAnnouncement.announcement;
    }

    @Override
    public AnnouncementJsonData getAnnouncementData() {
        // Null or empty text skips parsing and returns null, so callers get null both when there
        // is no announcement and when the JSON is unparsable.
        if (aimGroupAnnouncement != null && !TextUtils.isEmpty(aimGroupAnnouncement.getAnnouncement())) {
            String announcement = aimGroupAnnouncement.getAnnouncement();
            AnnouncementJsonData announcementJsonData;
            try {
                // Malformed JSON throws JsonSyntaxException, which is caught below; JSON that
                // parses but lacks the keys gives an object whose fields stay null.
                announcementJsonData = GsonUtils.singleton().fromJson(announcement, AnnouncementJsonData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                announcementJsonData = null;
            }
            if (announcementJsonData == null) {
                return null;
            } else {
                return announcementJsonData;
            }
        }
        return null;
    }
}
