package com.valravel.ebai.net.cookie;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 CookieJar：响应里的 cookie 交给 CookieHandler 保存，请求时取回
 */
public class CookieJarImpl implements CookieJar {

    private final java.net.CookieHandler cookieHandler;

    public CookieJarImpl(java.net.CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieHandler == null) {
            return;
        }
        List<String> cookieStrings = new ArrayList<>();
        for (Cookie cookie : cookies) {
            cookieStrings.add(cookie.toString());
        }
        try {
            // CookieHandler takes response headers, so the cookies are handed over as Set-Cookie
            // lines.
            cookieHandler.put(url.uri(), Collections.singletonMap("Set-Cookie", cookieStrings));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        if (cookieHandler == null) {
            return cookies;
        }
        Map<String, List<String>> headers;
        try {
            headers = cookieHandler.get(url.uri(), Collections.<String, List<String>>emptyMap());
        } catch (IOException e) {
            e.printStackTrace();
            return cookies;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Only Cookie and Cookie2 headers carry values to send.
            if (!"Cookie".equalsIgnoreCase(entry.getKey()) && !"Cookie2".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            for (String header : entry.getValue()) {
                // A header "a=1; b=2" yields two cookies, a and b.
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    // Pairs with no '=' or an empty name are skipped.
                    if (eq <= 0) {
                        continue;
                    }
                    String name = pair.substring(0, eq).trim();
                    String value = pair.substring(eq + 1).trim();
                    // Surrounding quotes are dropped; the length check leaves a lone '"' as is.
                    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    // The request host is set as domain because each pair carries only a name and
                    // value.
                    cookies.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
                }
            }
        }
        return cookies;
    }
}
