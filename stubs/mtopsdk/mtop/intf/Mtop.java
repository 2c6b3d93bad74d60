// Stand-in for the gateway client SDK's instance (mtopsdk.mtop.intf.Mtop): one per instance id,
// holding the gateway address (system property "retail.server", the replacement server on this
// machine), the HTTP client with its cookie store, and the thread the calls run on.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class Mtop {
    public static final String SERVER_PROPERTY = "retail.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765";
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String instanceId;
    private final Context context;
    private final List<Cookie> cookies = new ArrayList<>();
    private final OkHttpClient client;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        synchronized (cookies) {
                            for (Cookie cookie : list) {
                                for (int i = cookies.size() - 1; i >= 0; i--) {
                                    Cookie old = cookies.get(i);
                                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())) {
                                        cookies.remove(i);
                                    }
                                }
                                if (cookie.expiresAt() > System.currentTimeMillis()) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> matching = new ArrayList<>();
                        synchronized (cookies) {
                            for (Cookie cookie : cookies) {
                                if (cookie.matches(url)) {
                                    matching.add(cookie);
                                }
                            }
                        }
                        matching.addAll(appCookies(url));
                        return matching;
                    }
                })
                .build();
    }

    public static Mtop instance(String instanceId, Context context) {
        synchronized (INSTANCES) {
            Mtop mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context);
                INSTANCES.put(instanceId, mtop);
            }
            return mtop;
        }
    }

    public static Mtop instance(Context context) {
        return instance("INNER", context);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** The gateway's base address, read on every call so a changed setting takes effect. */
    public String getBaseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            server = DEFAULT_SERVER;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** Drops the cookies the gateway set (a logout). */
    public void logout() {
        synchronized (cookies) {
            cookies.clear();
        }
    }

    /** The device id the gateway knows this install by: made once and kept in the instance's preferences. */
    public String getDeviceId() {
        if (context == null) {
            return null;
        }
        android.content.SharedPreferences sp = context.getSharedPreferences("mtop_" + instanceId, Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /**
     * The cookies the app hands the gateway through the WebView cookie store (CookieDispatcher
     * writes them for the gateway's cookie domain), as the SDK sends them with each call.
     */
    private static List<Cookie> appCookies(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        String header;
        try {
            header = android.webkit.CookieManager.getInstance().getCookie(GATEWAY_COOKIE_DOMAIN);
        } catch (RuntimeException e) {
            return list;
        }
        if (header == null) {
            return list;
        }
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                list.add(new Cookie.Builder().domain(url.host()).path("/")
                        .name(part.substring(0, eq).trim()).value(part.substring(eq + 1).trim()).build());
            }
        }
        return list;
    }

    /** The cookie domain the app writes the gateway's cookies for. */
    private static final String GATEWAY_COOKIE_DOMAIN = "taobao.com";
}
