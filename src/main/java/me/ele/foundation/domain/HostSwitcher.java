/*
 * Maps a host between the two domain suffixes in sHosts, applying the mapping only when the target
 * ends with the suffix kept in shared preferences under HOST_KEY. adjustUrl, adjustHost and the
 * shared OkHttp interceptor each call findOpposite then switchHostEnable, differing only in
 * whether they rewrite a URL string, a bare host or an outgoing Request.
 */
package me.ele.foundation.domain;

import android.util.Pair;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.util.SharedPreferencesUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 域名切换规则: .ele.me <---> .eleme.cn
 */
public class HostSwitcher {

    private static final String HEADER_NAME = "Redirect-Host";

    private static final String TAG = "HostSwitcher";

    private static final String HOST_KEY = "domain_name";

    private static final List<Pair<String, String>> sHosts;

    static {
        List<Pair<String, String>> items = new ArrayList<>();
        items.add(Pair.create(".ele.me", ".eleme.cn"));
        items.add(Pair.create(".eleme.cn", ".ele.me"));
        sHosts = Collections.unmodifiableList(items);
    }

    public static String adjustUrl(String url) {
        try {
            URL originUrl = new URL(url);
            String opposite = findOpposite(originUrl.getHost());
            if (opposite != null && switchHostEnable(opposite)) {
                // replaceFirst reads the host as a regular expression and rewrites its first match
                // in the URL string; a malformed URL is returned unchanged.
                url = url.replaceFirst(originUrl.getHost(), opposite);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String adjustHost(String host) {
        String opposite = findOpposite(host);
        if (opposite != null && switchHostEnable(opposite)) {
            host = opposite;
        }
        return host;
    }

    /**
     * The stored value gets a dot prepended, so it is kept without one; a host already on the
     * preferred suffix maps to the other one, fails here and is left alone.
     */
    private static boolean switchHostEnable(String host) {
        return host.endsWith("." + SharedPreferencesUtils.getString(HOST_KEY, "ele.me"));
    }

    private static final Interceptor sInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String opposite = findOpposite(originalRequest.url().host());
            Request request;
            if (opposite != null && switchHostEnable(opposite)) {
                // Only the host changes; method, headers, body, scheme, port, path and query are
                // copied from the original request.
                request = switchHost(originalRequest, opposite);
            } else {
                request = originalRequest;
            }
            return chain.proceed(request);
        }
    };

    public static Interceptor interceptor() {
        return sInterceptor;
    }

    private static String findOpposite(String current) {
        for (Pair<String, String> item : sHosts) {
            // hostname -> base
            if (current.endsWith(item.first)) {
                // Keeps the part before the matched suffix, so label api plus the first suffix of
                // a pair becomes api plus its second; no match returns null.
                String base = current.substring(0, current.length() - item.first.length());
                return base + item.second;
            }
        }
        return null;
    }

    private static Request switchHost(Request origin, String to) {
        HttpUrl url = origin.url().newBuilder().host(to).build();
        return origin.newBuilder()
                .url(url)
                .build();
    }
}
