package me.ele.saas.retail.push;

import static org.junit.Assert.assertTrue;

import com.taobao.agoo.TaobaoRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.activity.login.LoginManager;

/**
 * Registering for push from the app's start: after the login the device holds a token from the
 * push service and the account is bound to it, so a message sent to the account reaches the
 * device; after the logout it reaches no device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterFromStartTest {

    @Test
    public void theLoggedInAccountIsBoundToTheDeviceUntilLogout() throws Exception {
        RetailServer server = AppSession.server();
        AppSession.logIn();
        String userId = SessionDataManager.getInstance().getUserId();

        // Sends until one device is reached. Binding happens a while after the token arrives, so
        // earlier sends reach none.
        assertTrue(PushTestSupport.await(() -> TaobaoRegister.getDeviceToken() != null
                && delivered(server, userId).contains("\"delivered\":1")));

        LoginManager.getInstance().logout();
        // Unbinding after logout is also waited for: sends go on until they reach no device.
        assertTrue(PushTestSupport.await(() -> delivered(server, userId).contains("\"delivered\":0")));
    }

    private static String delivered(RetailServer server, String userId) {
        try {
            // Exts without Notify_Model, a body the receiver shows nothing for.
            return PushTestSupport.send(server, "userId", userId, "{\"title\":\"t\",\"exts\":{}}");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
