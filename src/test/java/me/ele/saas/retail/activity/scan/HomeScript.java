package me.ele.saas.retail.activity.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;

import java.util.Arrays;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.global.AppLifecycleCallback;

/**
 * What the home page's script does with the app's device modules: calls a module's method with a
 * promise and keeps what the promise settled with; hands a finished page's result back to the page
 * that opened it, as Android does.
 */
public final class HomeScript {

    /** What a promise settled with: value (resolved) or error (rejected), else both null. */
    public static final class Settled {
        /**
         * Both fields are null until the promise settles; resolving sets value, rejecting sets
         * error.
         */
        public Object value;
        public Object error;
    }

    private HomeScript() {
    }

    /** Calls a module's method from the script of the page on screen. */
    public static Settled call(String module, String method, Object... args) {
        // The page on screen is the top activity the lifecycle callback tracks.
        return call(AppLifecycleCallback.get().topActivity(), module, method, args);
    }

    /** Calls a module's method from the script of the given page. */
    public static Settled call(Activity page, String module, String method, Object... args) {
        ReactContext context = AppSession.reactContext(page);
        Settled settled = new Settled();
        // The promise goes after the script's arguments, last, where React Native passes it to a
        // method that takes one.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        // Resolve and reject each get an argument array; only its first element is kept.
        all[args.length] = new PromiseImpl(v -> settled.value = v[0], e -> settled.error = e[0]);
        context.invokeNativeMethod(module, method, all);
        // Runs the work the method posts. A promise that settles later, on a page's result, is
        // still empty here.
        shadowOf(Looper.getMainLooper()).idle();
        return settled;
    }

    /**
     * Hands the finished page's result code and data to the opener's onActivityResult, matched by
     * the request intent, then runs what that posts.
     */
    public static void giveBack(Activity finished, Activity opener) {
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
