package me.ele.saas.retail.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valravel.retail.im.impl.manager.helper.MangerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import local.server.GatewayApis;
import local.server.ImApis;
import local.server.RetailServer;
import me.ele.im.base.EIMClient;
import me.ele.saas.retail.AppSession;

/**
 * After the app's login the home page logs in to IM (IMManager.login): the gateway gives the IM
 * identity of the app's account and the IM server's token for it; the app's logout logs out of IM.
 */
@RunWith(RobolectricTestRunner.class)
public class IMLoginTest {

    @Test
    public void imLogsInWithTheServersTokenAndOutWithTheApp() throws Exception {
        ImHome home = ImHome.logIn();
        String imUser = home.imLogin();
        assertTrue(imUser, imUser.startsWith(ImApis.ROLE_PREFIX));
        // The IM client is logged in under the role-prefixed id the gateway gave.
        assertTrue(EIMClient.isLogin(imUser));
        // The server issued a token for that id.
        assertNotNull(ImApis.of(AppSession.server()).tokenOf(imUser));

        home.react.invokeNativeMethod("SessionManager", "logout");
        // Logout runs asynchronously, so this waits for IM to drop the login.
        AppSession.waitUntil(() -> !EIMClient.isLogin(imUser));
        // Without the app's session the gateway gives no IM identity, and IM stays logged out.
        assertTrue(home.call("IMManager", "login") instanceof Throwable);
        assertFalse(EIMClient.isLogin(imUser));
    }

    @Test
    public void imLoginFailsWhenTheServerGivesNoToken() throws Exception {
        ImHome home = ImHome.logIn();
        RetailServer server = AppSession.server();
        // Keeps the gateway's own token handler so it can be put back afterwards.
        Map<String, GatewayApis.Api> apis = ReflectionHelpers.getField(server.gateway(), "apis");
        // The handler map is keyed by the lowercased api name.
        GatewayApis.Api token = apis.get(ImApis.API_LOGIN_TOKEN.toLowerCase());
        // The token api now answers with a false result in place of a token.
        server.gateway(ImApis.API_LOGIN_TOKEN, call -> Collections.singletonMap("result", false));
        try {
            assertTrue(home.call("IMManager", "login") instanceof Throwable);
            // ImHome.imLogin returns no id when the login fails, so the check uses the
            // role-prefixed id directly.
            assertFalse(EIMClient.isLogin(MangerHelper.getRolePrefixedUserId()));
        } finally {
            // the server outlives the test: later tests get its token again
            server.gateway(ImApis.API_LOGIN_TOKEN, token);
        }
    }
}
