/*
 * Static helpers for web URLs. openInternal reports whether an http(s) URL carries the query
 * marker _axOpenInternal_=true, and addOpenInternalFlag returns a copy of such a URL with that
 * marker added. openWithReferer routes to the /container/webview page, passing the target URL and
 * the calling page's URL as extras. Both marker methods act only on http and https URLs and
 * quietly fall back on any other input or on a parse failure.
 */
package me.ele.saas.retail.web.util;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.util.AppUtils;

import java.util.Set;

public class UrlHelper {
    private static String openInternalParam = "_axOpenInternal_";

    public static boolean isHttp(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean openInternal(String url) {
        try {
            if (isHttp(url)) {
                final Uri uri = Uri.parse(url);
                final String openInternalValue = uri.getQueryParameter(openInternalParam);
                // Only the exact lowercase value "true" counts; "TRUE", "1" or a missing parameter
                // all give false.
                return "true".equals(openInternalValue);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String addOpenInternalFlag(String url) {

        try {
            if (isHttp(url)) {
                final Uri uri = Uri.parse(url);
                final Uri.Builder uriBuilder = uri.buildUpon().clearQuery();

                final Set<String> existQueryParams = uri.getQueryParameterNames();
                if (existQueryParams != null && !existQueryParams.isEmpty()) {
                    for (String name : existQueryParams) {
                        for (String value : uri.getQueryParameters(name)) {
                            uriBuilder.appendQueryParameter(name, value);
                        }
                    }

                    final Uri newUri = uriBuilder.appendQueryParameter(openInternalParam, "true")
                            .build();

                    return newUri.toString();
                } else {
                    final Uri newUri = uriBuilder.appendQueryParameter(openInternalParam, "true")
                            .build();

                    return newUri.toString();
                }
            }
        } catch (Exception e) {
        }
        // Non-http input, null, or a failure while rebuilding returns the argument unchanged.
        return url;

    }

    public static void openWithReferer(IWVWebView parent, String url) {
        Context context = AppUtils.getApplicationContext();
        // parent must be non-null because its URL is read here; the navigation callback's
        // onArrival is empty, so arrival is not acted on.
        ERouter.getInstance()
                .build("/container/webview")
                .withString("key_url", url)
                .withString("key_referer_url", parent.getUrl())
                .navigation(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }
                });
    }
}
