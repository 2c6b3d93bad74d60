// Stand-in for WindVane's UC client (android.taobao.windvane.extra.uc.WVUCWebViewClient), which is not
// served: hands bridge calls to the plugins and the page events to WVEventService.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWrapWebResourceResponse;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }

    private static IWVWebView wv(WebView view) {
        return view instanceof IWVWebView ? (IWVWebView) view : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (WVJsBridge.getInstance().callMethod(wv(view), url)) {
            return true;
        }
        return WVEventService.getInstance().onEvent(WVEventId.PAGE_shouldOverrideUrlLoading, wv(view), url).isSuccess;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_onPageStarted, wv(view), url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_onPageFinished, wv(view), url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_onReceivedError, wv(view), failingUrl,
                errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WVEventResult result = WVEventService.getInstance().onEvent(WVEventId.PAGE_shouldInterceptRequest,
                wv(view), request.getUrl().toString());
        if (result.isSuccess && result.resultObj instanceof WVWrapWebResourceResponse) {
            WVWrapWebResourceResponse wrap = (WVWrapWebResourceResponse) result.resultObj;
            WebResourceResponse response = new WebResourceResponse(wrap.mMimeType, wrap.mEncoding, wrap.mInputStream);
            response.setResponseHeaders(wrap.mHeaders);
            return response;
        }
        return null;
    }
}
