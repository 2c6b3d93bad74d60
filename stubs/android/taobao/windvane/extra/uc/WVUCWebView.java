// Stand-in for WindVane's UC container (android.taobao.windvane.extra.uc.WVUCWebView), which is not
// served: the web container over the UC WebView stand-in. Pages call native plugins through the
// "__windvane__" JavaScript object (or a "hybrid://" navigation); answers and events go back by
// script.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class WVUCWebView extends WebView implements IWVWebView {
    public static final String JS_OBJECT_NAME = "__windvane__";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WVUCWebView(Context context) {
        super(context);
        init();
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WVUCWebViewClient(getContext()));
        setWebChromeClient(new WVUCWebChromeClient(getContext()));
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String hybridUrl) {
                mMainHandler.post(() -> WVJsBridge.getInstance().callMethod(WVUCWebView.this, hybridUrl));
            }
        }, JS_OBJECT_NAME);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof WVUCWebChromeClient) {
            ((WVUCWebChromeClient) client).mWebView = this;
        }
        super.setWebChromeClient(client);
    }

    public Context getCurrentContext() {
        return getContext();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(String script) {
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        evaluateJavascript(js, null);
    }

    @Override
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void fireEvent(String eventName, String eventData) {
        evaluateJavascript("window.WindVane&&window.WindVane.fireEvent(" + JSONObject.quote(eventName) + ","
                + JSONObject.quote(eventData == null ? "{}" : eventData) + ");");
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void destroy() {
        WVPluginManager.onWebViewDestroy(this);
        super.destroy();
    }
}
