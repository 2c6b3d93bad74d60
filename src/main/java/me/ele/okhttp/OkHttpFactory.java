/*
 * Builds OkHttp clients that share one dispatcher and one connection pool, start from a
 * replaceable base builder, and use 15-second timeouts and a common interceptor chain. Both
 * builder methods turn a SecurityException into a stub response, add the X-Shard interceptor and
 * can add gzip; only the SDK variant adds HostSwitcher's interceptor. SSL setup depends on whether
 * the app is debuggable and on the https flag. A printable-ASCII User-Agent string is also
 * assembled from device and app fields and cached.
 */
package me.ele.okhttp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.ele.common.SSL;
import me.ele.foundation.Application;
import me.ele.foundation.Device;
import me.ele.foundation.domain.HostSwitcher;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFactory {

    private static final int DEFAULT_TIME_OUT = 15; // 15s.

    /**
     * Template for every client: each builder() call copies a client built from it, so later
     * changes to a returned builder never reach this one.
     */
    private static OkHttpClient.Builder baseBuilder;

    static {
        baseBuilder = new OkHttpClient().newBuilder();
    }

    /**
     * Affects only clients built afterwards; a null builder is rejected.
     */
    public static void setBaseBuilder(OkHttpClient.Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder == null");
        }

        baseBuilder = builder;
    }

    /**
     * Built once by getUserAgent under the class lock, then reused.
     */
    private static String agent = null;

    /**
     * Zero-length body with no media type, used by the stub responses.
     */
    public static final ResponseBody EMPTY_BODY = ResponseBody.create(null, new byte[0]);

    /**
     * Default HTTP Client.
     */
    public static OkHttpClient newClient() {
        return newClient(false, false);
    }

    public static OkHttpClient newHttpsClient() {
        return newClient(true, false);
    }

    /**
     * Each call builds a new OkHttpClient, but every client shares the static dispatcher and
     * connection pool below.
     */
    public static OkHttpClient newClient(boolean https, boolean gzip) {
        return newClientBuilder(https, gzip).build();
    }


    /**
     * Because the dispatcher is shared, the limit of 7 requests per host counts across all clients
     * together, not per client.
     */
    private static final Dispatcher dispatcher = new Dispatcher();
    private static final ConnectionPool pool;

    static {
        dispatcher.setMaxRequestsPerHost(7);

        pool = new ConnectionPool();
    }

    public static OkHttpClient newSdkClient(boolean https, boolean gzip) {
        return newSdkClientBuilder(https, gzip).build();
    }

    /**
     * Interceptors run in the order added, after any from the base builder, so the
     * SecurityException guard wraps HostSwitcher's interceptor, the X-Shard and gzip interceptors,
     * and the network call.
     */
    public static OkHttpClient.Builder newSdkClientBuilder(boolean https, boolean gzip) {
        OkHttpClient.Builder builder = builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .connectionPool(pool)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            return chain.proceed(chain.request());
                        } catch (SecurityException e) {
                            // a SecurityException is answered with a stub 400 response
                            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(HttpURLConnection.HTTP_BAD_REQUEST).message("stub").body(EMPTY_BODY).build();
                        }
                    }
                })
                .addInterceptor(HostSwitcher.interceptor())
                .addInterceptor(MultiDataCenterInterceptor.INSTANCE);

        // A debuggable app always gets setUnsafeSSL, even when https is false; otherwise SSL.get()
        // is used only for https, and other builders keep the base builder's socket factory.
        if (appDebuggable()) {
            setUnsafeSSL(builder);
        } else if (https) {
            builder.sslSocketFactory(SSL.get());
        }

        // Added last, so it sees the request after the X-Shard header has been set.
        if (gzip) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        return builder;
    }

    /**
     * The first interceptor below catches a SecurityException thrown by the X-Shard interceptor,
     * the gzip interceptor or the connection itself.
     */
    public static OkHttpClient.Builder newClientBuilder(boolean https, boolean gzip) {
        OkHttpClient.Builder builder = builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .connectionPool(pool)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            return chain.proceed(chain.request());
                        } catch (SecurityException e) {
                            // a SecurityException is answered with a stub 400 response
                            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(HttpURLConnection.HTTP_BAD_REQUEST).message("stub").body(EMPTY_BODY).build();
                        }
                    }
                })
                .addInterceptor(MultiDataCenterInterceptor.INSTANCE);

        if (appDebuggable()) {
            setUnsafeSSL(builder);
        } else if (https) {
            builder.sslSocketFactory(SSL.get());
        }

        if (gzip) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        return builder;
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trust store, and the first
     * X509TrustManager found backs a new TLS context. If none is found, or any exception is
     * thrown, the builder keeps the socket factory it already had.
     */
    private static void setUnsafeSSL(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                return;
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(socketFactory, trustManager);

        } catch (Exception e) {
        }
    }

    /**
     * FLAG_DEBUGGABLE is a bit in ApplicationInfo.flags, so a mask tests it; with no application
     * context the app counts as not debuggable.
     */
    private static boolean appDebuggable() {
        Context context = Application.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Builds a client from the template and copies it into a new builder, so each caller gets its
     * own interceptor list and settings.
     */
    private static OkHttpClient.Builder builder() {
        return baseBuilder.build().newBuilder();
    }

    /**
     * The first caller formats the string and every later caller gets the cached copy. Model,
     * product, release, display, version name and kernel version are space-stripped and
     * URL-encoded; the package name and app UUID go in as they are.
     */
    public synchronized static String getUserAgent() {
        if (agent == null) {
            agent = String.format("Rajax/1 %s/%s Android/%s Display/%s %s/%s ID/%s; KERNEL_VERSION:%s API_Level:%s",
                    encodeHeader(Build.MODEL),
                    encodeHeader(Build.PRODUCT),
                    encodeHeader(Build.VERSION.RELEASE),
                    encodeHeader(Build.DISPLAY),
                    Application.getPackageName(),
                    encodeHeader(Application.getVersionName()),
                    Device.getAppUUID(),
                    encodeHeader(System.getProperty("os.version")),
                    Build.VERSION.SDK_INT
            );

            // Removes any character outside 0x20 to 0x7E; only the fields not passed through
            // encodeHeader can contain such characters.
            agent = agent.replaceAll("[^\\x20-\\x7e]", "");
        }
        return agent;
    }

    /**
     * Example: "a b/c" becomes "a_b/c" after removeSpace, then "a_b%2Fc" after URL encoding; an
     * UnsupportedEncodingException yields an empty field.
     */
    private static String encodeHeader(String str) {
        try {
            return URLEncoder.encode(removeSpace(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Each run of whitespace becomes a single underscore, so "x  y" becomes "x_y".
     */
    private static String removeSpace(String str) {
        return str.replaceAll("\\s+", "_");
    }
}
