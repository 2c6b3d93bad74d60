/*
 * Single-method callback receiving a Context, a conversation id and parsed announcement JSON data.
 */
package me.ele.im.uikit;

import android.content.Context;

import me.ele.im.base.conversation.Announcement.AnnouncementJsonData;

public interface EIMAnnouncementCallback {

    void onClick(Context context, String conversationId, AnnouncementJsonData jsonData);
}
