package com.valravel.ebai.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.react.ReactInstanceManager;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import local.server.PassApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.activity.SplashActivity;
import me.ele.saas.retail.activity.login.ManualLoginActivity;
import me.ele.saas.retail.global.ReactHostApp;

/**
 * The login tests' side of the app's start: the replacement login server of this test process,
 * the login screen a new user meets after the privacy agreement, the way its form is filled, and
 * the calls the React pages make into the app's SessionManager module.
 */
public final class PassTestSupport {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private PassTestSupport() {
    }

    /** The login server (a part of the replacement server) this test process talks to. */
    public static PassApis server() throws Exception {
        return PassApis.of(AppSession.server());
    }

    /**
     * Starts the app as a new user does and returns its login screen. The app's singletons live as
     * long as the test JVM, so a session an earlier test left behind is forgotten first, as on a
     * fresh install; a privacy agreement given in an earlier test lets the app start straight on.
     */
    public static ManualLoginActivity startAtLogin() throws Exception {
        if (PassManager.getInstance().getConfiguration() != null) {
            PassManager.getInstance().clearCache();
        }
        SessionDataManager.getInstance().setSessionInfo(null);
        Activity activity;
        if (SettingsManager.getInstance().getInt(SplashActivity.AGREE_PRIVACY_CONTENT, 0) == 1) {
            AppSession.server();
            Robolectric.buildActivity(SplashActivity.class).setup();
            activity = AppSession.next();
        } else {
            activity = AppSession.start();
        }
        assertTrue(String.valueOf(activity), activity instanceof ManualLoginActivity);
        return (ManualLoginActivity) activity;
    }

    /** The two-tab login view the login screen shows. */
    public static MultiModeLoginView loginView(Activity login) {
        return (MultiModeLoginView) ((LinearLayout) login.findViewById(R.id.login_wrapper)).getChildAt(0);
    }

    /** Fills the password tab, accepts the protocol and presses login. */
    public static void passwordLogin(Activity login, String account, String password) {
        MixLoginView view = loginView(login).getFirstModeLoginView();
        view.getEtUsername().setText(account);
        view.getEtPassword().setText(password);
        view.getIvProtocol().setSelected(true);
        view.getBtnLogin().performClick();
    }

    /**
     * Calls a method of one of the app's React modules as a React page's script does (the page
     * that calls it has the React context started).
     */
    public static Object callReact(String module, String method, Object... args) {
        ReactInstanceManager manager = ((ReactHostApp) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager();
        manager.createReactContextInBackground();
        return manager.getCurrentReactContext().invokeNativeMethod(module, method, args);
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return String.format("139%08d", NEXT.getAndIncrement());
    }

    /** An account name no other test uses. */
    public static String newAccount() {
        return "shop" + NEXT.getAndIncrement();
    }
}
