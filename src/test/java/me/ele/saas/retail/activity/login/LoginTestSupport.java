package me.ele.saas.retail.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import local.server.PassApis;
import local.server.RetailServer;
import me.ele.saas.retail.activity.SplashActivity;

/**
 * The replacement server the login tests talk to (one per test process), the app's start as a
 * user sees it, and a wait that lets the main looper deliver the server's answers.
 */
public final class LoginTestSupport {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private LoginTestSupport() {
    }

    /** The running server; started on the address the app was pointed at, or a free port. */
    public static synchronized PassApis server() throws Exception {
        RetailServer server = RetailServer.get();
        if (server == null) {
            String address = System.getProperty(RetailServer.PROPERTY);
            server = RetailServer.start(address == null ? 0 : URI.create(address).getPort());
        }
        return PassApis.of(server);
    }

    /**
     * Starts the app's launcher, agrees to the privacy terms if it asks, and returns the activity
     * the launcher went on to.
     */
    public static <T extends Activity> T startApp(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return startNext(expected);
    }

    /** Builds the activity that was started last, checking it is the expected one. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent next = nextStarted();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
