package me.ele.saas.retail.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.agoo.TaobaoRegister;
import com.valravel.ebai.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import local.server.RetailServer;
import me.ele.saas.retail.push.agoo.PushSDK;

/**
 * Registering for push as app init does (PushSDK.initV2), then the login listener binding the
 * account to the device token and unbinding it at logout. SaasApp is not in the build yet, so the
 * plain Application runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSDKTest {
    private RetailServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        server = RetailServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersBindsTheAccountAndUnbindsAtLogout() throws Exception {
        PushSDK.initV2();
        assertTrue(PushTestSupport.await(() -> TaobaoRegister.getDeviceToken() != null));
        // The "default" ACCS service was bound, which releases queued binds.
        assertTrue(PushSDK.isAppBound);
        assertNotNull(PushSDK.getAccsClient());

        PushLoginListener listener = new PushLoginListener();
        listener.onLoginSuccess(2, "u100");
        assertTrue(PushTestSupport.await(() -> delivered("u100").contains("\"delivered\":1")));

        listener.onLogout();
        assertTrue(PushTestSupport.await(() -> delivered("u100").contains("\"delivered\":0")));
    }

    @Test
    public void unknownDeviceTokenAndEmptyBodyAreRefused() throws Exception {
        assertTrue(PushTestSupport.request(server, "/push/bindUser", "deviceToken=nope&userId=u1").startsWith("404"));
        assertTrue(PushTestSupport.request(server, "/push/poll?deviceToken=nope", null).startsWith("404"));
        assertEquals(0, PushTestSupport.request(server, "/push/send", "userId=u1&body=").indexOf("400"));
    }

    private String delivered(String userId) {
        try {
            return PushTestSupport.send(server, "userId", userId, "{\"title\":\"t\"}");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
