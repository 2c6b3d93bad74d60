package me.ele.saas.retail.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import local.server.RetailServer;

/** What the push tests share: talking to the push service as a sender, and waiting for the channel. */
public final class PushTestSupport {
    private PushTestSupport() {
    }

    /**
     * Records the activities the app starts, so that a test can leave the app as the Home button
     * does: Robolectric does not stop the activities the app finishes on its way.
     */
    public static final class Screens extends SimpleLifecycleCallbacks {
        /**
         * Activities started and not yet stopped.
         */
        private final List<Activity> started = new ArrayList<>();

        public Screens() {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started.add(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Removed on stop, so leaveApp touches only activities that are still started.
            started.remove(activity);
        }

        /** Pauses and stops every activity still started. */
        public void leaveApp() {
            // Iterates over a copy, because the stop call at 661 brings onActivityStopped, which
            // removes the activity from started.
            for (Activity activity : new ArrayList<>(started)) {
                // Pause comes before stop, in the order the platform uses.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
            }
        }
    }

    /** Lifecycle callbacks with empty defaults. */
    public abstract static class SimpleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Runs the main looper until the condition holds (the channel works on its own thread). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. Returns false instead of throwing, and callers
        // assert on it.
        for (int i = 0; i < 200; i++) {
            // Idles first, so main-thread work posted from the channel's thread has run before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Sends a message as the back end does: to a user (userId) or a device (deviceToken). */
    public static String send(RetailServer server, String target, String value, String body) throws Exception {
        // target is used as the parameter name as it stands. Only the values are URL-encoded.
        return request(server, "/push/send", target + "=" + URLEncoder.encode(value, "UTF-8")
                + "&body=" + URLEncoder.encode(body, "UTF-8"));
    }

    public static String request(RetailServer server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // A null form sends a GET. A form turns on output, which makes HttpURLConnection send a
        // POST with the form as its body.
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for 4xx and 5xx, so those bodies are read
        // from the error stream.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Comes back as "<code> <body>", for example "404 ...".
        return code + " " + new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
