/*
 * Exposes a group announcement either as raw text or as parsed JSON fields.
 */
package me.ele.im.base.conversation.Announcement;

public interface EIMGroupAnnouncement {

    String getAnnouncement();

    AnnouncementJsonData getAnnouncementData();
}
