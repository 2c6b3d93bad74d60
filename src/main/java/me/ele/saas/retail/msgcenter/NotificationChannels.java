/*
 * Declares the app's notification channels and creates them on demand. A static block fills
 * channelIds on Android O and above. createNotificationChannel turns each Channel into a system
 * channel with vibration, lights, a badge setting and a raw sound.
 */
package me.ele.saas.retail.msgcenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import me.ele.saas.retail.msgcenter.channel.Channel;
import me.ele.saas.retail.push.R;

public class NotificationChannels {
    public static final String CHANNEL_DEFAULT = "order_default";
    private static final String PACKAGE_NAME = "me.ele.saas.retail";

    /**
     * This list is empty before Android O, so creating the channels there does nothing.
     */
    public static List<Channel> channelIds = new ArrayList<>();

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelIds.add(Channel.builder().id(CHANNEL_DEFAULT)
                    .name("翱象后台通知")
                    .importance(NotificationManager.IMPORTANCE_HIGH)
                    .soundRaw(R.raw.new_notice_sound)
                    .showBadge(true).build());
        }
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            for (Channel channelId : channelIds) {
                NotificationChannel channel = new NotificationChannel(channelId.id, channelId.name, channelId.importance);
                // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                channel.setShowBadge(channelId.showBadge);
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setImportance(channelId.importance);
                channel.setSound(fromRaw(channelId.soundRaw), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                // Creating a channel that already exists does not reset settings the system or
                // user has fixed, so changes to sound or vibration here do not reach channels that
                // are already created.
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static Uri fromRaw(int soundId) {
        return Uri.parse("android.resource://" + PACKAGE_NAME + "/" + soundId);
    }
}
