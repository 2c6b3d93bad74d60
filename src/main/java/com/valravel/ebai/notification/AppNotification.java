/*
 * Gives the app one shared entry point for notification setup. It picks a channel provider once
 * and hands it to the settings collector, and it holds a channel creator and verifier that callers
 * can replace. Calling init registers channels through whichever creator is set at that moment, so
 * withChannelCreator must run before init to take effect. Settings queries go to the collector and
 * uploads go to the uploader. The two open methods launch system notification settings screens and
 * show a toast when no screen can handle the intent.
 */
package com.valravel.ebai.notification;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.valravel.ebai.notification.channel.creator.ChannelCreatorImpl;
import com.valravel.ebai.notification.channel.creator.IChannelCreator;
import com.valravel.ebai.notification.channel.provider.ChannelProviderFactory;
import com.valravel.ebai.notification.channel.provider.IChannelProvider;
import com.valravel.ebai.notification.channel.verifier.ChannelVerifierImpl;
import com.valravel.ebai.notification.channel.verifier.IChannelVerifier;
import com.valravel.ebai.notification.collector.SettingsCollector;
import com.valravel.ebai.notification.model.NotificationSettings;
import com.valravel.ebai.notification.uploader.IUploader;
import com.valravel.ebai.notification.uploader.SettingsUploader;
import com.valravel.ebai.util.AppUtils;

public class AppNotification {
    public static final String NOTIFICATION_ENABLED = "enabled";
    public static final String NOTIFICATION_DISABLED = "disabled";
    private final IChannelProvider channelProvider;
    private final SettingsCollector collector;
    private final IUploader uploader;

    private IChannelCreator channelCreator;
    private IChannelVerifier channelVerifier;
    /**
     * Volatile so that the double-checked locking in get never hands out a reference to a partly
     * built instance.
     */
    private volatile static AppNotification instance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static AppNotification get() {
        if (instance == null) {
            synchronized (AppNotification.class) {
                if (instance == null) {
                    instance = new AppNotification();
                }
            }
        }
        return instance;
    }

    /**
     * The provider is chosen once here and the same object is passed to the collector, so the
     * channels created by init and the collected settings come from one device-specific source.
     */
    private AppNotification() {
        channelProvider = ChannelProviderFactory.getChannelProvider();
        collector = new SettingsCollector(channelProvider);
        uploader = new SettingsUploader();
        channelCreator = new ChannelCreatorImpl();
        channelVerifier = new ChannelVerifierImpl();
    }

    /**
     * Goes through the getter, so a creator set with withChannelCreator is used. With the default
     * ChannelCreatorImpl, nothing happens below API 26.
     */
    public void init(){
        getChannelCreator().onCreateNotificationChannel(channelProvider);
    }

    /**
     * Replaces the default verifier and returns this for chaining. The change is seen by every
     * caller of get, because the instance is shared.
     */
    public AppNotification withChannelVerifier(IChannelVerifier channelVerifier){
        this.channelVerifier = channelVerifier;
        return this;
    }

    public AppNotification withChannelCreator(IChannelCreator channelCreator){
        this.channelCreator = channelCreator;
        return this;
    }

    public IChannelVerifier getChannelVerifier(){
        return channelVerifier;
    }

    public IChannelCreator getChannelCreator() {
        return channelCreator;
    }

    public SettingsCollector getCollector() {
        return collector;
    }

    public IChannelProvider getChannelProvider() {
        return channelProvider;
    }

    public NotificationSettings getNotificationSettings(){
        return collector.collectNotificationSettings();
    }

    public void uploadNotificationSettings(){
        uploader.uploadNotificationSetting();
    }

    public boolean isNotificationEnabled(){
        return collector.isNotificationEnabled();
    }

    /**
     * Picks the screen by API level. From 26 it uses the public app notification action with the
     * package extra. From 21 to 25 it gives the same action string literally, with package and uid
     * extras. Below 21 it opens the app details screen, addressed by a package URI.
     */
    public void openAppNotificationSettings(){
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getApplicationContext().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", AppUtils.getApplicationContext().getPackageName());
            intent.putExtra("app_uid", AppUtils.getApplicationContext().getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AppUtils.getApplicationContext().getPackageName(), null));
        }
        // The start goes through the application context rather than an Activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppUtils.getApplicationContext().getApplicationContext().startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(AppUtils.getApplicationContext(), "暂不支持设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns without doing anything below API 26, where per-channel settings screens do not
     * exist. channelId is passed through unchecked.
     */
    public void openAppNotificationChannelSettings(String channelId) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getApplicationContext().getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            AppUtils.getApplicationContext().startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(AppUtils.getApplicationContext(), "暂不支持设置", Toast.LENGTH_SHORT).show();
        }
    }
}
