package me.ele.saas.retail.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import local.server.PassApis;
import local.server.RetailServer;

/**
 * The replacement server the login tests talk to (one per test process, on a free port) and a
 * wait that lets the main looper deliver the answers.
 */
public final class LoginTestSupport {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private LoginTestSupport() {
    }

    public static synchronized PassApis server() throws Exception {
        RetailServer server = RetailServer.get();
        if (server == null) {
            server = RetailServer.start(0);
        }
        return PassApis.of(server);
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
