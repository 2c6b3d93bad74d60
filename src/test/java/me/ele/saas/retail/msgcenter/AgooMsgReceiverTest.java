package me.ele.saas.retail.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.agoo.TaobaoRegister;
import com.valravel.ebai.soundpool.SoundPlayer;
import com.valravel.ebai.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import local.server.RetailServer;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.push.PushTestSupport;
import me.ele.saas.retail.push.agoo.PushSDK;

/**
 * A message pushed to the device reaches AgooMsgReceiver through the Agoo channel: in the
 * background it becomes a notification on the order channel, in the foreground it plays the sound
 * it names; a tap marks it read in the message centre. SaasApp is not in the build yet, so the plain
 * Application runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgooMsgReceiverTest {
    private static final String ORDER = "{\"title\":\"新订单\",\"text\":\"您有一个新订单\",\"sound\":\"order_receive_new\","
            + "\"exts\":{\"Notify_Model\":[\"MESSAGE\",\"VOICE\"]}}";

    private Application app;
    private RetailServer server;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.setApplicationContext(app);
        server = RetailServer.start(0);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        AppLifecycleCallback.isForeground = false;
    }

    private void connectAndLogin(String userId) throws Exception {
        // As AgooMsgReceiver.register does in the app's main process.
        app.registerReceiver(new AgooMsgReceiver(), new IntentFilter("me.ele.saas.retail.intent.agoo.received"),
                Context.RECEIVER_NOT_EXPORTED);
        PushSDK.initV2();
        assertTrue(PushTestSupport.await(() -> TaobaoRegister.getDeviceToken() != null));
        PushSDK.bindUser(userId);
        assertTrue(PushTestSupport.await(() -> {
            try {
                return PushTestSupport.request(server, "/push/bindUser",
                        "deviceToken=" + TaobaoRegister.getDeviceToken() + "&userId=" + userId).startsWith("200");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void pushedOrderInBackgroundShowsNotificationOnOrderChannel() throws Exception {
        connectAndLogin("u200");
        AppLifecycleCallback.isForeground = false;

        PushTestSupport.send(server, "userId", "u200", ORDER);

        assertTrue(PushTestSupport.await(() -> shadowOf(notificationManager).getAllNotifications().size() == 1));
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(NotificationChannels.CHANNEL_DEFAULT, notification.getChannelId());
        assertEquals("新订单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一个新订单", notification.extras.getString(Notification.EXTRA_TEXT));
        NotificationChannel channel = notificationManager.getNotificationChannel(NotificationChannels.CHANNEL_DEFAULT);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.getSound().toString().endsWith("/" + me.ele.saas.retail.push.R.raw.new_notice_sound));
        // In the background nothing is played.
        assertFalse(SoundPlayer.getInstance().isPlaying());
    }

    @Test
    public void pushedOrderInForegroundPlaysItsSoundAndShowsNoNotification() throws Exception {
        connectAndLogin("u300");
        AppLifecycleCallback.isForeground = true;

        PushTestSupport.send(server, "userId", "u300", ORDER);

        assertTrue(PushTestSupport.await(() -> SoundPlayer.getInstance().isPlaying()));
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void tapOnNotificationMarksTheMessageReadInTheMessageCentre() throws Exception {
        connectAndLogin("u400");
        PushTestSupport.send(server, "userId", "u400", ORDER);
        assertTrue(PushTestSupport.await(() -> shadowOf(notificationManager).getAllNotifications().size() == 1));
        assertTrue(PushTestSupport.request(server, "/push/messages?userId=u400", null).contains("\"read\":false"));

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("me.ele.saas.retail.intent.agoo.clicked", tap.getAction());
        new AgooMsgReceiver().onReceive(app, tap);

        assertTrue(PushTestSupport.await(() -> {
            try {
                return PushTestSupport.request(server, "/push/messages?userId=u400", null).contains("\"read\":true");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void messagesWithoutNotifyModelOrUnparsableBodiesAlertNothing() {
        AgooMsgReceiver receiver = new AgooMsgReceiver();
        for (String body : new String[]{"{\"title\":\"t\",\"exts\":{}}", "{\"title\":\"t\"}", "not json"}) {
            Intent intent = new Intent("me.ele.saas.retail.intent.agoo.received");
            intent.putExtra("msg_id", "1");
            intent.putExtra("msg_body", body);
            receiver.onReceive(app, intent);
        }
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void registerOutsideTheMainProcessRegistersNothing() {
        // The JVM's process name is not the package name, so this is a second process.
        AgooMsgReceiver.register(app);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertNotNull(NotificationChannels.channelIds.get(0));
    }
}
