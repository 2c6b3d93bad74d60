/*
 * Supplies process-wide shared values: a random start id, a wrapping sequence counter, the last
 * saved coordinates, a channel string read once from the "channel" asset, one Gson, two OkHttp
 * clients and two thread pools. The clients and pools sit in nested holder classes, so each is
 * built only when its accessor is first used, and Java class initialization keeps that
 * construction to one thread. The TLS socket factory comes from SSL, which caches it.
 */
package me.ele.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocketFactory;

import me.ele.foundation.Application;
import me.ele.foundation.R;
import me.ele.okhttp.OkHttpFactory;
import me.ele.util.IOUtils;
import me.ele.util.SharedPreferencesUtils;

import okhttp3.OkHttpClient;

public class BaseValueProvider {
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";

    private static final int MAX_ID = 10001;
    /**
     * Generated once at class load, so it is fixed within a process and differs between processes.
     */
    private static final String START_ID = UUID.randomUUID().toString();
    private static final AtomicInteger id = new AtomicInteger();

    private static String channel = null;
    private static boolean initChannel = false;

    private static Gson gson = new Gson();

    public static String buildId() {
        return me.ele.foundation.Application.getApplicationContext().getString(R.string._uuid);
    }

    public static String startId() {
        return START_ID;
    }

    /**
     * Returns the current value and stores the next one modulo MAX_ID, retrying the
     * compare-and-set until no other thread has changed the counter in between. Values run from 0
     * to 10000 and then wrap: with 10000 stored, the call returns 10000 and stores (10000 + 1) %
     * 10001 = 0.
     */
    public static int nextId() {
        while (true) {
            int expect = id.get();
            int upgrade = (expect + 1) % MAX_ID;
            if (id.compareAndSet(expect, upgrade)) {
                return expect;
            }
        }
    }

    public static void saveLocation(float lng, float lat) {
        SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences();
        if (preferences != null) {
            // apply writes asynchronously. When no preferences are available, the location is
            // dropped.
            preferences.edit().putFloat(KEY_LONGITUDE, lng).putFloat(KEY_LATITUDE, lat).apply();
        }
    }

    /**
     * Returns 0 both when nothing was saved and when preferences are unavailable.
     */
    public static float getLastLongitude() {
        SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences();
        if (preferences != null) {
            return preferences.getFloat(KEY_LONGITUDE, 0);
        }

        return 0;
    }

    public static float getLastLatitude() {
        SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences();
        if (preferences != null) {
            return preferences.getFloat(KEY_LATITUDE, 0);
        }

        return 0;
    }

    public static SSLSocketFactory sslSocketFactory() {
        return SSL.get();
    }

    /**
     * The flag is set before the read, so the asset is read at most once. If there is no context
     * or the read throws, every later call returns null.
     */
    public static synchronized String channel() {
        if (!initChannel) {
            initChannel = true;
            Context app = me.ele.foundation.Application.getApplicationContext();
            if (app != null) {
                try {
                    channel = IOUtils.readString(app.getAssets().open("channel"));
                } catch (IOException err) {
                    // ignoring
                }
            }
        }
        return channel;
    }

    public static Gson singleGson() {
        return gson;
    }

    public static OkHttpClient singleHttpsClient() {
        return HttpsClientHolder.INSTANCE;
    }

    public static OkHttpClient singleClient() {
        return ClientHolder.INSTANCE;
    }

    public static ThreadPoolExecutor compute() {
        return ExecutorHolder.COMPUTE;
    }

    public static ThreadPoolExecutor io() {
        return ExecutorHolder.IO;
    }

    static class HttpsClientHolder {
        static final OkHttpClient INSTANCE = OkHttpFactory.newHttpsClient();
    }

    static class ClientHolder {
        static final OkHttpClient INSTANCE = OkHttpFactory.newClient();
    }

    /**
     * COMPUTE has a fixed size equal to the processor count and queues extra tasks without bound.
     * IO keeps no core threads and hands tasks straight through a SynchronousQueue, so a task that
     * finds no idle thread starts a new one; idle threads end after 60 seconds.
     */
    static class ExecutorHolder {
        static final ThreadPoolExecutor COMPUTE = new ThreadPoolExecutor(
                Runtime.getRuntime().availableProcessors()
                , Runtime.getRuntime().availableProcessors()
                , 0L, TimeUnit.MILLISECONDS
                , new LinkedBlockingQueue<Runnable>()
                , new FoundationThreadFactory("compute")
        );

        static final ThreadPoolExecutor IO = new ThreadPoolExecutor(
                0, Integer.MAX_VALUE
                , 60L, TimeUnit.SECONDS
                , new SynchronousQueue<Runnable>()
                , new FoundationThreadFactory("io")
        );
    }

    /**
     * Names threads "<id>-foundation-pool-thread-N", with N starting at 1 in each factory, and
     * places them in the thread group of the thread that created the factory.
     */
    static class FoundationThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group = Thread.currentThread().getThreadGroup();
        private final String namePrefix;

        FoundationThreadFactory(String id) {
            namePrefix = id + "-foundation-pool-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
