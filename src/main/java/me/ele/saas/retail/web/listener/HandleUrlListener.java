/*
 * Decides, for each navigation in a WindVane web view, whether the page loads it, the web view
 * reloads it with a Referer header, or the app's URL router handles it. It also counts page load
 * errors. Returning true from shouldOverrideUrlLoading means the navigation is consumed here,
 * while false lets the web view carry on with it.
 */
package me.ele.saas.retail.web.listener;

import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.webview.IWVWebView;

import com.valravel.ebai.baselib.answers.AnswersUtil;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.base.manager.JumpByUrlManager;
import me.ele.saas.retail.web.util.UrlHelper;
import me.ele.saas.retail.web.webview.EbWebView;

public class HandleUrlListener extends WVWebViewClientFilter {

    // 重定向到第二个url
    @Override
    public boolean shouldOverrideUrlLoading(IWVWebView view, String url) {
        // 内链判断
        if (UrlHelper.isHttp(url)) {
            // The current page's URL is read before the new load starts, and it decides whether
            // the new HTTP link stays internal.
            String previousUrl = view.getUrl();
            // 上一页是内链
            if (UrlHelper.openInternal(previousUrl)) {
                // Returning false lets the web view load the link itself.
                UrlHelper.addOpenInternalFlag(url);
                return false;
            } else {
                if (view instanceof EbWebView) {
                    // 没有内链
                    String referer = view.getUrl();
                    // EbWebView loads the link with the old page as Referer, and returning true
                    // replaces the default load; other web view types fall through to the final
                    // return false.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    ((EbWebView) view).loadUrl(url, extraHeaders);
                    return true;
                }
            }
        } else {// 非H5链接，让路由去分发
            // Any non-HTTP link goes to the router, and its result becomes the consumed flag, so
            // false lets the web view try the link.
            return JumpByUrlManager.jumpByUrl(url);
        }
        return false;
    }

    @Override
    public void onReceivedError(IWVWebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // H5加载异常上报埋点
        AnswersUtil.recordCount("h5_load_exception_android");
    }
}
