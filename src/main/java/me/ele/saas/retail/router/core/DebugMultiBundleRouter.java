/*
 * IRouter that rewrites a React Native bundle URL before handing it to a wrapped
 * MultiBundleRouter, which it also asks whether a URL is supported, so both accept the same URLs.
 * route first appends a saved Metro server host, if there is one, and then swaps listed hosts when
 * the stored environment setting is 3.
 */
package me.ele.saas.retail.router.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class DebugMultiBundleRouter implements IRouter {
    private final Context context = AppUtils.getApplicationContext();
    private MultiBundleRouter bundleRouter = new MultiBundleRouter();
    /**
     * Static, yet refilled by each constructor call. The puts are the same each time, so the map
     * content does not change. The encoded pairs catch hosts nested inside query values:
     * "https%3A%2F%2Fshop.example" becomes "https%3A%2F%2Fpre-shop.example".
     */
    private final static Map<String, String> URL_REPLACEMENTS = new HashMap<>();

    public DebugMultiBundleRouter() {
        URL_REPLACEMENTS.put("https://bundle-a.example", "https://pre-bundle-a.example");
        URL_REPLACEMENTS.put("https://bundle-b.example", "https://ppe-bundle-b.example");
        URL_REPLACEMENTS.put("https://bundle-c.example", "https://ppe-bundle-c.example");
        URL_REPLACEMENTS.put("https://shop.example", "https://pre-shop.example");
        URL_REPLACEMENTS.put(Uri.encode("https://bundle-a.example"), Uri.encode("https://pre-bundle-a.example"));
        URL_REPLACEMENTS.put(Uri.encode("https://bundle-b.example"), Uri.encode("https://ppe-bundle-b.example"));
        URL_REPLACEMENTS.put(Uri.encode("https://bundle-c.example"), Uri.encode("https://ppe-bundle-c.example"));
        URL_REPLACEMENTS.put(Uri.encode("https://shop.example"), Uri.encode("https://pre-shop.example"));
    }

    @Override
    public void route(String url, ReadableMap params, Promise promise, NavCallback callback, int requestCode) {
        String bundleHost = context.getSharedPreferences("targetBundleNameSpForDebug", Context.MODE_PRIVATE).getString("debugSelectedBundleHost", null);
        if (!TextUtils.isEmpty(bundleHost)) {
            if (!url.contains("metroServerHost")) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("metroServerHost", bundleHost).build().toString();
            }
        }
        // An unset setting reads as 2, so no replacement happens.
        int nowEnvironment = SettingsManager.getInstance().getInt("myEnvironmentType", 2);
        if (nowEnvironment == 3) {
            // Each replacement target does not contain its own key, so the order of HashMap
            // iteration does not change the result.
            for (String host : URL_REPLACEMENTS.keySet()) {
                url = url.replace(host, URL_REPLACEMENTS.get(host));
            }
        }
        bundleRouter.route(url, params, promise, callback, requestCode);
    }

    @Override
    public boolean supportRouteForUrl(String url) {
        return bundleRouter.supportRouteForUrl(url);
    }

}
