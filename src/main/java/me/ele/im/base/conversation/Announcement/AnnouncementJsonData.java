/*
 * Holds the brief text and id parsed from a group announcement's JSON.
 */
package me.ele.im.base.conversation.Announcement;

public class AnnouncementJsonData {
    public String announcementBrief;
    public String announcementId;
}
