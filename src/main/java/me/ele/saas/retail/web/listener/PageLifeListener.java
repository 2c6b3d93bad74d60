/*
 * Measures page load times and reports page and SSL errors by turning WindVane events from onEvent
 * into calls on single-argument handlers. Page start times go into LoadCenter keyed by URL. The
 * finish handler reads them back together with the jump start time under the same URL and records
 * two durations. Interception and URL override keep their default no-op answers, so this filter
 * only observes.
 */
package me.ele.saas.retail.web.listener;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWrapWebResourceResponse;

import com.valravel.ebai.baselib.answers.AnswersUtil;

import me.ele.saas.retail.web.LoadCenter;

public class PageLifeListener extends WVWebViewClientFilter {

    // 开始加载网页   url开始加载网页时的URL

    public void onPageStarted(String url) {
        // The time is keyed by URL, so onPageFinished only finds it when the same URL string comes
        // back.
        LoadCenter.getInstance().putPageStartTime(url, System.currentTimeMillis());
    }

    // webview onPageLoaded 的时间
    public void onPageFinished(String url) {
        Long jumpTime = LoadCenter.getInstance().getJumpStartTime(url);
        Long pageStartTime = LoadCenter.getInstance().getPageStartTime(url);
        // Nothing is recorded unless both a jump time and a page start time exist for this URL.
        if (jumpTime != null && pageStartTime != null) {
            long now = System.currentTimeMillis();
            // Example: a jump at 1000 ms, a page start at 1300 ms and a finish at 2000 ms give a
            // total of 1000 ms and a native time of 700 ms.
            long pageTotalTime = now - jumpTime;
            long pageNativeTime = now - pageStartTime;
            AnswersUtil.recordPageInitUseTime(url, pageTotalTime, pageNativeTime);
        }
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        AnswersUtil.recordPageError(errorCode, failingUrl, description);
        AnswersUtil.recordErrorRouterBuried(failingUrl);
    }


    public void onReceivedSSLError( String url, String errorType) {
        AnswersUtil.recordPageSSLError(url, errorType);
        AnswersUtil.recordErrorRouterBuried(url);
    }

    @Override
    public WVEventResult onEvent(int i, WVEventContext wvEventContext, Object... objects) {
        // Starts as not handled; known ids overwrite its fields, and unknown ids return null
        // instead.
        WVEventResult result = new WVEventResult(false);
        String url = wvEventContext.url;
        switch (i) {
            // onStart
            case 1001:// 开始加载网页   url开始加载网页时的URL
                onPageStarted(url);
                break;
            case 1002:
                onPageFinished(url);
                break;
            case 1003:// 重定向到第二个url
                result.isSuccess = shouldOverrideUrlLoading(wvEventContext.webView, url);
                break;
            case 1004:
            case 1008:
                // Both ids go through shouldInterceptRequest, which returns null here, so the
                // result stays not handled.
                WVWrapWebResourceResponse resourceResponse = shouldInterceptRequest(wvEventContext.webView, url);
                if (resourceResponse != null) {
                    // 非空则作为拦截结果返回
                    result.isSuccess = true;
                    result.resultObj = resourceResponse;
                }
                break;
            case 1005:
                // Expects objects to hold an Integer error code, then the description and failing
                // URL strings; other types throw ClassCastException.
                onReceivedError((int) objects[0], (String) objects[1], (String) objects[2]);
                break;
            case 1006:
                onReceivedSSLError(url, (String) objects[0]);
                break;
            default:
                // Ids this listener does not handle get a null result, not a failed one.
                result = null;
                break;
        }
        return result;
    }

    @Override
    public WVWrapWebResourceResponse shouldInterceptRequest(IWVWebView webView, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IWVWebView view, String url) {
        return false;
    }
}
