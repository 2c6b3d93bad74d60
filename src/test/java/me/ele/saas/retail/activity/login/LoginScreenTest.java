package me.ele.saas.retail.activity.login;

import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.passwordLogin;
import static me.ele.saas.retail.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.controller.PassManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import local.server.PassApis;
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
        // A new account, so this is the user's first login against the server.
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");
        ManualLoginActivity login = PassTestSupport.startAtLogin();

        passwordLogin(login, account, "Shop2024ok");
        // The login screen finishes once the session is stored; waitUntil polls until then.
        waitUntil(login::isFinishing);

        assertEquals(account, PassManager.getInstance().getSession().getUname());
        assertTrue(PassManager.getInstance().isLogin());
        // The token the app keeps must be one the server issued.
        assertTrue(server.hasSession(PassManager.getInstance().getSaasToken()));

        // Choosing the shop makes the app check the session and open the home page.
        Activity home = PassTestSupport.chooseShop();

        assertEquals(account, SessionDataManager.getInstance().getUserName());
        assertTrue(home instanceof DefaultReactNativeActivity);
        // The home page is the React page run under appName "homePage".
        assertEquals("homePage", home.getIntent().getStringExtra("appName"));
    }
}
