// Stand-in for WindVane (android.taobao.windvane.service.WVWebViewClientFilter), which is not
// served: a page event listener that takes the events as WebViewClient calls.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWrapWebResourceResponse;

public class WVWebViewClientFilter implements WVEventListener {

    @Override
    public WVEventResult onEvent(int id, WVEventContext context, Object... objects) {
        WVEventResult result = new WVEventResult(false);
        switch (id) {
            case WVEventId.PAGE_onPageStarted:
                onPageStarted(context.webView, context.url);
                break;
            case WVEventId.PAGE_onPageFinished:
                onPageFinished(context.webView, context.url);
                break;
            case WVEventId.PAGE_shouldOverrideUrlLoading:
                result.isSuccess = shouldOverrideUrlLoading(context.webView, context.url);
                break;
            case WVEventId.PAGE_shouldInterceptRequest:
                WVWrapWebResourceResponse response = shouldInterceptRequest(context.webView, context.url);
                if (response != null) {
                    result.isSuccess = true;
                    result.resultObj = response;
                }
                break;
            case WVEventId.PAGE_onReceivedError:
                onReceivedError(context.webView, (Integer) objects[0], (String) objects[1], (String) objects[2]);
                break;
            default:
                break;
        }
        return result;
    }

    public boolean shouldOverrideUrlLoading(IWVWebView view, String url) {
        return false;
    }

    public WVWrapWebResourceResponse shouldInterceptRequest(IWVWebView view, String url) {
        return null;
    }

    public void onPageStarted(IWVWebView view, String url) {
    }

    public void onPageFinished(IWVWebView view, String url) {
    }

    public void onReceivedError(IWVWebView view, int errorCode, String description, String failingUrl) {
    }
}
