package me.ele.saas.retail.activity.login;

import static com.valravel.ebai.login.PassTestSupport.callReact;
import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.passwordLogin;
import static me.ele.saas.retail.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.PassApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;

/**
 * A new user's login from the app's start: the login screen stores the session the server gave and
 * goes on to the shop choice; once a shop is chosen the app checks the session and opens the home
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void goodLoginStoresTheSessionAndGoesOnToTheHomePage() throws Exception {
        PassApis server = PassTestSupport.server();
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        ManualLoginActivity login = PassTestSupport.startAtLogin();

        passwordLogin(login, account, "Shop2024ok");
        waitUntil(login::isFinishing);

        assertEquals(account, PassManager.getInstance().getSession().getUname());
        assertTrue(PassManager.getInstance().isLogin());
        assertTrue(server.hasSession(PassManager.getInstance().getSaasToken()));
        Intent shopChoice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiBundleActivity.class.getName(), shopChoice.getComponent().getClassName());
        assertTrue(shopChoice.getStringExtra("router").contains("pageName=switchShop"));

        // The shop choice page tells the app when a shop is chosen.
        callReact("SessionManager", "loginSuccess", (Object) null);
        waitUntil(() -> SessionDataManager.getInstance().getSessionInfo() != null);

        assertEquals(account, SessionDataManager.getInstance().getUserName());
        Activity home = AppSession.next();
        assertTrue(home instanceof DefaultReactNativeActivity);
        assertEquals("homePage", home.getIntent().getStringExtra("appName"));
    }
}
