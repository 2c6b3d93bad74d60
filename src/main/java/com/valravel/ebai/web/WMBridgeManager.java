/*
 * Configures a WebView for a JS bridge and carries messages in both directions. getBridge is the
 * only way to get an instance; it applies web settings, cookie policy, removal of some JS
 * interfaces and a download handler, then creates empty settings and base-data holders. Incoming
 * traffic arrives through interceptUrl, interceptConsole and notifyBridgeReady, which forward to
 * the single registered listener. Outgoing calls build script that calls window.WMAppBridge
 * functions with arguments quoted by toJsString. The scheme, the JS file name and the init and
 * page data must be set on the holders before the bridge-ready step reads them.
 */
package com.valravel.ebai.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valravel.ebai.web.utils.WMBridgeUtil;

import org.json.JSONObject;

public class WMBridgeManager {

    private WebView mWebView;
    /**
     * Font sizes are applied once in setWebSettings; changing these fields later does not affect
     * the web view.
     */
    private int minimumFontSize = 8;
    private int minimumLogicalFontSize = 8;
    private int defaultFontSize = 16;
    private int defaultFixedFontSize = 13;
    // internal
    private BridgeSettings mBridgeSettings;
    private BridgeBaseData mBridgeBaseData;
    private OnBridgeEventListener mOnBridgeEventListener;
    private Context mContext;
    /**
     * Bridge script cached by injectJS after its first read from assets.
     */
    private String mJSContent;

    private WMBridgeManager() {
        mJSContent = "";
    }

    private WMBridgeManager(Context context, WebView webView) {
        super();
        mJSContent = "";
        this.mWebView = webView;
        this.mContext = context;
    }

    public WebView getWebView() {
        return this.mWebView;
    }

    /**
     * Each call creates a new manager; the constructor and initManager must both run, and this
     * factory is the only public path that does both.
     */
    public static WMBridgeManager getBridge(Context context, WebView webview) {
        WMBridgeManager bridge = new WMBridgeManager(context, webview);
        bridge.initManager();
        return bridge;
    }

    /**
     * setWebSettings and setCookieManager use the context and web view set by the constructor, and
     * the holders must exist before callers reach getBridgeSettings or getBridgeBaseData.
     */
    private void initManager() {
        this.setWebSettings();
        this.setCookieManager();
        this.initOthers();
        this.initBridgeSettings();
        this.initBridgeBaseData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSettings() {
        WebSettings webSetting = this.mWebView.getSettings();
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSaveFormData(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setMinimumFontSize(minimumFontSize);
        webSetting.setMinimumLogicalFontSize(minimumLogicalFontSize);
        webSetting.setDefaultFontSize(defaultFontSize);
        webSetting.setDefaultFixedFontSize(defaultFixedFontSize);
        // On API 14 and above, text zoom is fixed at 100% so system font scaling does not resize
        // pages.
        if (Build.VERSION.SDK_INT >= 14) {
            webSetting.setTextZoom(100);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // https请求中内嵌http图片等资源可以加载出来，http脚本不加载
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        // -------------------database
        webSetting.setGeolocationDatabasePath(this.mContext.getApplicationContext().getDir("database", 0).getPath());
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // ------------------cache
        webSetting.setAppCachePath(this.mContext.getApplicationContext().getDir("cache", 0).getPath());
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled(true);

        this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 去除阴影
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                this.mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void setCookieManager() {
        try {
            // Any cookie setup failure is only logged, so bridge creation goes on; the calls that
            // need newer platforms are guarded by API checks.
            CookieSyncManager.createInstance(this.mContext).sync();
            try {
                if (Build.VERSION.SDK_INT >= 12) {
                    CookieManager.setAcceptFileSchemeCookies(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this.mWebView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOthers() {
        // Removes the interfaces named searchBoxJavaBridge_, accessibility and
        // accessibilityTraversal so they are not exposed to page script.
        this.mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.mWebView.removeJavascriptInterface("accessibility");
        this.mWebView.removeJavascriptInterface("accessibilityTraversal");
        // 自定义下载监听
        this.mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s2, String s3, String s4,
                                        long l) {
                // Downloads are handed to another app by viewing the URL; a non-Activity context
                // needs FLAG_ACTIVITY_NEW_TASK to start an activity, and a missing handler is only
                // logged.
                Uri u = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, u);
                if (!(WMBridgeManager.this.mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    WMBridgeManager.this.mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initBridgeSettings() {
        this.mBridgeSettings = new BridgeSettings();
    }

    private void initBridgeBaseData() {
        this.mBridgeBaseData = new BridgeBaseData();
    }

    public BridgeSettings getBridgeSettings() {
        return this.mBridgeSettings;
    }

    public BridgeBaseData getBridgeBaseData() {
        return this.mBridgeBaseData;
    }

    /**
     * Reads the script named in BridgeSettings from assets on first use and caches it; an empty
     * cached value means the asset is read again on the next call.
     */
    protected void injectJS() {
        if (!TextUtils.isEmpty(this.mJSContent)) {
            this.mWebView.loadUrl("javascript:" + this.mJSContent);
        } else {
            this.mJSContent = WMBridgeUtil.readFromAssert(this
                    .getBridgeSettings().getBridgeJSFileName(), this.mContext);
            this.mWebView.loadUrl("javascript:" + this.mJSContent);
        }
    }

    public void registerOnBridgeEventListener(OnBridgeEventListener listener) {
        this.mOnBridgeEventListener = listener;
    }

    /**
     * A missing listener or an empty or null URL drops the message.
     */
    protected void interceptUrl(String url) {
        if (this.mOnBridgeEventListener != null && !TextUtils.isEmpty(url)) {
            this.mOnBridgeEventListener.onReceiveMessage(url);
        }
    }

    /**
     * Sends, in order, the scheme, the init data when set, and then initReadyEvent with page data
     * if it is non-empty, so JS has its configuration before the ready event; the listener is told
     * last.
     */
    protected void notifyBridgeReady() {
        this.mWebView.loadUrl("javascript:window.WMAppBridge.setScheme("
                + toJsString(this.getBridgeSettings().getBridgeScheme()) + ")");
        // 通知JS基本数据
        if (this.getBridgeBaseData().getInitData() != null) {
            this.mWebView.loadUrl("javascript:window.WMAppBridge.initData("
                    + toJsString(this.getBridgeBaseData().getInitData().toString()) + ")");
        }
        if (!TextUtils.isEmpty(this.getBridgeBaseData().getPageData())) {
            this.mWebView.loadUrl("javascript:window.WMAppBridge.initReadyEvent("
                    + toJsString(this.getBridgeBaseData().getPageData()) + ")");
        } else {
            this.mWebView.loadUrl("javascript:window.WMAppBridge.initReadyEvent()");
        }
        if (this.mOnBridgeEventListener != null) {
            this.mOnBridgeEventListener.onBridgeReady();
        }
    }

    protected void interceptConsole(ConsoleMessage consoleMessage) {
        if (this.mOnBridgeEventListener != null) {
            this.mOnBridgeEventListener.onReceiveConsole(consoleMessage);
        }
    }

    /**
     * send data to js. note: can call html notify callbackID with data
     * @param callbackID
     * @param status
     * @param data
     */
    public void sendMessage(String callbackID, int status, JSONObject data) {
        // On API 19 and above the script runs through evaluateJavascript; older levels load it as
        // a javascript: URL. Example: callback cb1, status 1 and data {} give
        // window.WMAppBridge.notify('cb1','{\"status\":1,\"result\":{}}'). Any exception is
        // swallowed, so a failed send is silent.
        try {
            String dataStr = "javascript:window.WMAppBridge.notify(" + toJsString(callbackID) + "," +
                    toJsString(getNotifyData(status, data).toString()) + ")";
            if (Build.VERSION.SDK_INT >= 19) {
                WMBridgeManager.this.mWebView.evaluateJavascript(dataStr, null);
            } else {
                WMBridgeManager.this.mWebView.loadUrl(dataStr);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * getNotifyData
     * @param status
     * @param data
     * @return
     */
    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * JSONObject.put with null data removes the result key, so JS receives only the status.
     */
    private static JSONObject getNotifyData(int status, JSONObject data) {
        JSONObject notifyData = new JSONObject();
        try {
            notifyData.put("status", status);
            notifyData.put("result", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyData;
    }

    /**
     * send data to js. note: can call html notify callbackID with data
     * @param callbackID
     * @param data
     */
    public void sendMessage(String callbackID, String data) {
        // Sends data as a quoted string with no status wrapper, leaving it to JS to use as is.
        this.mWebView.loadUrl("javascript:window.WMAppBridge.notifyWithoutParse("
                + toJsString(callbackID) + "," + toJsString(data) + ")");
    }

    public void notifyListener(String eventID, JSONObject data) {
        // Null data, or data whose text is empty, calls notifyListener with only the event id.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            this.mWebView.loadUrl("javascript:window.WMAppBridge.notifyListener("
                    + toJsString(eventID) + "," + toJsString(data.toString()) + ")");
        } else {
            this.mWebView
                    .loadUrl("javascript:window.WMAppBridge.notifyListener("
                            + toJsString(eventID) + ")");
        }
    }

    /**
     * Holds the scheme and JS file name; both start empty, and the setters return this for
     * chaining, as setWebSDKSetting uses them.
     */
    public static class BridgeSettings {
        private String bridgeScheme = "";
        private String bridgeJSFileName = "";

        public BridgeSettings() {
            super();
        }

        public BridgeSettings scheme(String scheme) {
            this.bridgeScheme = scheme;
            return this;
        }

        public BridgeSettings JSFileName(String fileName) {
            this.bridgeJSFileName = fileName;
            return this;
        }

        public String getBridgeScheme() {
            return this.bridgeScheme;
        }

        public String getBridgeJSFileName() {
            return this.bridgeJSFileName;
        }
    }

    /**
     * Holds init data, sent as JSON text, and page data, sent as a string, for notifyBridgeReady;
     * both start null, and a null init data is skipped there.
     */
    public static class BridgeBaseData {

        private JSONObject bridgeInitData;
        private String bridgePageData;

        public BridgeBaseData() {
            super();
        }

        public BridgeBaseData initData(JSONObject data) {
            this.bridgeInitData = data;
            return this;
        }

        public BridgeBaseData pageData(String pageData) {
            this.bridgePageData = pageData;
            return this;
        }

        public JSONObject getInitData() {
            return this.bridgeInitData;
        }

        public String getPageData() {
            return this.bridgePageData;
        }
    }

    /**
     * Only one listener is held at a time; registering another replaces the previous one.
     */
    public interface OnBridgeEventListener {

        /**
         * receive JS send message
         * @param msg
         */
        void onReceiveMessage(String msg);

        /**
         * returns js console logs
         * @param consoleMessage
         */
        void onReceiveConsole(ConsoleMessage consoleMessage);

        /**
         * notify JS, bridge ready
         */
        void onBridgeReady();
    }
}
