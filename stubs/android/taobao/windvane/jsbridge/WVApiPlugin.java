// Stand-in for WindVane (android.taobao.windvane.jsbridge.WVApiPlugin), which is not served: a
// native object that the page calls by action.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract boolean execute(String action, String params, WVCallBackContext callback);

    public boolean executeSafe(String action, String params, WVCallBackContext callback) {
        return execute(action, params, callback);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
