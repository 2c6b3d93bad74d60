/*
 * Reads the xiaomiChannel asset only for verification ids and category lookup. It registers no
 * channels, because getNotificationChannels returns an empty list.
 */
package com.valravel.ebai.notification.channel.provider;

import android.app.NotificationChannel;

import java.util.ArrayList;
import java.util.List;

public class XiaomiChannelProvider extends AbsChannelProvider {
    @Override
    public List<NotificationChannel> getNotificationChannels() {
        return new ArrayList<>();
    }

    @Override
    public String getChannelAssetsName() {
        return "xiaomiChannel";
    }
}
