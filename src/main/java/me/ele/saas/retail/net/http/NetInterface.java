/*
 * Builds the app's shared HTTP client. initOKHttp configures an OkHttp builder with two
 * interceptors, connect/read/write timeouts, a dispatcher and a persistent cookie jar, then wraps
 * the builder in a RedirectHttpClient stored in mOkHttpClient. initOKHttp must run before
 * mOkHttpClient is read; the field stays null until then, or if construction throws.
 */
package me.ele.saas.retail.net.http;

import com.valravel.ebai.net.RedirectHttpClient;
import com.valravel.ebai.net.cookie.CookieJarImpl;
import com.valravel.ebai.net.cookie.OkCookieManager;
import com.valravel.ebai.net.cookie.PersistentCookieStore;
import com.valravel.ebai.util.AppUtils;

import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import me.ele.saas.retail.net.interceptor.BaxiaInterceptor;
import me.ele.saas.retail.net.interceptor.ShardKeyInterceptor;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetInterface {
    /**
     * Host list kept as a public static array; nothing in this file reads it.
     */
    public static String[] WHITE_URL_LIST = {"nadayou.cn", "dayoudan.com", "ele.me", "elenet.me", "eleme.test", "aliyuncs.com",
            "laobanyoudan.cn", "alicdn.com", "elemecdn.com", "taobao.com", "alipay.com", "alibaba.com", "alibaba-inc.com", "poikm.com"
            , "qiyukf.com", "youku.com", "feieyun.com", "esign.cn", "test-m.maiyatian.com", "m.maiyatian.com"};
    public static RedirectHttpClient mOkHttpClient = null;
    /**
     * Stays null until initOKHttp runs; every call replaces it with a fresh builder.
     */
    private static OkHttpClient.Builder mBuilder = null;

    public static void initOKHttp() {
        mBuilder = new OkHttpClient.Builder();

        // Application interceptors run in the order they are added, so ShardKeyInterceptor sees
        // each request before BaxiaInterceptor.
        mBuilder.addInterceptor(new ShardKeyInterceptor())
                .addInterceptor(new BaxiaInterceptor());

        mBuilder.connectTimeout(10, TimeUnit.SECONDS);
        mBuilder.readTimeout(20, TimeUnit.SECONDS);
        mBuilder.writeTimeout(20, TimeUnit.SECONDS);
        mBuilder.dispatcher(getDispatcher());
        mBuilder.cookieJar(getCookieJar());

        setOKHttp();
    }

    private static void setOKHttp() {
        try {
            // Any exception is only printed, leaving mOkHttpClient at its previous value, which is
            // null on the first call.
            mOkHttpClient = new RedirectHttpClient(AppUtils.getApplicationContext(), mBuilder, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Dispatcher getDispatcher(){
        Dispatcher dispatcher = new Dispatcher();
        // Raises OkHttp's per-host limit of 5 concurrent requests to 10; the overall limit keeps
        // its default of 64.
        dispatcher.setMaxRequestsPerHost(10);
        return dispatcher;
    }

    public static CookieJarImpl getCookieJar(){
        // Each call builds a new store, and the ACCEPT_ALL policy accepts every cookie a server
        // sends.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(AppUtils.getApplicationContext());
        OkCookieManager manager = new OkCookieManager(persistentCookieStore, CookiePolicy.ACCEPT_ALL);
        return new CookieJarImpl(manager);
    }
}
