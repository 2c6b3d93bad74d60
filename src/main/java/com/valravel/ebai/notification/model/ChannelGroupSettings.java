/*
 * Copies a NotificationChannelGroup's id, name and blocked state into a plain holder for the
 * settings snapshot.
 */
package com.valravel.ebai.notification.model;

import android.app.NotificationChannelGroup;
import android.os.Build;

public class ChannelGroupSettings {
    public String id;
    public CharSequence name;
    public boolean isBlocked;

    public static ChannelGroupSettings from(final NotificationChannelGroup group) {
        ChannelGroupSettings channelGroupSettings = new ChannelGroupSettings();
        channelGroupSettings.id = group.getId();
        channelGroupSettings.name = group.getName();
        // Group blocking can be read only from API 28, so on older devices isBlocked stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            channelGroupSettings.isBlocked = group.isBlocked();
        }
        return channelGroupSettings;
    }
}
