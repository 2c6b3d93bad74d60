package com.valravel.ebai.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONObject;

/**
 * 持久化的 cookie 存储（SharedPreferences），各实例共用同一份数据
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 添加 OkHttp 的 cookie
     */
    public void add(Cookie cookie) {
        HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
        httpCookie.setDomain(cookie.domain());
        httpCookie.setPath(cookie.path());
        httpCookie.setSecure(cookie.secure());
        httpCookie.setHttpOnly(cookie.httpOnly());
        if (cookie.persistent()) {
            // Seconds left until expiry; an expiry already past gives 0, which deletes the entry
            // below.
            httpCookie.setMaxAge(Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000));
        }
        // With a null URI the domain must come from the cookie itself.
        add(null, httpCookie);
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String host = uri == null ? null : uri.getHost();
        String domain = cookie.getDomain();
        if (TextUtils.isEmpty(domain)) {
            domain = host;
        }
        // A cookie with no domain and no URI host cannot be stored and is dropped.
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String path = TextUtils.isEmpty(cookie.getPath()) ? "/" : cookie.getPath();
        // Entries are keyed domain|path|name, e.g. "example.com|/|sid"; the same name under
        // another path is a separate entry.
        String key = domain.toLowerCase() + "|" + path + "|" + cookie.getName();
        // Max age 0 means delete.
        if (cookie.getMaxAge() == 0) {
            cookiePrefs.edit().remove(key).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", domain.toLowerCase());
            json.put("path", path);
            json.put("secure", cookie.getSecure());
            // Max age 3600 gives now + 3,600,000 ms; a negative max age is stored as -1 and never
            // expires.
            json.put("expiresAt", cookie.getMaxAge() > 0 ? System.currentTimeMillis() + cookie.getMaxAge() * 1000 : -1);
            cookiePrefs.edit().putString(key, json.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        // With no host, no stored domain matches and the result is empty.
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        for (HttpCookie cookie : getCookies()) {
            String domain = cookie.getDomain();
            // ".example.com" is matched like "example.com".
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            // "a.example.com" matches domain "example.com"; "badexample.com" does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                long expiresAt = json.optLong("expiresAt", -1);
                // Expired entries are deleted while reading, so getCookies also prunes the store.
                if (expiresAt > 0 && expiresAt < now) {
                    cookiePrefs.edit().remove(entry.getKey()).apply();
                    continue;
                }
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
                cookie.setDomain(json.getString("domain"));
                cookie.setPath(json.optString("path", "/"));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(0);
                if (expiresAt > 0) {
                    // Max age is recomputed from the stored expiry, so it shrinks over time.
                    cookie.setMaxAge((expiresAt - now) / 1000);
                }
                result.add(cookie);
            } catch (Exception e) {
                // An entry that does not parse is skipped, not removed.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            try {
                uris.add(new URI("http", cookie.getDomain(), cookie.getPath(), null));
            } catch (Exception ignored) {
            }
        }
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String domain = TextUtils.isEmpty(cookie.getDomain()) ? (uri == null ? "" : uri.getHost()) : cookie.getDomain();
        String path = TextUtils.isEmpty(cookie.getPath()) ? "/" : cookie.getPath();
        // Same key rule as add, so this removes the entry add wrote.
        String key = domain.toLowerCase() + "|" + path + "|" + cookie.getName();
        boolean had = cookiePrefs.contains(key);
        cookiePrefs.edit().remove(key).apply();
        return had;
    }

    @Override
    public synchronized boolean removeAll() {
        // Reports whether anything was stored before clearing.
        boolean had = !cookiePrefs.getAll().isEmpty();
        cookiePrefs.edit().clear().apply();
        return had;
    }
}
