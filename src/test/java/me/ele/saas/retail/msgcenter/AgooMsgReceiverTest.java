package me.ele.saas.retail.msgcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valravel.ebai.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages AgooMsgReceiver leaves alone: no notify model, or a body it cannot parse. (A message
 * from the app's start: PushMessageFromStartTest.) Needs no start, so the plain Application runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgooMsgReceiverTest {

    @Test
    public void messagesWithoutNotifyModelOrUnparsableBodiesAlertNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Set by hand, because the plain Application runs no start code.
        AppUtils.setApplicationContext(app);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AgooMsgReceiver receiver = new AgooMsgReceiver();
        // Three bodies: exts without Notify_Model, no exts at all, and text that is not JSON. None
        // of them may post a notification.
        for (String body : new String[]{"{\"title\":\"t\",\"exts\":{}}", "{\"title\":\"t\"}", "not json"}) {
            Intent intent = new Intent("me.ele.saas.retail.intent.agoo.received");
            intent.putExtra("msg_id", "1");
            intent.putExtra("msg_body", body);
            receiver.onReceive(app, intent);
        }
        // Checked once after all three, so a post from any one of them fails the test.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }
}
