package me.ele.saas.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import local.server.PassApis;
import local.server.RetailServer;
import me.ele.saas.retail.activity.SplashActivity;
import me.ele.saas.retail.global.ReactHostApp;

/**
 * The app as a new user meets it, for the tests of the jobs: the replacement server, the launcher,
 * the privacy agreement, the login with the server's demo account, and the home page. Pages are
 * then opened the way the home page's React Native code opens them, through its Screen module.
 */
public final class AppSession {

    private AppSession() {
    }

    /** Starts (or finds) the replacement server this test process talks to. */
    public static synchronized RetailServer server() throws Exception {
        RetailServer server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
        return server;
    }

    /** Starts the app, agrees to the privacy terms and returns the screen it goes on to. */
    public static Activity start() throws Exception {
        server();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next();
    }

    /** Starts the app, logs in with the given account and returns the home page. */
    public static MultiBundleActivity logIn(String account, String password) throws Exception {
        Activity login = start();
        MultiModeLoginView modes = (MultiModeLoginView) ((LinearLayout) login.findViewById(R.id.login_wrapper)).getChildAt(0);
        MixLoginView form = modes.getFirstModeLoginView();
        form.getEtUsername().setText(account);
        form.getEtPassword().setText(password);
        form.getIvProtocol().performClick();
        form.getBtnLogin().performClick();
        waitUntil(login::isFinishing);
        return (MultiBundleActivity) next();
    }

    /** Starts the app and logs in with the replacement server's demo account. */
    public static MultiBundleActivity logIn() throws Exception {
        return logIn(PassApis.DEMO_ACCOUNT, PassApis.DEMO_PASSWORD);
    }

    /** Opens a page from the home page's React Native code (Screen.open) and returns it. */
    public static Activity open(String uri) {
        return open(uri, new HashMap<>());
    }

    public static Activity open(String uri, Map<String, Object> args) {
        ReactContext context = ((ReactHostApp) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        context.invokeNativeMethod("Screen", "open", uri, args, new PromiseImpl(null, null));
        return next();
    }

    /** Builds and shows the activity the app asked to start last. */
    public static Activity next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper deliver the server's answers until the condition holds. */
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
