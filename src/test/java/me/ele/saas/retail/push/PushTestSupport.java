package me.ele.saas.retail.push;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import local.server.RetailServer;

/** What the push tests share: talking to the push service as a sender, and waiting for the channel. */
public final class PushTestSupport {
    private PushTestSupport() {
    }

    /** Runs the main looper until the condition holds (the channel works on its own thread). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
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
        return request(server, "/push/send", target + "=" + URLEncoder.encode(value, "UTF-8")
                + "&body=" + URLEncoder.encode(body, "UTF-8"));
    }

    public static String request(RetailServer server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return code + " " + new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
