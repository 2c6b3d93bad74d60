/*
 * A page client that answers CORS preflight requests itself for configured domains. onPageStarted
 * records the current page URL. For OPTIONS requests, shouldInterceptRequest reads a JSON array of
 * {url, options} entries stored under "config_domain_set" and picks entries whose url matches the
 * page host. If the request URL contains one of that entry's option strings, it returns an allow
 * response for the page origin; everything else falls through to the superclass.
 */
package me.ele.saas.retail.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravel.ebai.data.SharedPrefManager;
import com.valravel.ebai.util.AppUtils;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import me.ele.saas.retail.web.OptionsAllowResponse;

public class WebViewClient extends WVUCWebViewClient {

    /**
     * Written in onPageStarted and read in the request callback, which can run on another thread,
     * hence volatile.
     */
    private volatile String mPageUrl;

    public WebViewClient(Context context) {
        super(context);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mPageUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    private static boolean isPageOfDomain(String pageUrl, String domain) {
        try {
            String host = new URL(pageUrl).getHost().toLowerCase();
            String domainHost = domain.contains("://") ? new URL(domain).getHost() : domain.split("[/:?#]")[0];
            domainHost = domainHost.toLowerCase();
            return !TextUtils.isEmpty(domainHost) && (host.equals(domainHost) || host.endsWith("." + domainHost));
        } catch (MalformedURLException e) {
            return false;
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        //处理跨域请求
        try {
            // Each preflight rereads and reparses the preference, so a config change applies from
            // the next request.
            if (request.getMethod().equalsIgnoreCase("OPTIONS")) {
                SharedPrefManager spm = new SharedPrefManager(AppUtils.getApplicationContext());
                if (!TextUtils.isEmpty(spm.getString("config_domain_set"))) {
                    JSONArray config = JSONArray.parseArray(spm.getString("config_domain_set"));
                    String url = mPageUrl;
                    String requestUrl = request.getUrl().toString();

                    for (int i = 0; i < config.size(); i++) {

                        JSONObject linkObj = (JSONObject) config.get(i);
                        String urlOfDomain = linkObj.get("url").toString();
                        if (url != null && isPageOfDomain(url, urlOfDomain)) {

                            List<String> optionsUrl = (List) linkObj.get("options");
                            for (int k = 0; k < optionsUrl.size(); k++) {

                                try {
                                    URL parse = new URL(url);
                                    String parseHost = parse.getHost();
                                    String parseProtocol = parse.getProtocol();

                                    if (requestUrl.contains(optionsUrl.get(k))) {
                                        return OptionsAllowResponse.build(parseProtocol + "://" + parseHost, request);
                                    }
                                } catch (MalformedURLException ex) {
                                }

                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            // A missing url or options key, or an options value that is not a list, lands here; it
            // is only printed and the request proceeds normally.
            System.out.println("获取跨域错误");
        }
        return super.shouldInterceptRequest(view, request);
    }
}
