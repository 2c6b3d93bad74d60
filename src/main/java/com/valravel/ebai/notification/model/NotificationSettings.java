/*
 * Aggregate snapshot filled by SettingsCollector.collectNotificationSettings. problemChannels and
 * coreChannelSoundTypes are null when no verifier was available.
 */
package com.valravel.ebai.notification.model;

import java.util.List;
import java.util.Map;

public class NotificationSettings {
    public List<ChannelGroupSettings> channelGroups;
    public List<ChannelSettings> channels;
    public String notificationEnabled;

    public VolumeInfo notificationVolumes;
    public VolumeInfo musicVolumes;
    public Map<String, String> coreChannelSoundTypes;
    public List<ChannelSettings> problemChannels;

    public DeviceInfo deviceInfo;

    /**
     * notificationEnabled holds "enabled" or "disabled", so any other value, including null, reads
     * as false.
     */
    public boolean isNotificationEnabled() {
        return "enabled".equals(notificationEnabled);
    }
}
