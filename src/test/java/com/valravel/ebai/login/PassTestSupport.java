package com.valravel.ebai.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonObject;
import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import local.server.PassApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.activity.SplashActivity;
import me.ele.saas.retail.activity.login.ManualLoginActivity;

/**
 * The login tests' side of the app's start: the replacement login server of this test process,
 * the login screen a new user meets after the privacy agreement, the way its form is filled, and
 * the shop choice that follows a login.
 */
public final class PassTestSupport {

    /**
     * One counter serves both phones and accounts, so every value is unique within the JVM. It
     * starts at 1.
     */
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
        // clearCache is called only when a configuration is present.
        if (PassManager.getInstance().getConfiguration() != null) {
            PassManager.getInstance().clearCache();
        }
        SessionDataManager.getInstance().setSessionInfo(null);
        Activity activity;
        // An earlier agreement (value 1) means the app skips the privacy step. The server is made
        // sure to be running before the launch, and the first page started is taken.
        if (SettingsManager.getInstance().getInt(SplashActivity.AGREE_PRIVACY_CONTENT, 0) == 1) {
            AppSession.server();
            AppSession.launch();
            activity = AppSession.next();
        } else {
            activity = AppSession.start();
        }
        assertTrue(String.valueOf(activity), activity instanceof ManualLoginActivity);
        return (ManualLoginActivity) activity;
    }

    /** The two-tab login view the login screen shows. */
    public static MultiModeLoginView loginView(Activity login) {
        // The multi-mode login view is the first child of login_wrapper.
        return (MultiModeLoginView) ((LinearLayout) login.findViewById(R.id.login_wrapper)).getChildAt(0);
    }

    /** Fills the password tab, accepts the protocol and presses login. */
    public static void passwordLogin(Activity login, String account, String password) {
        MixLoginView view = loginView(login).getFirstModeLoginView();
        view.getEtUsername().setText(account);
        view.getEtPassword().setText(password);
        // setSelected rather than a click: a click toggles, and this must leave the protocol
        // accepted whatever its state was.
        view.getIvProtocol().setSelected(true);
        view.getBtnLogin().performClick();
    }

    /**
     * On the switch-shop page the login went on to, picks the account's shop as that page's script
     * does (its SessionManager module) and returns the home page the app goes on to.
     */
    public static Activity chooseShop() throws Exception {
        Activity page = AppSession.next();
        assertTrue(String.valueOf(page), page instanceof MultiBundleActivity);
        assertTrue(page.getIntent().getStringExtra("router").contains("pageName=switchShop"));
        // The shop fields come from the server's session info for the token the login produced.
        JsonObject info = server().sessionInfo(PassManager.getInstance().getSaasToken());
        Map<String, Object> shop = new HashMap<>();
        shop.put("type", info.get("type").getAsString());
        shop.put("merchantCode", info.getAsJsonObject("user").get("merchantCode").getAsString());
        shop.put("merchantName", info.getAsJsonObject("user").get("merchantName").getAsString());
        shop.put("storeCode", info.getAsJsonObject("bizExt").get("storeCode").getAsString());
        shop.put("storeName", info.getAsJsonObject("bizExt").get("storeName").getAsString());
        ReactContext script = AppSession.reactContext(page);
        // selectShop first, then loginSuccess, in the order the page's script calls them.
        script.invokeNativeMethod("SessionManager", "selectShop", shop.get("storeCode"), shop, new PromiseImpl(null, null));
        script.invokeNativeMethod("SessionManager", "loginSuccess", shop);
        // Waits until the app has queued the next activity start, so next() returns the home page.
        AppSession.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppSession.next();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        // "139" plus eight zero-padded digits, e.g. 5 gives "13900000005", 11 digits. Past
        // 99999999 the number grows longer.
        return String.format("139%08d", NEXT.getAndIncrement());
    }

    /** An account name no other test uses. */
    public static String newAccount() {
        return "shop" + NEXT.getAndIncrement();
    }
}
