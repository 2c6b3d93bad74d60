// Stand-in for WindVane (android.taobao.windvane.jsbridge.WVJsBridge), which is not served: takes
// a page's call "hybrid://Object:token/action?params" and hands it to the registered plugin.
package android.taobao.windvane.jsbridge;

import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;

public class WVJsBridge {
    public static final String SCHEME = "hybrid://";

    private static final WVJsBridge sInstance = new WVJsBridge();

    public static WVJsBridge getInstance() {
        return sInstance;
    }

    /** True when the url is a bridge call (and was handled). */
    public boolean callMethod(IWVWebView webView, String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String body = url.substring(SCHEME.length());
        int query = body.indexOf('?');
        String params = query >= 0 ? Uri.decode(body.substring(query + 1)) : "{}";
        String path = query >= 0 ? body.substring(0, query) : body;
        int slash = path.indexOf('/');
        String objectPart = slash >= 0 ? path.substring(0, slash) : path;
        String action = slash >= 0 ? path.substring(slash + 1) : "";
        int colon = objectPart.indexOf(':');
        String objectName = colon >= 0 ? objectPart.substring(0, colon) : objectPart;
        String token = colon >= 0 ? objectPart.substring(colon + 1) : "";
        exCallMethod(webView, objectName, action, token, params);
        return true;
    }

    public void exCallMethod(IWVWebView webView, String objectName, String action, String token, String params) {
        WVCallBackContext callback = new WVCallBackContext(webView, token, objectName, action);
        WVApiPlugin plugin = WVPluginManager.getPlugin(objectName, webView);
        if (plugin == null) {
            callback.error(new WVResult(WVResult.NO_METHOD));
            return;
        }
        if (!plugin.executeSafe(action, params, callback)) {
            callback.error(new WVResult(WVResult.NO_METHOD));
        }
    }
}
