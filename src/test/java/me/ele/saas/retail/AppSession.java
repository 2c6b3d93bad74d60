package me.ele.saas.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.valravel.ebai.baselib.MultiBundleActivity;
import com.google.gson.JsonObject;
import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.widget.MixLoginView;
import com.valravel.ebai.login.widget.MultiModeLoginView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import local.server.PassApis;
import local.server.RetailServer;
import me.ele.saas.retail.activity.SplashActivity;
import me.ele.saas.retail.activity.login.AutoLoginActivity;
import me.ele.saas.retail.global.AppLifecycleCallback;

/**
 * The app as a new user meets it, for the tests of the jobs: the replacement server, the launcher,
 * the privacy agreement, the login with the server's demo account, the shop picked on the
 * switch-shop page, and the home page. Pages are
 * then opened the way the home page's React Native code opens them, through its Screen module.
 * Each test class runs in a process of its own; within it the app's singletons outlive a test, so
 * a later start finds the agreement given and the session kept (the launcher goes straight on).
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

    /**
     * Starts the launcher. As a phone does, the app may then start only the activities its manifest
     * declares: starting any other throws ActivityNotFoundException.
     */
    public static ActivityController<SplashActivity> launch() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Robolectric has none of the screens of the system or of other apps: a stand-in for the one
     * screen (of the given package) that answers the action, for addresses of the given scheme if
     * one is given, so that the app may start it while starts are checked.
     */
    public static ComponentName standInScreen(String packageName, String action, String scheme) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName screen = new ComponentName(packageName, packageName + ".Screen");
        packages.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(screen, filter);
        return screen;
    }

    /** The system's permission dialog, which the app starts when it asks for a permission. */
    public static void standInPermissionDialog() {
        standInScreen(RuntimeEnvironment.getApplication().getPackageManager().getPermissionControllerPackageName(),
                PackageManager.ACTION_REQUEST_PERMISSIONS, null);
    }

    /** Starts the app, agrees to the privacy terms and returns the screen it goes on to. */
    public static Activity start() throws Exception {
        server();
        launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // The app's settings outlive a test within one test process: after an earlier start the
        // agreement is remembered and the launcher goes straight on, as on a phone.
        if (privacy != null) {
            privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return next();
    }

    /**
     * Starts the app, logs in with the given account, picks the account's shop on the switch-shop
     * page the app opens after the login (as that page's script does, through its SessionManager
     * module) and returns the home page the app goes on to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T logIn(String account, String password) throws Exception {
        Activity login = start();
        if (login instanceof AutoLoginActivity) {
            // A session kept from an earlier start in this test process: the app checks it with
            // the server and goes on to the home page.
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            return (T) next();
        }
        MultiModeLoginView modes = (MultiModeLoginView) ((LinearLayout) login.findViewById(R.id.login_wrapper)).getChildAt(0);
        MixLoginView form = modes.getFirstModeLoginView();
        form.getEtUsername().setText(account);
        form.getEtPassword().setText(password);
        form.getIvProtocol().performClick();
        form.getBtnLogin().performClick();
        waitUntil(login::isFinishing);
        return pickShop(next());
    }

    /**
     * On the switch-shop page the app opens after the login, picks the account's shop (as that
     * page's script does, through its SessionManager module) and returns the home page the app
     * goes on to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T pickShop(Activity switchShop) throws Exception {
        if (!(switchShop instanceof MultiBundleActivity)) {
            throw new AssertionError("the login went on to " + switchShop + ", not the switch-shop page");
        }

        // The page lists the shops of the logged-in account; the user picks the first one.
        JsonObject info = PassApis.of(server()).sessionInfo(PassManager.getInstance().getSaasToken());
        if (info == null) {
            throw new AssertionError("the server knows no session for the app's token");
        }
        JsonObject user = info.getAsJsonObject("user");
        JsonObject bizExt = info.getAsJsonObject("bizExt");
        Map<String, Object> shop = new HashMap<>();
        shop.put("type", info.get("type").getAsString());
        shop.put("merchantCode", user.get("merchantCode").getAsString());
        shop.put("merchantName", user.get("merchantName").getAsString());
        shop.put("storeCode", bizExt.get("storeCode").getAsString());
        shop.put("storeName", bizExt.get("storeName").getAsString());
        ReactContext page = reactContext(switchShop);
        page.invokeNativeMethod("SessionManager", "selectShop", shop.get("storeCode"), shop, new PromiseImpl(null, null));
        page.invokeNativeMethod("SessionManager", "loginSuccess", shop);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (T) next();
    }

    /** Starts the app and logs in with the replacement server's demo account. */
    public static <T extends Activity> T logIn() throws Exception {
        return logIn(PassApis.DEMO_ACCOUNT, PassApis.DEMO_PASSWORD);
    }

    /**
     * Opens a page as the script of the React Native page on screen does (its Screen module's
     * open) and returns the page the app starts.
     */
    public static Activity open(String uri) {
        return open(uri, new HashMap<>());
    }

    public static Activity open(String uri, Map<String, Object> args) {
        Activity top = AppLifecycleCallback.get().topActivity();
        reactContext(top).invokeNativeMethod("Screen", "open", uri, args, new PromiseImpl(null, null));
        return next();
    }

    /** The React context whose script runs the page shown in the activity. */
    public static ReactContext reactContext(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ReactRootView root = findRootView(activity.getWindow().getDecorView());
        if (root == null || root.getReactInstanceManager() == null
                || root.getReactInstanceManager().getCurrentReactContext() == null) {
            throw new AssertionError(activity + " shows no running React Native page");
        }
        return root.getReactInstanceManager().getCurrentReactContext();
    }

    private static ReactRootView findRootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ReactRootView found = findRootView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
