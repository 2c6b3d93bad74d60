// Stands in for the Agoo push SDK's device registration and message channel: the device registers
// with the push service on this machine (base URL from the system property "retail.server", path
// /push/register) and gets its device token; from then on the channel fetches the messages sent to
// that token (/push/poll) and hands each one, as the SDK does, to the app's Agoo receive service
// (setAgooMsgReceiveService) with the extras "id" and "body". The ACCS client's link, app and service
// binds go to the same service (/push/connect, /push/bindApp, /push/bindService).
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.accs.AccsException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaobaoRegister {
    private static final String TAG = "AgooChannel";
    private static final long POLL_INTERVAL_MS = 300;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agoo-channel");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String agooMsgReceiveService;
    private static volatile String deviceToken;
    private static volatile Context appContext;
    private static volatile int env;
    private static volatile String configTag;
    private static volatile boolean polling;

    public static void setEnv(Context context, int env) {
        TaobaoRegister.env = env;
    }

    public static void setAgooMsgReceiveService(String serviceClass) {
        agooMsgReceiveService = serviceClass;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        configTag = tag;
    }

    /** The token the push service gave this device, or null before registration. */
    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback) throws AccsException {
        if (appKey == null || appKey.isEmpty()) {
            throw new AccsException("appKey is empty");
        }
        appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            try {
                JSONObject result = new JSONObject(post("/push/register",
                        "appKey=" + enc(appKey) + "&deviceId=" + enc(deviceId(appContext))));
                deviceToken = result.getString("deviceToken");
                MAIN.post(() -> {
                    if (callback != null) callback.onSuccess(deviceToken);
                });
                startPolling();
            } catch (Exception e) {
                Log.w(TAG, "register failed", e);
                MAIN.post(() -> {
                    if (callback != null) callback.onFailure("-1", String.valueOf(e.getMessage()));
                });
            }
        });
    }

    private static synchronized void startPolling() {
        if (polling) return;
        polling = true;
        EXECUTOR.execute(TaobaoRegister::pollOnce);
    }

    private static void pollOnce() {
        try {
            JSONArray messages = new JSONArray(get("/push/poll?deviceToken=" + enc(deviceToken)));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                Intent intent = new Intent();
                intent.putExtra("id", message.getString("id"));
                intent.putExtra("body", message.getString("body"));
                MAIN.post(() -> deliver(intent));
            }
        } catch (Exception e) {
            Log.w(TAG, "poll failed", e);
        }
        try {
            Thread.sleep(POLL_INTERVAL_MS);
        } catch (InterruptedException e) {
            polling = false;
            return;
        }
        EXECUTOR.execute(TaobaoRegister::pollOnce);
    }

    private static void deliver(Intent intent) {
        if (agooMsgReceiveService == null) return;
        try {
            // The service object is made by reflection and called directly, so it never gets
            // onCreate or an attached Context; the SDK starts the receive service as an Android
            // service instead.
            TaobaoBaseIntentService service = (TaobaoBaseIntentService) Class.forName(agooMsgReceiveService).newInstance();
            service.onMessage(appContext, intent);
        } catch (Exception e) {
            Log.w(TAG, "deliver failed", e);
        }
    }

    private static String deviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("agoo_channel", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = open(path);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    static String get(String path) throws Exception {
        return read(open(path));
    }

    private static HttpURLConnection open(String path) throws Exception {
        String base = System.getProperty("retail.server");
        if (base == null || base.isEmpty()) {
            throw new IllegalStateException("no push service (retail.server not set)");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while (in != null && (n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new java.io.IOException("HTTP " + code + " " + text);
        }
        return text;
    }

    /** Opens this device's link for an app on the push service (used by ACCSClient). */
    public static void connect(Context context, String appKey) throws Exception {
        post("/push/connect", "appKey=" + enc(appKey) + "&deviceId=" + enc(deviceId(context)));
    }

    /** Binds an app, or one of its services, on this device on the push service (used by ACCSClient). */
    public static void bindApp(Context context, String appKey, String serviceId) throws Exception {
        post(serviceId == null ? "/push/bindApp" : "/push/bindService", "appKey=" + enc(appKey)
                + "&deviceId=" + enc(deviceId(context)) + (serviceId == null ? "" : "&serviceId=" + enc(serviceId)));
    }

    /** Binds the registered device to a user on the push service (used by ACCSClient). */
    public static void bindUser(String userId) throws Exception {
        post("/push/bindUser", "deviceToken=" + enc(deviceToken) + "&userId=" + enc(userId));
    }

    public static void unbindUser() throws Exception {
        post("/push/unbindUser", "deviceToken=" + enc(deviceToken));
    }

    /** Runs a channel request off the main thread, as the SDK does. */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Posts a callback to the main thread, as the SDK does. */
    public static void postMain(Runnable task) {
        MAIN.post(task);
    }
}
