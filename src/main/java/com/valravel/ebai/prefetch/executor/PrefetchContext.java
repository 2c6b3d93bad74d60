/*
 * Holds the query parameters of a page url and the time a prefetch was requested. From these it
 * derives the page key and bundle name used to look up prefetch configuration. Contexts are built
 * by fromUrl, which lets the installed provider adjust or replace the result. Local expression
 * properties come from that same provider.
 */
package com.valravel.ebai.prefetch.executor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.prefetch.config.provider.IBundlePrefetchConfigProvider;
import com.valravel.ebai.prefetch.utility.Utility;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrefetchContext {

    public static final String MANIFEST = "manifest";
    public static final String ARGS = "args";

    public static final String APP_NAME = "appName";
    public static final String PAGE_NAME = "pageName";

    private Map<String, String> queryParams = new HashMap<>();
    /**
     * Transient, so Java serialization skips it; fromUrl sets it again right after construction.
     */
    private transient long prefetchCallTime = SystemClock.elapsedRealtime();

    /**
     * Copies the url's query parameters into a fresh context, then hands it to the provider, whose
     * return value replaces it; with no provider the untouched context is returned.
     */
    public static PrefetchContext fromUrl(final String url) {
        PrefetchContext context = new PrefetchContext();
        context.setPrefetchCallTime(SystemClock.elapsedRealtime());
        context.queryParams.putAll(Utility.getQueryParams(url));

        IBundlePrefetchConfigProvider provider = Prefetch.get().getBundlePrefetchProvider();

        if (provider != null) {
            context = provider.transformContext(context);
        }
        return context;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Map<String, String> getLocalParams() {
        return Prefetch.get().getBundlePrefetchProvider().getExpressionProperties();
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public long getPrefetchCallTime() {
        return prefetchCallTime;
    }

    public void setPrefetchCallTime(long prefetchCallTime) {
        this.prefetchCallTime = prefetchCallTime;
    }

    /**
     * A non-empty appName wins over pageName; for appName "" and pageName "home" the key is
     * "home", and with neither present it is null.
     */
    public String getPageKey() {
        String pageName = queryParams.get(PAGE_NAME);
        String appName = queryParams.get(APP_NAME);
        return !TextUtils.isEmpty(appName) ? appName : pageName;
    }

    /**
     * Lookup order is bundleName, then embeddedBundleName, then a name parsed from the manifest; a
     * present key returns its value even when that value is null.
     */
    public String getBundleName() {
        if (queryParams.containsKey("bundleName")) {
            return queryParams.get("bundleName");
        } else if (queryParams.containsKey("embeddedBundleName")) {
            return queryParams.get("embeddedBundleName");
        } else if (queryParams.containsKey(MANIFEST)) {
            String manifest = queryParams.get(MANIFEST);
            try {
                String decoded = URLDecoder.decode(manifest, "utf-8");
                // The whole decoded string must match; group 2 runs from the fixed prefix to the
                // last slash before the json file, so a/PREFIX/shop/index.json yields PREFIX_shop
                // once slashes become underscores. A failed decode or no match gives null.
                Pattern FILE_PATTERN = Pattern.compile("(.*/)(eleme-retail-react-native.*)(/.*.json)");
                Matcher m = FILE_PATTERN.matcher(decoded);
                if (m.matches() && m.groupCount() >= 3) {
                    String name = m.group(2);
                    return name != null ? name.replace("/", "_") : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
