/*
 * Contract for a channel source: channels to create, ids to verify, an id-to-category lookup and
 * the asset name.
 */
package com.valravel.ebai.notification.channel.provider;

import android.app.NotificationChannel;

import java.util.List;

public interface IChannelProvider {
    List<NotificationChannel> getNotificationChannels();

    List<String> getChannelToVerify();

    String getCategoryOfChannel(String channel);

    String getChannelAssetsName();
}
