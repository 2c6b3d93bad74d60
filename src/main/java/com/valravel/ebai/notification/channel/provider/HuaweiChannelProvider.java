/*
 * Creates no channels and names no asset, so category lookup returns the given id unchanged.
 * Verification receives a single fixed entry whose text ends in \d+, passed on exactly as written.
 */
package com.valravel.ebai.notification.channel.provider;

import android.app.NotificationChannel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HuaweiChannelProvider extends AbsChannelProvider {

    @Override
    public List<NotificationChannel> getNotificationChannels() {
        return new LinkedList<>();
    }

    @Override
    public List<String> getChannelToVerify() {
        return Collections.singletonList("com.huawei.android.pushagent\\d+");
    }

    @Override
    public String getChannelAssetsName() {
        return null;
    }
}
