/*
 * Registers the provider's notification channels with the system on API 26 and up; below that it
 * does nothing. When the app's package name equals one fixed value, it also creates a group and
 * adds one extra high-importance channel inside it.
 */
package com.valravel.ebai.notification.channel.creator;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.valravel.ebai.notification.channel.provider.IChannelProvider;
import com.valravel.ebai.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class ChannelCreatorImpl implements IChannelCreator {
    public static final String CHANNEL_GROUP_ID = "shopkeeper_operate";
    public static final String CHANNEL_GROUP_NAME = "商家经营";
    public static final String CHANNEL_SYSTEM_DEFAULT_ID = "Heytap PUSH";
    public final static String CHANNEL_SYSTEM_DEFAULT = "系统默认通道";


    @Override
    public void onCreateNotificationChannel(IChannelProvider channelProvider) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppUtils.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Copied into a new list so that appending the extra channel never changes the list
            // the provider returned.
            List<NotificationChannel> channels = new LinkedList<>(channelProvider.getNotificationChannels());
            if (AppUtils.getPackageName().equals("com.baidu.lbs.xinlingshou")) {
                // The group must exist before a channel that names it through setGroup is
                // registered, which the single createNotificationChannels call below does.
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(CHANNEL_GROUP_ID, CHANNEL_GROUP_NAME));

                NotificationChannel channel = new NotificationChannel(CHANNEL_SYSTEM_DEFAULT_ID, CHANNEL_SYSTEM_DEFAULT, NotificationManager.IMPORTANCE_HIGH);
                channel.setGroup(CHANNEL_GROUP_ID);
                channels.add(channel);
            }
            notificationManager.createNotificationChannels(channels);
        }
    }

}
