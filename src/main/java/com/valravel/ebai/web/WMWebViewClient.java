/*
 * Links page navigation to a WMBridgeManager. After each page finishes loading, the bridge script
 * is injected. URLs that start with the bridge scheme go to the bridge and are never loaded.
 */
package com.valravel.ebai.web;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WMWebViewClient extends WebViewClient {
    public WMBridgeManager mBridgeManager;

    public WMWebViewClient(WMBridgeManager bridgeManager) {
        super();
        this.mBridgeManager = bridgeManager;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        mBridgeManager.injectJS();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning true cancels the navigation, so an empty URL is never loaded.
        if (TextUtils.isEmpty(str)) return true;

        if (str.startsWith(mBridgeManager.getBridgeSettings().getBridgeScheme())) {
            mBridgeManager.interceptUrl(str);
            return true;
        }
        // Any other URL returns false, and the WebView loads it itself.
        return false;
    }

}
