package me.ele.saas.retail.activity.login;

import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.passwordLogin;
import static me.ele.saas.retail.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.GatewayApis;
import local.server.PassApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;

/**
 * The stored session: the check at the next start (autoLogin route, LoginService) and logout from
 * the home page, against the replacement login server and gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private PassApis server;
    private String account;
    private String token;

    /** A user who logged in from the app's start: the app keeps the session the server gave. */
    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.server();
        account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        ManualLoginActivity login = PassTestSupport.startAtLogin();
        passwordLogin(login, account, "Shop2024ok");
        waitUntil(login::isFinishing);
        // Kept so tests can end the server's session or check that it is gone.
        token = PassManager.getInstance().getSaasToken();
    }

    @Test
    public void startWithAKnownSessionOpensHome() {
        restart();
        // Session info appears only once the check at start has passed.
        waitUntil(() -> SessionDataManager.getInstance().getSessionInfo() != null);

        assertEquals(account, SessionDataManager.getInstance().getUserName());
        assertTrue(PassManager.getInstance().isLogin());
        assertTrue(AppSession.next() instanceof DefaultReactNativeActivity);
    }

    @Test
    public void startWithASessionTheServerDroppedGoesBackToLogin() {
        // The server forgets the token while the app still holds it.
        server.endSession(token);
        restart();
        waitUntil(() -> !PassManager.getInstance().isLogin());

        assertNull(PassManager.getInstance().getSession());
        assertNull(SessionDataManager.getInstance().getSessionInfo());
        assertTrue(AppSession.next() instanceof ManualLoginActivity);
    }

    @Test
    public void startDuringAServerFaultKeepsTheSession() throws Exception {
        // A timeout rather than an expiry: the stored session must survive a fault that says
        // nothing about it.
        AppSession.server().gateway(PassApis.API_LOGIN_INFO, call -> {
            throw new GatewayApis.Failure("FAIL_SYS_SERVICE_TIMEOUT", "服务超时");
        });
        // The answer is restored in finally, so a failed assertion does not leave the timeout for
        // later tests.
        try {
            restart();
            // Waits until the start has opened its next page, so the check has finished.
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

            assertTrue(PassManager.getInstance().isLogin());
            assertEquals(token, PassManager.getInstance().getSaasToken());
        } finally {
            // the gateway's answer as PassApis serves it
            AppSession.server().gateway(PassApis.API_LOGIN_INFO, call -> {
                // The session is found by the SAAS_TOKEN cookie. An unknown token gets the expiry
                // failure, which the start reads as a dropped session.
                JsonObject info = server.sessionInfo(call.cookies.get("SAAS_TOKEN"));
                if (info == null) {
                    throw new GatewayApis.Failure("FAIL_SYS_SESSION_EXPIRED", "登录已过期，请重新登录");
                }
                return new org.json.JSONObject(info.toString());
            });
        }
    }

    @Test
    public void logoutFromTheHomePageClearsTheSessionAndShowsLogin() throws Exception {
        Activity home = PassTestSupport.chooseShop();

        // Logout as the home page's script calls it, through the SessionManager module.
        AppSession.reactContext(home).invokeNativeMethod("SessionManager", "logout");
        Activity login = AppSession.next();
        // The next screen is taken first; then the server is polled until the session has ended.
        waitUntil(() -> !server.hasSession(token));

        assertTrue(login instanceof ManualLoginActivity);
        // The login form comes back filled with the account that logged out.
        assertEquals(account, PassTestSupport.loginView(login).getFirstModeLoginView().getEtUsername().getText().toString());
        assertFalse(PassManager.getInstance().isLogin());
        assertNull(PassManager.getInstance().getSession());
        assertNull(SessionDataManager.getInstance().getSessionInfo());
    }

    /** Starts the app again (the privacy terms are already agreed): it checks the stored session. */
    private static void restart() {
        // Drops earlier started intents so next() returns the page this launch opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppSession.launch();
        assertTrue(AppSession.next() instanceof AutoLoginActivity);
    }
}
