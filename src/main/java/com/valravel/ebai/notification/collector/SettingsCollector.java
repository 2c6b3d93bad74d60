/*
 * Builds one NotificationSettings snapshot from system services: channel groups and channels from
 * NotificationManager, the app-level enabled flag, the notification and music stream volumes, and
 * device details. When AppNotification supplies a verifier, the collected channels are then
 * matched against the provider's list of ids or regexes. From the matches it finds the channels
 * the verifier rejects and maps each matched channel's category to its sound type. Everything is
 * read fresh on each call, and only the provider is kept between calls.
 */
package com.valravel.ebai.notification.collector;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.valravel.ebai.notification.AppNotification;
import com.valravel.ebai.notification.channel.provider.IChannelProvider;
import com.valravel.ebai.notification.channel.verifier.IChannelVerifier;
import com.valravel.ebai.notification.model.ChannelGroupSettings;
import com.valravel.ebai.notification.model.ChannelSettings;
import com.valravel.ebai.notification.model.DeviceInfo;
import com.valravel.ebai.notification.model.NotificationSettings;
import com.valravel.ebai.notification.model.VolumeInfo;
import com.valravel.ebai.util.AppUtils;
import com.ut.device.UTDevice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import p.r.o.x.y.PrivacyApi;

public class SettingsCollector implements ICollector {
    /**
     * Passed to every verifier call, so the verifier can ask it for the ids to check and for
     * channel categories.
     */
    private final IChannelProvider channelProvider;

    public SettingsCollector(final IChannelProvider channelProvider) {
        this.channelProvider = channelProvider;
    }

    @Override
    public NotificationSettings collectNotificationSettings() {
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.channelGroups = getChannelGroups(AppUtils.getApplicationContext());
        notificationSettings.channels = getChannels(AppUtils.getApplicationContext());
        notificationSettings.notificationEnabled = getNotificationEnabled(AppUtils.getApplicationContext());
        notificationSettings.notificationVolumes = getVolumeOfType(AppUtils.getApplicationContext(), AudioManager.STREAM_NOTIFICATION);
        notificationSettings.musicVolumes = getVolumeOfType(AppUtils.getApplicationContext(), AudioManager.STREAM_MUSIC);
        notificationSettings.deviceInfo = getDeviceInfo();

        // The verifier is looked up through AppNotification each time. Without one,
        // problemChannels and coreChannelSoundTypes stay null rather than empty, so readers must
        // null-check them.
        if (getChannelVerifier() != null) {
            // Both steps reuse the channels collected above, so they must run after getChannels.
            // Below API 26 that list is empty, and both results come back empty.
            notificationSettings.problemChannels = getProblemChannels(notificationSettings.channels);
            notificationSettings.coreChannelSoundTypes = getCoreChannelSoundTypes(notificationSettings.channels);
        }

        return notificationSettings;
    }

    /**
     * A channel is a problem only when its id matches an entry from the provider and the verifier
     * rejects it. A null list of ids gives an empty result. With ChannelVerifierImpl, a matched
     * channel the user switched off has soundType "disabled" and so lands here.
     */
    private List<ChannelSettings> getProblemChannels(final List<ChannelSettings> list) {
        List<ChannelSettings> problemChannels = new LinkedList<>();
        if (!list.isEmpty()) {
            List<String> channelToVerify = getChannelVerifier().getChannelToVerify(channelProvider);
            if (channelToVerify != null) {
                for (ChannelSettings channelSettings : list) {
                    if (matchesChannelPattern(channelSettings.channelId, channelToVerify)) {
                        if (!getChannelVerifier().isChannelValid(channelProvider, channelSettings)) {
                            problemChannels.add(channelSettings);
                        }
                    }
                }
            }
        }
        return problemChannels;
    }

    /**
     * May return null, so every caller below depends on the null check in
     * collectNotificationSettings having passed first.
     */
    private IChannelVerifier getChannelVerifier() {
        return AppNotification.get().getChannelVerifier();
    }

    /**
     * Keys are categories from the verifier, so two matched channels in one category collide and
     * the later one in list order wins. Any exception stops the loop and returns the entries
     * gathered so far.
     */
    private Map<String, String> getCoreChannelSoundTypes(final List<ChannelSettings> list) {
        Map<String, String> soundTypes = new HashMap<>();
        // A null list is not checked here. matchesChannelPattern returns false for it, so the map
        // stays empty.
        List<String> channelToVerify = getChannelVerifier().getChannelToVerify(channelProvider);
        try {
            if (!list.isEmpty()) {
                for (ChannelSettings channelSettings : list) {
                    if (matchesChannelPattern(channelSettings.channelId, channelToVerify)) {
                        soundTypes.put(getChannelVerifier().getCategoryOfChannel(channelProvider, channelSettings), channelSettings.soundType);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundTypes;
    }

    /**
     * Each entry is tried as a regex that must match the whole id, and then the list is checked
     * for an exact string match. The exact match catches entries such as "a+b", whose literal text
     * that regex would not match. An invalid regex, or a null id with a non-empty list, throws
     * inside the try and makes the whole check false, even when a later entry would have matched.
     */
    private boolean matchesChannelPattern(final String channelId, final List<String> channelToVerify) {
        if (channelToVerify != null) {
            try {
                for (String pattern : channelToVerify) {
                    if (Pattern.compile(pattern).matcher(channelId).matches()) {
                        return true;
                    }
                }
                return channelToVerify.contains(channelId);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private List<ChannelGroupSettings> getChannelGroups(final Context context) {
        List<ChannelGroupSettings> channelGroups = new LinkedList<>();
        // Notification channel groups exist only from API 26, so older devices report an empty
        // list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannelGroup> notificationChannelGroups = manager.getNotificationChannelGroups();
            if (notificationChannelGroups != null && !notificationChannelGroups.isEmpty()) {
                for (NotificationChannelGroup group : notificationChannelGroups) {
                    channelGroups.add(ChannelGroupSettings.from(group));
                }
            }
        }
        return channelGroups;
    }

    private List<ChannelSettings> getChannels(final Context context) {
        List<ChannelSettings> channelSettings = new LinkedList<>();
        // Channels, like groups, exist only from API 26. Older devices yield an empty list, and
        // the verifier steps then find nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
            if (notificationChannels != null && !notificationChannels.isEmpty()) {
                for (NotificationChannel notificationChannel : notificationChannels) {
                    // ChannelSettings.from also derives soundType, so each entry arrives already
                    // classified.
                    ChannelSettings channel = ChannelSettings.from(notificationChannel);
                    channelSettings.add(channel);
                }
            }
        }
        return channelSettings;
    }

    private DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.androidVersion = Build.VERSION.RELEASE;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.sdkVersion = Build.VERSION.SDK_INT;
        info.vendorVersion = getVendorVersion(Build.BRAND);
        info.utdid = UTDevice.getUtdid(AppUtils.getApplicationContext());
        return info;
    }

    /**
     * A vendor version is looked up for only four brand names, compared ignoring case. Any other
     * brand gets an empty string.
     */
    private String getVendorVersion(final String brand) {
        if ("oppo".equalsIgnoreCase(brand)) {
            return getSystemProperty("ro.build.version.opporom");
        }
        if ("huawei".equalsIgnoreCase(brand)) {
            return getSystemProperty("hw_sc.build.platform.version");
        }
        if ("xiaomi".equalsIgnoreCase(brand)) {
            return getSystemProperty("ro.miui.ui.version.name");
        }
        if ("vivo".equalsIgnoreCase(brand)) {
            return getSystemProperty("ro.build.version.group");
        }
        return "";
    }

    /**
     * Reaches the get(String) method of android.os.SystemProperties by reflection and calls it
     * through PrivacyApi.invoke with a null receiver, since the method is static. On any failure
     * the exception message is logged and the empty default is returned.
     */
    private String getSystemProperty(final String propName) {
        String line = "";
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            line = (String) PrivacyApi.invoke(method, null, propName);
        } catch (Exception ex) {
            Log.d("", ex.getMessage());
        }
        return line;
    }

    /**
     * 应用是否开启了通知
     *
     * @return 是否开启了通知, enabled or disabled
     */
    public String getNotificationEnabled(final Context context) {
        // The resulting string is stored unchanged in NotificationSettings.notificationEnabled,
        // whose isNotificationEnabled compares it against "enabled".
        boolean enabled;
        // Below API 19 no check is made, and notifications are reported as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            enabled = manager.areNotificationsEnabled();
        } else {
            enabled = true;
        }
        return enabled ? "enabled" : "disabled";
    }

    /**
     * Takes a fresh reading on each call instead of using a stored snapshot.
     */
    public boolean isNotificationEnabled() {
        return "enabled".equals(getNotificationEnabled(AppUtils.getApplicationContext()));
    }

    /**
     * notificationType can be any AudioManager stream constant; here it is called with
     * STREAM_NOTIFICATION and STREAM_MUSIC. The pair feeds VolumeInfo, so 7 of a maximum of 15
     * prints as "7/15".
     */
    public VolumeInfo getVolumeOfType(final Context context, final int notificationType) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int current = manager.getStreamVolume(notificationType);
        int max = manager.getStreamMaxVolume(notificationType);
        return new VolumeInfo(current, max);
    }
}
