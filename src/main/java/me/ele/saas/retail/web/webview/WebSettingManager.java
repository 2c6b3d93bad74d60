/*
 * Owns the settings of one UC webview and the bridge data shared between that view and its chrome
 * client. The constructor applies display, storage, cache and file-access settings, enables
 * cookies including third-party and file-scheme ones, and removes three JavaScript interfaces. It
 * sends downloads to an external viewer and creates empty BridgeSettings and BridgeBaseData
 * holders. Callers fill the holders through the getters, and injectBridgeJs2WebView runs the
 * bridge script read from the app's assets, reading it once and then reusing it.
 */
package me.ele.saas.retail.web.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.valravel.ebai.web.utils.WMBridgeUtil;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class WebSettingManager {

    private BridgeSettings bridgeSettings;
    private BridgeBaseData bridgeBaseData;


    /**
     * Asset read by injectBridgeJs2WebView; it matches the name EbWebView stores in
     * BridgeSettings.
     */
    private static final String bridgeJsFileName = "basebridge.min.js";

    private int minFontSize = 8;
    private int minLogicalFontSize = 8;
    private int defaultFontSize = 16;
    private int defaultFixedFontSize = 13;
    /**
     * Holds the bridge script after the first read; an empty value means it has not been loaded
     * yet.
     */
    private String bridgeJsContent = "";

    private WebView webView;
    private Context context;

    /**
     * Mutable holder with fluent setters: EbWebView writes the init data and page data, and the
     * chrome client reads them when the bridge reports ready. Both start null.
     */
    public static class BridgeBaseData {

        private JSONObject initDataObject;
        private String pageDataText;

        public BridgeBaseData initData(JSONObject object) {
            this.initDataObject = object;
            return this;
        }

        public BridgeBaseData pageData(String text) {
            this.pageDataText = text;
            return this;
        }

        public JSONObject getInitData() {
            return this.initDataObject;
        }

        public String getPageData() {
            return this.pageDataText;
        }
    }


    /**
     * Holds the scheme and script name; both start as empty strings, so the getters return null
     * only if null is set explicitly.
     */
    public static class BridgeSettings {

        private String schemeName = "";
        private String jsFileNameValue = "";

        public BridgeSettings scheme(String schemeName) {
            this.schemeName = schemeName;
            return this;
        }

        public BridgeSettings JSFileName(String jsFileName) {
            jsFileNameValue = jsFileName;
            return this;
        }

        public String getBridgeScheme() {
            return schemeName;
        }

        public String getBridgeJSFileName() {
            return jsFileNameValue;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    private WebSettingManager() {
    }

    /**
     * Settings are applied at once, so webView must already be constructed; the bridge holders
     * exist once this returns.
     */
    public WebSettingManager(Context context, WebView webView) {
        this.webView = webView;
        this.context = context;
        initSettings();
    }

    private void initSettings() {
        applyWebSettings();
        initCookies();
        configureWebView();
        initBridgeSettings();
        initBridgeBaseData();
    }

    private void applyWebSettings() {
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        // 设置WebView的最小字体
        webSettings.setMinimumFontSize(minFontSize);
        // 设置WebView的最小逻辑字体
        webSettings.setMinimumLogicalFontSize(minLogicalFontSize);
        // 设置默认字体大小
        webSettings.setDefaultFontSize(defaultFontSize);
        // 设置默认定宽字体大小
        webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
        // 文字缩放比例固定为100%
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, an https page may not load http subresources.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // Geolocation data and the app cache go into app-private directories named "database" and
        // "cache", which getDir creates if they are absent.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setCacheMode(-1);
        webSettings.setAppCacheEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCookies() {
        try {
            // A failing cookie call is logged rather than thrown; the file-scheme flag has its own
            // catch, so its failure does not skip enabling third-party cookies.
            CookieSyncManager.createInstance(context).sync();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    CookieManager.setAcceptFileSchemeCookies(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureWebView() {
        // These interface names are removed so page scripts cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 下载监听
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the app: the URL is handed to any activity that can
                // view it, and when there is none the exception is only logged.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initBridgeSettings() {
        bridgeSettings = new BridgeSettings();
    }

    private void initBridgeBaseData() {
        bridgeBaseData = new BridgeBaseData();
    }

    public BridgeSettings getBridgeSettings() {
        return bridgeSettings;
    }

    public BridgeBaseData getBridgeBaseData() {
        return bridgeBaseData;
    }

    public void injectBridgeJs2WebView(IWVWebView webView) {
        // The first call reads the asset through WMBridgeUtil and keeps it, and later calls reuse
        // that text; if the read comes back empty, the next call reads again.
        if (!TextUtils.isEmpty(bridgeJsContent)) {
            webView.loadUrl("javascript:" + bridgeJsContent);
        } else {
            bridgeJsContent = WMBridgeUtil.readFromAssert(bridgeJsFileName, webView.getContext());
            webView.loadUrl("javascript:" + bridgeJsContent);
        }
    }
}
