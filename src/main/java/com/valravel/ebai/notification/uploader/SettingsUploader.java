/*
 * Reports the device's notification settings as tracking events. uploadNotificationSetting reads
 * the settings from AppNotification and serializes them once to JSON in a shared extras map. It
 * then sends one device-level "dev_settings" event and one "dev_channels" event per channel, all
 * under the "DevSettings" module. Each upload method catches its own exceptions, so a failure in
 * the device event does not stop the channel events, and nothing reaches the caller.
 */
package com.valravel.ebai.notification.uploader;

import android.text.TextUtils;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.notification.AppNotification;
import com.valravel.ebai.notification.model.ChannelSettings;
import com.valravel.ebai.notification.model.NotificationSettings;
import com.valravel.ebai.notification.utils.Utility;
import com.google.gson.Gson;

import java.util.HashMap;

public class SettingsUploader implements IUploader {

    private static final String MODULE_NAME = "DevSettings";

    @Override
    public void uploadNotificationSetting() {
        try {
            NotificationSettings settings = AppNotification.get().getNotificationSettings();
            // The extras map is built once, and the same instance is attached to every event sent
            // below.
            HashMap<String, Object> extra = buildSettingsMap(settings);
            uploadSettingInfo(settings, extra);
            uploadChannelSettings(settings, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timing value is 1 when isNotificationEnabled() is true and 0 otherwise; a null settings
     * object ends in the catch below without an event being sent.
     */
    public void uploadSettingInfo(NotificationSettings settings, HashMap<String, Object> extra) {
        try {
            HashMap<String, String> tags = new HashMap<>();
            tags.put("brand", settings.deviceInfo.brand);
            tags.put("androidVersion", settings.deviceInfo.androidVersion);
            tags.put("vendorVersion", settings.deviceInfo.vendorVersion);
            tags.put("notificationEnabled", settings.notificationEnabled);
            tags.put("notificationVolumes", settings.notificationVolumes.level());
            tags.put("musicVolumes", settings.musicVolumes.level());
            // The core channel sound types go in through a second tags call on the same builder,
            // after the map built above.
            Trackers.timingBuilder("dev_settings", settings.isNotificationEnabled() ? 1 : 0).extras(extra).tags(tags).tags(settings.coreChannelSoundTypes)
                    .module(MODULE_NAME)
                    .log();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channels with a null id are skipped; every other channel sends its own event, valued 1 when
     * enabled and 0 when not.
     */
    public void uploadChannelSettings(NotificationSettings settings, HashMap<String, Object> extra) {
        try {
            if (settings != null && settings.channels != null) {
                for (ChannelSettings channel : settings.channels) {
                    if (channel.channelId == null) {
                        continue;
                    }
                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("channelId", normalizeHuaweiPackage(channel.channelId));
                    // Only whether a sound is set is reported: a null or empty sound gives "0",
                    // and anything else gives "1".
                    tags.put("sound", TextUtils.isEmpty(channel.sound) ? "0" : "1");
                    tags.put("enabled", String.valueOf(channel.enabled));
                    tags.put("importance", String.valueOf(channel.importance));
                    // String.valueOf turns a null brand into the text "null" rather than a null
                    // tag value.
                    tags.put("brand", String.valueOf(settings.deviceInfo.brand));
                    tags.put("notificationEnabled", settings.notificationEnabled);
                    tags.put("soundType", channel.soundType);
                    Trackers.timingBuilder("dev_channels", channel.enabled ? 1L : 0L).tags(tags).extras(extra).module(MODULE_NAME).log();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Huawei devices, collapses push agent channel ids to their common prefix.
     */
    private static String normalizeHuaweiPackage(String channel) {
        if (Utility.isHuaweiSeries() && channel.startsWith("com.huawei.android.pushagent")) {
            // The longer prefix is tested inside the base-prefix branch because every id starting
            // with it also starts with the base prefix; ids matching only the base prefix collapse
            // to the base prefix, and on other brands ids pass through unchanged.
            if (channel.startsWith("com.huawei.android.pushagent.low")) {
                channel = "com.huawei.android.pushagent.low";
            } else {
                channel = "com.huawei.android.pushagent";
            }
        }
        return channel;
    }

    private static HashMap<String, Object> buildSettingsMap(NotificationSettings settings) {
        HashMap<String, Object> extra = new HashMap<>();
        String settingsMap = null;
        try {
            settingsMap = new Gson().toJson(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A serialization failure leaves settingsMap null, so the extra falls back to an empty
        // JSON object "{}".
        extra.put("settings", settingsMap == null ? "{}" : settingsMap);
        return extra;
    }

}
