/*
 * Describes a channel to create and turns it into a NotificationChannel with fixed settings: high
 * importance, vibration, lights and do-not-disturb bypass. A sound is added only when one is
 * named.
 */
package com.valravel.ebai.notification.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.valravel.ebai.util.AppUtils;

public class ChannelInfo {
    public String id;
    public String name;
    public String desc;
    public String sound;
    public String category;

    /**
     * NotificationChannel exists only from API 26, so callers must check the version before
     * calling this.
     */
    public NotificationChannel toNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(true);
        // Android reads the array as alternating off and on durations in milliseconds: a 100 ms
        // wait, then 2 s of vibration, repeated twice.
        notificationChannel.setVibrationPattern(new long[]{100, 2000, 100, 2000});
        notificationChannel.enableLights(true);
        notificationChannel.setBypassDnd(true);
        notificationChannel.setDescription(desc);
        if (!TextUtils.isEmpty(sound)) {
            notificationChannel.setSound(Uri.parse("android.resource://" + AppUtils.getPackageName() + "/raw/" + sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        return notificationChannel;
    }
}
