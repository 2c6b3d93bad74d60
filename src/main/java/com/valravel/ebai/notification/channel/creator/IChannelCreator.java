/*
 * Declares the single hook that registers a provider's channels, called from AppNotification.init.
 */
package com.valravel.ebai.notification.channel.creator;

import com.valravel.ebai.notification.channel.provider.IChannelProvider;

/**
 * 创建通道
 */
public interface IChannelCreator {
    void onCreateNotificationChannel(IChannelProvider channelProvider);
}
