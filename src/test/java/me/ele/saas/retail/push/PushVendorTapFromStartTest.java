package me.ele.saas.retail.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.push.agoo.ThirdNotifyClickedActivity;
import me.ele.saas.retail.web.NewWebContainerActivity;

/**
 * A tap on a notification of a vendor's push channel, which opens ThirdNotifyClickedActivity with
 * the message's body: it opens the page the message names, as a tap on the app's own does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushVendorTapFromStartTest {

    @Test
    public void aVendorChannelTapOpensTheMessagesPage() throws Exception {
        AppSession.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, ThirdNotifyClickedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("body", "{\"title\":\"新订单\",\"url\":\"saasretail://native?pageName=web&url=https%3A%2F%2Fshop.example%2Forders\"}"));
        // The tap activity comes first, then the page it opens.
        assertEquals(ThirdNotifyClickedActivity.class, AppSession.next().getClass());
        Activity page = AppSession.next();
        assertEquals(NewWebContainerActivity.class, page.getClass());
        // The page receives the url decoded from the message's query.
        assertEquals("https://shop.example/orders", page.getIntent().getStringExtra("key_url"));
    }
}
