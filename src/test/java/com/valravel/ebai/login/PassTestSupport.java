package com.valravel.ebai.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valravel.ebai.login.controller.PassConfiguration;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.LoginCallback;
import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import local.server.PassApis;
import local.server.RetailServer;
import me.ele.saas.retail.base.manager.PlatformEnvManager;

/**
 * The replacement server the login tests talk to (one per test process), the login client set up
 * the way SaasApp.initWMPass and AppInitManager set it up, and a wait that lets the main looper
 * deliver the server's answers.
 */
public final class PassTestSupport {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private PassTestSupport() {
    }

    /** Starts (or finds) the server and points the login client at it. */
    public static synchronized PassApis start() throws Exception {
        // The React container's set-up at app start hands it the application (the login client's
        // bundle-gray header reads the container's preferences).
        RnConfigs.mApplication = RuntimeEnvironment.getApplication();
        RetailServer server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
        PassManager.getInstance().init(new PassConfiguration.Builder(AppUtils.getApplicationContext())
                .protocol(PlatformEnvManager.URL_PASS_SCHEME)
                .host(PlatformEnvManager.URL_PASS_HOST)
                .port(PlatformEnvManager.URL_PASS_PORT)
                .platform("SAAS")
                .extra("channel", "ANDROID")
                .retryLimit(1)
                .cuid("robolectric")
                .encrypt(true)
                .build());
        NetworkInterface.PATH_LOGIN = "/account/login";
        NetworkInterface.PATH_LOGOUT = "/account/logout";
        NetworkInterface.PATH_GETSMSCODE = "/account/getLoginSmsCode";
        NetworkInterface.PATH_VALIDATE_SMSCODE = "/account/useraccount/pwd/reset/verify";
        NetworkInterface.PATH_RESET_PWD = "/account/useraccount/pwd/reset/update";
        NetworkInterface.init();
        PassManager.getInstance().clearCache();
        return PassApis.of(server);
    }

    /** Logs in by account and password through the app's login request; "ok" or the reason. */
    public static String login(String account, String password) {
        AtomicReference<String> result = new AtomicReference<>();
        NetworkInterface.loginCaptcha(account, password, "", "", new LoginCallback() {
            @Override
            public void onLogin(PassAccount passAccount) {
                result.set("ok");
            }

            @Override
            public void onFail(String errno, String errmsg) {
                result.set(errmsg);
            }
        });
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return String.format("139%08d", NEXT.getAndIncrement());
    }

    /** An account name no other test uses. */
    public static String newAccount() {
        return "shop" + NEXT.getAndIncrement();
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
