/*
 * Exposes sound and notification controls to React Native JavaScript as a native module. Its
 * methods read or set the volume of the music or notification stream, report whether notifications
 * are enabled, and open the app's notification, channel or alarm screens. It also runs sound
 * exception detection and returns the result as JSON text, and logs a tracking event when an
 * exception item is tapped. Each method stands alone with no shared state, and `setMaxVolume` also
 * posts an EventBus event.
 */
package me.ele.saas.retail.rn.modules;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valravel.ebai.detection.SoundExceptionBean;
import com.valravel.ebai.detection.SoundPoolManager;
import com.valravel.ebai.detection.SoundSettingHelper;
import com.valravel.ebai.notification.AppNotification;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.rn.GlobalEvent;

import org.greenrobot.eventbus.EventBus;

public class SoundSetting extends ReactContextBaseJavaModule {

    public SoundSetting(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through the bridge's NativeModules.
        return "SoundSetting";
    }

    @ReactMethod
    public void getNotificationSetting(Promise promise) {
        Context context = getReactApplicationContext();
        if (context != null) {
            // Resolves true or false for the app-wide notification switch as reported by
            // NotificationManagerCompat.
            promise.resolve(NotificationManagerCompat.from(context).areNotificationsEnabled());
        } else {
            promise.reject("ERROR_CONTEXT", "context is null");
        }
    }

    @ReactMethod
    public void getStreamVolume(String context, Promise promise) {
        Context ctx = getReactApplicationContext();
        if (ctx != null) {
            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            int streamType = AudioManager.STREAM_MUSIC;
            // Only the exact string "notification" selects the notification stream; any other
            // value, including null, falls back to the music stream.
            if ("notification".equals(context)) {
                streamType = AudioManager.STREAM_NOTIFICATION;
            }

            //当前音量
            int volumeLevel = audioManager.getStreamVolume(streamType);
            //最大音量
            int maxVolumeLevel = audioManager.getStreamMaxVolume(streamType);

            Bundle result = new Bundle();
            result.putInt("volume", volumeLevel);
            result.putInt("maxVolume", maxVolumeLevel);
            // Mute is derived only from the level, so volume 0 with maxVolume 15 gives isMute
            // true.
            result.putBoolean("isMute", volumeLevel == 0);

            // Converting the Bundle gives JavaScript a plain object with volume, maxVolume and
            // isMute.
            promise.resolve(Arguments.fromBundle(result));
        } else {
            promise.reject("ERROR_CONTEXT", "context is null");
        }
    }


    @ReactMethod
    public void setStreamVolume(String context, int volume, Promise promise) {
        Context ctx = getReactApplicationContext();
        if (ctx != null) {

            int streamType = AudioManager.STREAM_MUSIC;
            // Same stream choice as getStreamVolume, so callers can pair the two with the same
            // string.
            if ("notification".equals(context)) {
                streamType = AudioManager.STREAM_NOTIFICATION;
            }

            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

            // The level is passed through unchecked, so callers should keep it between 0 and the
            // maxVolume that getStreamVolume reports; the flag keeps the change from playing a
            // feedback sound or vibrating.
            audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            promise.resolve(Arguments.fromBundle(Bundle.EMPTY));
        } else {
            promise.reject("ERROR_CONTEXT", "context is null");
        }
    }

    @ReactMethod
    public void getSoundLevel(Promise promise) {
    }

    @ReactMethod
    public void isOpenSystemSetting(Promise promise) {
        if (AppNotification.get().isNotificationEnabled()) {
            // Resolves the strings "1" or "0" rather than a boolean, unlike
            // getNotificationSetting.
            promise.resolve("1");
        } else {
            promise.resolve("0");
        }
    }

    @ReactMethod
    public void toSystemSetting(Promise promise) {
        AppNotification.get().openAppNotificationSettings();
        // Resolves as soon as the settings screen is requested, without waiting for the user to
        // return.
        promise.resolve(null);
    }

    @ReactMethod
    public void getSoundExceptionList(Promise promise) {
        try {
            ArrayList<SoundExceptionBean> beans = SoundSettingHelper.soundExceptionDetectionList();
            // The raw List cast lets fastjson wrap the beans in a JSONArray, and toString turns it
            // into JSON text, so JavaScript receives a string it must parse.
            promise.resolve(new JSONArray((List) beans).toString());
        } catch (Exception e) {
            // With the single-argument reject the message becomes the error text, and a fixed
            // fallback message is used when the exception has none.
            promise.reject(TextUtils.isEmpty(e.getMessage()) ? "检测失败，请重试" : e.getMessage());
        }
    }

    @ReactMethod
    public void soundExceptionItemEvent(ReadableMap tabItem) {
        // The argument is expected to hold the item under a "tabItem" key; a null argument is
        // ignored.
        if (tabItem == null) {
            return;
        }
        try {
            HashMap<String, Object> map = tabItem.getMap("tabItem").toHashMap();
            SoundExceptionBean soundExceptionBean = new SoundExceptionBean();
            // Each field is copied only when present, and values go through toString, so a number
            // sent from JavaScript is stored as text.
            if (map.get("channelId") != null) {
                soundExceptionBean.setChannelId(map.get("channelId").toString());
            }
            if (map.get("title") != null) {
                soundExceptionBean.setTitle(map.get("title").toString());
            }
            if (map.get("exceptionType") != null) {
                soundExceptionBean.setExceptionType(map.get("exceptionType").toString());
            }
            if (map.get("grayTitle") != null) {
                soundExceptionBean.setGrayTitle(map.get("grayTitle").toString());
            }
            // The subtitle list is taken only when it is a List, so any other type leaves it
            // unset.
            if (map.get("subTitleList") instanceof List) {
                soundExceptionBean.setSubTitleList((List) map.get("subTitleList"));
            }
            // "NOTIFY" opens the app's notification settings and "CHANNEL" opens the settings for
            // the item's channel id; any other type opens nothing but is still tracked below.
            if ("NOTIFY".equals(soundExceptionBean.getExceptionType())) {
                AppNotification.get().openAppNotificationSettings();
            } else if ("CHANNEL".equals(soundExceptionBean.getExceptionType())) {
                AppNotification.get().openAppNotificationChannelSettings(soundExceptionBean.getChannelId());
            }

            // The click is logged for every item, whichever branch ran, with the whole bean
            // serialized as JSON in the extra field.
            Trackers.timingBuilder("exception_detection_item_click", 1L)
                    .tag("type", soundExceptionBean.getExceptionType())
                    .module("Exception_Detection")
                    .extra("item", JSON.toJSONString(soundExceptionBean))
                    .log();
        } catch (Exception e) {
            // Any exception while building the bean, opening settings or logging is only printed,
            // and JavaScript gets no error since no promise is involved.
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getSoundSettingConfig(Promise promise) {
        promise.resolve("");
    }

    @ReactMethod
    public void vibrate() {
        // Fire-and-forget: the call is passed to the SoundPoolManager singleton and no result goes
        // back to JavaScript.
        SoundPoolManager.getInstance().vibrate();
    }

    @ReactMethod
    public void callSystemClock() {
        try {
            final Intent intent = new Intent("android.intent.action.SHOW_ALARMS");
            // The new-task flag is required because the activity is started from an application
            // context rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the alarm screen cannot be opened, for example because no app handles the action,
            // the user is told to set a system alarm manually.
            AlertMessage.show("暂时无法跳转，请自行设置系统闹钟，感谢");
        }
    }

    @ReactMethod
    public void setMaxVolume(Promise promise) {
        // Only the music stream is raised to its maximum; the notification stream is left as it
        // is.
        Context ctx = AppUtils.getApplicationContext();
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int streamType = AudioManager.STREAM_MUSIC;
        //最大音量
        int maxVolumeLevel = audioManager.getStreamMaxVolume(streamType);
        audioManager.setStreamVolume(streamType, maxVolumeLevel, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // After raising the volume, a MSG_SOUND_SETTING_SET_MAX_VOLUME event is posted on the
        // default EventBus so subscribers can react.
        GlobalEvent globalEvent = new GlobalEvent(GlobalEvent.MSG_SOUND_SETTING_SET_MAX_VOLUME);
        EventBus.getDefault().post(globalEvent);
        promise.resolve(null);
    }
}
