/*
 * Builds session cookies from PassManager values and writes each one into both the OkHttp
 * persistent cookie store and the WebView CookieManager, for every domain in DOMAINS.
 * updateCookies collects the current values with getAvailableCookies and passes each pair to
 * addCookie, which writes it once per domain to each store. clearCookie empties both stores. All
 * state is static: the cookie store is created when the class loads, and byPassCookie changes
 * every later WebView write.
 */
package me.ele.saas.retail.net;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.net.cookie.PersistentCookieStore;
import com.valravel.ebai.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 为分发和管理COOKIE所用
 */
public class CookieDispatcher {

    public static final String DOMAIN_MTOP = "taobao.com";
    public static final String DOMAIN_ELE = "ele.me";
    public static final String DOMAIN_NET = "elenet.me";
    public static final String DOMAIN_NET_NODE = "eleme.test";

    public static final String SAAS_TOKEN = "SAAS_TOKEN";
    public static final String SWITCH_MERCHANT = "SWITCH_MERCHANT";
    public static final String BIZ_EXT_INFO = "BIZ_EXT_INFO";

    /**
     * Every cookie written by addCookie goes to each of these domains.
     */
    private static final List<String> DOMAINS = Arrays.asList(DOMAIN_MTOP, DOMAIN_ELE);
    private static final List<String> DOMAINS_OTHER = Arrays.asList(DOMAIN_NET, DOMAIN_NET_NODE);
    /**
     * Built during class initialisation, so AppUtils must already hold the application context
     * before this class is first touched.
     */
    private static PersistentCookieStore mCookieStore = new PersistentCookieStore(AppUtils.getApplicationContext());

    /**
     * When true, each WebView write also sets a NOOP cookie holding the current time in
     * milliseconds.
     */
    public static boolean byPassCookie = false;

    public static void clearCookie() {
        mCookieStore.removeAll();
        final CookieManager cookieManager = CookieManager.getInstance();
        // Removal is asynchronous; flushing inside the callback persists the empty store only
        // after removal finishes.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                cookieManager.flush();
            }
        });
    }

    /**
     * 同步cookie
     */
    public static void syncCookie(String cookieValue) {

        // The argument only gates the sync; its content is not parsed, and updateCookies reads
        // fresh values from PassManager.
        if (TextUtils.isEmpty(cookieValue)) {
            return;
        }

        updateCookies();

    }


    /**
     * 将可用的cookie写入各域名
     */
    public static void updateCookies() {

        Map<String, String> params = getAvailableCookies();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addCookie(entry.getKey(), entry.getValue());
        }

    }

    /**
     * @return 获取可用的cookie列表
     */
    public static Map<String, String> getAvailableCookies() {

        Map<String, String> cookies = new HashMap<>();

        // Each getter has its own try block, so one that throws does not stop the other cookies
        // from being collected.
        try {
            String saasToken = PassManager.getInstance().getSaasToken();
            if (!TextUtils.isEmpty(saasToken)) {
                cookies.put(SAAS_TOKEN, saasToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String switchMerchant = PassManager.getInstance().getSwitchMerchant();
            if (!TextUtils.isEmpty(switchMerchant)) {
                cookies.put(SWITCH_MERCHANT, switchMerchant);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String switchShop = PassManager.getInstance().getSwitchShop();
            if (!TextUtils.isEmpty(switchShop)) {
                cookies.put(BIZ_EXT_INFO, switchShop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Added unconditionally, so the returned map is never empty.
        cookies.put("USER_SOURCE", "FROM_SAAS_SYNC");

        return cookies;
    }

    /**
     * 添加cookie
     */
    public static void addCookie(String token, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // One pair leads to four writes: two domains, each written to the OkHttp store and to the
        // WebView store.
        for (String domain : DOMAINS) {
            internalCookieHttp(domain, token, value);
            internalCookieMtop(domain, token, value);
        }

    }

    /**
     * 添加cookie
     */
    public static void addCookie(String token, String value, boolean encode) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // str stays null when encode is false or encoding fails, and the raw value is then used;
        // with encoding, "a b" becomes "a+b".
        String str = null;
        if (encode) {
            try {
                str = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (TextUtils.isEmpty(str)) {
            addCookie(token, value);
        } else {
            addCookie(token, str);
        }
    }

    private static void internalCookieHttp(String domain, String token, String value) {
        //写入OkHttp使用的cookie存储
        mCookieStore.add(makeOkHttpCookie(domain, token, value));
    }

    private static void internalCookieMtop(String domain, String token,
                                           String value) {
        CookieManager.getInstance().setCookie(domain,
                makeMtopCookie(domain, token, value));
        if (byPassCookie) {
            CookieManager.getInstance().setCookie(domain,
                    makeMtopCookie(domain, "NOOP",
                            String.valueOf(System.currentTimeMillis())));
        }

        // Flushed once per domain for every cookie, so a full update flushes several times.
        CookieManager.getInstance().flush();
    }


    private static Cookie makeOkHttpCookie(String domain, String token, String value) {
        return new Cookie.Builder()
                .domain(domain)
                .path("/")
                .name(token)
                .value(value)
                .build();
    }

    private static String makeMtopCookie(String domain, String token,
                                         String value) {
        // For token T, value v and domain d this yields "T=v;domain=d;path=/".
        return token + "=" + value + ";domain=" + domain + ";path=/";
    }
}
