/*
 * Captures one NotificationChannel's user-visible state and classifies its sound as a SoundType
 * string. SettingsCollector builds these, and the verifier judges them.
 */
package com.valravel.ebai.notification.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class ChannelSettings {
    public String channelId;
    public boolean enabled;
    public CharSequence channelName;
    public String sound;
    public boolean dnd;
    public boolean canShowBadge;
    public boolean enableVibrate; // 是否支持震动

    public String group; // 所属channelGroup
    public int importance;// 用户设置的通知效果，一般来说是敏感度
    public String soundType;// 铃声的类型

    public static ChannelSettings from(final NotificationChannel channel) {
        ChannelSettings settings = new ChannelSettings();
        settings.channelId = channel.getId();
        settings.channelName = channel.getName();
        // A channel counts as enabled unless its importance is IMPORTANCE_NONE.
        settings.enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        // Stored as the URI string so that getSoundType can match prefixes. Null means the channel
        // has no sound.
        settings.sound = channel.getSound() == null ? null : channel.getSound().toString();
        settings.enableVibrate = channel.shouldVibrate();
        settings.canShowBadge = channel.canShowBadge();
        settings.dnd = channel.canBypassDnd();
        settings.group = channel.getGroup();
        settings.importance = channel.getImportance();
        // Must run last, after enabled and sound are set, because getSoundType reads both.
        settings.soundType = settings.getSoundType();
        return settings;
    }

    /**
     * Checks in order: disabled first, then no sound, then three system sound locations, and
     * otherwise TYPE_ELEME. TYPE_USER and TYPE_UNKNOWN are never returned here. For example, a
     * disabled channel with a custom sound still reports "disabled".
     */
    public String getSoundType() {
        String soundType;
        if (!enabled) {
            soundType = SoundType.TYPE_DISABLED;
        } else if (sound == null) {
            soundType = SoundType.TYPE_NONE;
        } else if (sound.startsWith("content://settings/system/") || sound.startsWith("content://media/internal") || sound.startsWith("file:///system/media/audio/")) {
            soundType = SoundType.TYPE_SYSTEM;
        } else {
            soundType = SoundType.TYPE_ELEME;
        }
        return soundType;
    }

    @Override
    public String toString() {
        return "ChannelSettings{" +
                "channelId='" + channelId + '\'' +
                ", enabled=" + enabled +
                ", channelName=" + channelName +
                ", sound='" + sound + '\'' +
                ", dnd=" + dnd +
                ", canShowBadge=" + canShowBadge +
                ", enableVibrate=" + enableVibrate +
                ", group='" + group + '\'' +
                ", importance=" + importance +
                ", soundType='" + soundType + '\'' +
                '}';
    }

}
