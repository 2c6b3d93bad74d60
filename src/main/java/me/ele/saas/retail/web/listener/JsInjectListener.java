/*
 * Injects the bridge script into each page once it finishes loading, using the WebSettingManager
 * passed in at construction.
 */
package me.ele.saas.retail.web.listener;

import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.webview.IWVWebView;

import me.ele.saas.retail.web.webview.WebSettingManager;

public class JsInjectListener extends WVWebViewClientFilter {
    /**
     * Must be non-null; onPageFinished calls it without a check.
     */
    private WebSettingManager webSettingManager;

    public JsInjectListener(WebSettingManager webSettingManager) {
        this.webSettingManager = webSettingManager;
    }

    @Override
    public void onPageFinished(IWVWebView view, String url) {
        // 注入js
        webSettingManager.injectBridgeJs2WebView(view);
        super.onPageFinished(view, url);
    }
}
