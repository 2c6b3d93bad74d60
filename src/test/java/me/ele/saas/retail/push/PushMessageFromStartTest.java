package me.ele.saas.retail.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.taobao.agoo.TaobaoRegister;
import com.valravel.ebai.baselib.R;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.soundpool.Sound;
import com.valravel.ebai.soundpool.SoundController;
import com.valravel.ebai.soundpool.SoundPlayer;
import com.valravel.ebai.soundpool.SoundPoolConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.web.NewWebContainerActivity;

/**
 * A new order pushed to the logged-in account: with the app on screen it plays the order sound as
 * often as the store's setting says and shows the in-app banner instead of a notification; with the app left it shows a
 * notification whose tap opens the page the message names and marks it read in the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageFromStartTest {
    /**
     * Notify_Model asks for both the message and the sound. The url carries the web page's address
     * percent-encoded.
     */
    private static final String ORDER = "{\"title\":\"新订单\",\"text\":\"您有一个新订单\",\"sound\":\"order_receive_new\","
            + "\"url\":\"saasretail://native?pageName=web&url=https%3A%2F%2Fshop.example%2Forders\","
            + "\"exts\":{\"Notify_Model\":[\"MESSAGE\",\"VOICE\"]}}";

    @Test
    public void anOrderRingsOnScreenAndNotifiesInTheBackground() throws Exception {
        // Every sound reports 500 ms and no preparation delay, so the player can play without real
        // audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Created before the login so that it sees every activity started afterwards.
        PushTestSupport.Screens screens = new PushTestSupport.Screens();
        RetailServer server = AppSession.server();
        Activity home = AppSession.logIn();
        String userId = SessionDataManager.getInstance().getUserId();
        String store = SessionDataManager.getInstance().getSessionMetaData().getStoreCode();
        // Two plays per new order for this store, set before the order arrives. It is checked at
        // 481.
        new SettingsManager(RuntimeEnvironment.getApplication(), store).putInt(SoundPoolConstant.SETTINGS_SOUND_NEW, 2);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The device binds the account a moment after it registers: the order goes out once it reaches the device.
        assertTrue(PushTestSupport.await(() -> TaobaoRegister.getDeviceToken() != null
                && sendOrder(server, userId).contains("\"delivered\":1")));
        assertTrue(PushTestSupport.await(() -> SoundPlayer.getInstance().isPlaying()));
        assertEquals(2, SoundController.getInstance().getSoundPlayCount(Sound.ORDER_NEW));
        // While the app is on screen, an order shows the banner and posts no notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The page on screen shows the message in its in-app banner.
        TextView bannerTitle = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals("新订单", bannerTitle.getText().toString());

        // Once the app is left, the next order becomes a notification.
        screens.leaveApp();
        assertTrue(sendOrder(server, userId).contains("\"delivered\":1"));
        assertTrue(PushTestSupport.await(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新订单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一个新订单", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        assertEquals(NewWebContainerActivity.class, AppSession.next().getClass());
        // The read mark reaches the server after the page opens, so the test waits for it.
        assertTrue(PushTestSupport.await(() -> messages(server, userId).contains("\"read\":true")));
    }

    /** Sends the order to the user's devices; the answer counts the devices it reached. */
    private static String sendOrder(RetailServer server, String userId) {
        try {
            return PushTestSupport.send(server, "userId", userId, ORDER);
        } catch (Exception e) {
            // Returns the error as text, so polling callers treat it as "not yet" and keep trying.
            return e.toString();
        }
    }

    private static String messages(RetailServer server, String userId) {
        try {
            return PushTestSupport.request(server, "/push/messages?userId=" + userId, null);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
