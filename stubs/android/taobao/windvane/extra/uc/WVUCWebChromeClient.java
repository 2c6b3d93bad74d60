// Stand-in for WindVane's UC chrome client (android.taobao.windvane.extra.uc.WVUCWebChromeClient),
// which is not served.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;
    /** The container this client serves, set when it is handed to one. */
    public IWVWebView mWebView;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
