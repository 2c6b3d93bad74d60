package me.ele.saas.retail.activity.login;

import static com.valravel.ebai.login.PassTestSupport.newAccount;
import static com.valravel.ebai.login.PassTestSupport.newPhone;
import static com.valravel.ebai.login.PassTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.login.PassTestSupport;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import local.server.PassApis;
import me.ele.saas.retail.global.AppLifecycleCallback;

/**
 * The login screen: a good login stores the session and goes on to the shop choice, a wrong one
 * shows the reason and stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreenTest {

    private PassApis server;
    private ManualLoginActivity activity;
    private MixLoginView passwordTab;

    @Before
    public void setUp() throws Exception {
        server = PassTestSupport.start();
        AppLifecycleCallback.get().register(RuntimeEnvironment.getApplication());
        ERouter.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ManualLoginActivity.class).setup().get();
        MultiModeLoginView loginView = (MultiModeLoginView) ((LinearLayout) activity.findViewById(R.id.login_wrapper)).getChildAt(0);
        passwordTab = loginView.getFirstModeLoginView();
    }

    @Test
    public void goodLoginStoresTheSessionAndGoesOn() {
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");

        login(account, "Shop2024ok");
        waitUntil(() -> activity.isFinishing());

        assertEquals(account, PassManager.getInstance().getSession().getUname());
        assertTrue(server.hasSession(PassManager.getInstance().getSaasToken()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("MultiBundleActivity"));
    }

    @Test
    public void wrongPasswordShowsTheReasonAndStays() {
        String account = newAccount();
        server.addAccount(account, newPhone(), "Shop2024ok");

        login(account, "Wrong2024ok");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(PassManager.getInstance().getSession());
        assertFalse(activity.isFinishing());
    }

    private void login(String account, String password) {
        passwordTab.getEtUsername().setText(account);
        passwordTab.getEtPassword().setText(password);
        passwordTab.getIvProtocol().performClick();
        passwordTab.getBtnLogin().performClick();
    }
}
