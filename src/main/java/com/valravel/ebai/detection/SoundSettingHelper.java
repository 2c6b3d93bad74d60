/*
 * Turns the current notification settings into an ordered list of problem items for a sound check
 * screen. It reads one NotificationSettings from AppNotification. It then adds a global item when
 * notifications are off, per-channel items when they are on, and a volume item when the level is
 * mute or low. An empty list means nothing was flagged.
 */
package com.valravel.ebai.detection;

import android.os.Build;
import android.text.TextUtils;

import com.valravel.ebai.notification.AppNotification;
import com.valravel.ebai.notification.model.ChannelSettings;
import com.valravel.ebai.notification.model.NotificationSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundSettingHelper {

    public static ArrayList<SoundExceptionBean> soundExceptionDetectionList() {
        NotificationSettings notificationSettings = AppNotification.get().getNotificationSettings();
        ArrayList<SoundExceptionBean> itemList = new ArrayList<>();

        List<ChannelSettings> problemChannels = notificationSettings.problemChannels;


        // When notifications are off, channel problems are not listed one by one; only their count
        // goes into the gray line, e.g. 3 problem channels give a tip naming 3, and none gives an
        // empty gray line.
        if (!notificationSettings.isNotificationEnabled()) {
            String tips = "";
            if (problemChannels != null && problemChannels.size() > 0) {
                tips = "有 " + problemChannels.size() + " 项异常需开启系统通知后设置";
            }
            SoundExceptionBean item = new SoundExceptionBean(
                    "未开启通知，可能错过订单", Arrays.asList("可能导致提示音不响，错过订单或聊天消息"), tips, ExceptionType.NOTIFY, ""
            );
            itemList.add(item);
        }

        if (notificationSettings.isNotificationEnabled() && problemChannels != null && problemChannels.size() > 0) {
            boolean addAlert = false;
            for (int i = 0; i < problemChannels.size(); i++) {
                ChannelSettings channelSettings = problemChannels.get(i);
                ArrayList<String> tips = new ArrayList<>();
                // One channel can gather both a permission tip and a ringtone tip in a single
                // item; a channel with neither yields no item.
                if (!channelSettings.enabled) {
                    tips.add("未开启" + channelSettings.channelName.toString() + "通道通知权限");
                }
                if (TextUtils.isEmpty(channelSettings.sound)) {
                    int versionCode = getVersionCode();
                    // On OPPO-family devices with Android release 13 or above the tip names the
                    // channel and sets addAlert; an unparsable release gives -1 and the plain tip.
                    if (NotificationUtil.isOPPOSeries() && versionCode >= 13) {
                        addAlert = true;
                        tips.add(String.format("未设置铃声，请确保打开应用通知铃声开关设置后，再设置「%s-铃声」", channelSettings.channelName));
                    } else {
                        tips.add("未设置铃声");
                    }
                }
                if (!tips.isEmpty()) {
                    SoundExceptionBean item = new SoundExceptionBean(
                            channelSettings.channelName.toString() + "设置异常", tips, "", ExceptionType.CHANNEL, channelSettings.channelId
                    );
                    itemList.add(item);
                }
            }
            if (addAlert) {
                SoundExceptionBean item = new SoundExceptionBean(
                        "应用通知铃声开关设置", Arrays.asList("请检查「系统设置-通知与状态栏-零售商家版-铃声」开关是否开启"), "", ExceptionType.NOTIFY, ""
                );
                // Put at index 0 so this reminder comes before all channel items, and added once
                // however many channels set addAlert.
                itemList.add(0, item);
            }
        }

        // Checked whether or not notifications are on; level values other than mute and low add
        // nothing.
        if ("mute".equals(notificationSettings.notificationVolumes.level())) {
            SoundExceptionBean item = new SoundExceptionBean(
                    "通知已静音，可能错过订单", Arrays.asList("无法听到提示音，请在系统设置中调节通知音量"), "", ExceptionType.VOICE, ""
            );
            itemList.add(item);
        } else if ("low".equals(notificationSettings.notificationVolumes.level())) {
            SoundExceptionBean item = new SoundExceptionBean(
                    "通知音量过小，可能错过订单", Arrays.asList("请在系统设置中调节通知音量"), "", ExceptionType.VOICE, ""
            );
            itemList.add(item);
        }

        return itemList;
    }

    public static class ExceptionType {
        public static final String NOTIFY = "NOTIFY";
        public static final String CHANNEL = "CHANNEL";
        public static final String VOICE = "VOICE";
        public static final String TIPS = "TIPS";
    }

    /**
     * Keeps the part of Build.VERSION.RELEASE before the first dot, e.g. "12.1" gives 12 and "13"
     * gives 13; any parse failure is caught and -1 returned.
     */
    private static int getVersionCode() {
        int versionCode = -1;
        try {
            String version = Build.VERSION.RELEASE;
            if (version.contains(".")) {
                version = version.substring(0, version.indexOf("."));
            }
            versionCode = Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
