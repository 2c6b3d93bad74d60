/*
 * Extends the common web view with routing for URLs reported by the bridge: each URL is matched
 * against the configured scheme followed by ://websdk, ://plugin or ://native and handed to an
 * abstract handler, with websdk URLs first split into an action, JSON params and a callback id. It
 * records bridge readiness and supports a page-for-result flow, where changePageForResult saves a
 * callback that executeOnResult later answers with the returned result. Helper methods build
 * OkHttp requests from a JSON description and report request outcomes to JS as status-coded
 * messages.
 */
package com.valravel.ebai.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 富WebView基类
 */
public abstract class BaseProWebView extends BaseComWebView {

    private static final String WEB_SDK_ACTION = "action";
    private static final String WEB_SDK_PARAMS = "params";
    private static final String WEB_SDK_CALLBACK = "callback";
    public static final String WEBSDK_SCHEME = "://websdk";
    public static final String NATIVE_SCHEME = "://native";
    public static final String PLUGIN_SCHEME = "://plugin";
    /**
     * Set when the bridge signals ready and never reset afterwards.
     */
    private boolean isWebviewReady = false;
    /**
     * Callback id saved by changePageForResult and cleared by executeOnResult; only one pending
     * result is tracked, so a second call overwrites the first.
     */
    private String mCallbackOnResult = "";

    public BaseProWebView(Context context) {
        this(context, null);
    }

    public BaseProWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchConsoleMessage(ConsoleMessage consoleMessage) {
        if (TextUtils.isEmpty(consoleMessage.message())) {
        }
    }

    @Override
    protected void dispatchWebViewUrl(String url) {
        // Prefixes are tested in the order websdk, plugin, native; a URL matching none of them is
        // ignored.
        String bridgeScheme = mBridgeManager.getBridgeSettings().getBridgeScheme();
        if (url.startsWith(bridgeScheme + WEBSDK_SCHEME)) {
            handleWebSDKAction(url);
        } else if (url.startsWith(bridgeScheme + PLUGIN_SCHEME)) {
            receivePluginEvent(url);
        } else if (url.startsWith(bridgeScheme + NATIVE_SCHEME)) {
            receiveNativeEvent(url);
        }
    }

    @Override
    protected void dispatchBridgeReadyEvent() {
        isWebviewReady = true;
    }

    /**
     * is webview ready
     * @return
     */
    public boolean isWebviewReady() {
        return isWebviewReady;
    }

    /**
     * handle webview action
     * @param url
     */
    protected void handleWebSDKAction(String url) {
        Uri uri = Uri.parse(url);
        String action = uri.getQueryParameter(WEB_SDK_ACTION);
        String paramsStr = uri.getQueryParameter(WEB_SDK_PARAMS);
        String callback = uri.getQueryParameter(WEB_SDK_CALLBACK);
        JSONObject params = null;
        try {
            params = new JSONObject(paramsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiveWebviewAction(action, params, callback);
    }

    /**
     * handle webview action
     * @param action
     * @param params
     * @param callback
     */
    protected abstract void receiveWebviewAction(String action, JSONObject params,
                                                        final String callback);

    /**
     * receive plugin message
     * @param url
     */
    protected abstract void receivePluginEvent(String url);

    /**
     * receive native message
     * @param url
     */
    protected abstract void receiveNativeEvent(String url);

    /**
     * change web page.
     * @param context
     * @param params
     * {
     *         "openUrl": "..."
     *     }
     * openUrl: 表示跳转传值
     * @param callback
     */
    public void changePageForResult(Context context, JSONObject params, String callback) {
        // Null params mean no callback is saved and nothing is opened.
        if (params == null) {
            return;
        }
        mCallbackOnResult = callback;
        // Appends setResult=1 to the target URL and passes it through the same prefix routing as
        // bridge URLs.
        String url = WebViewUtils.getValue(params, "openUrl");
        try {
            Uri uri = Uri.parse(url);
            uri = uri.buildUpon().appendQueryParameter("setResult", "1").build();
            dispatchWebViewUrl(uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the saved callback with success: with the result extra parsed as JSON, or with an
     * empty object when the intent, extras or result are missing. Malformed JSON throws inside the
     * try, so nothing is sent; either way the callback is cleared afterwards.
     */
    public void executeOnResult(Intent data) {
        try {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("result");
                if (result != null) {
                    sendMessage(mCallbackOnResult, JS_MESSAGE_SUCESS, new JSONObject(result));
                } else {
                    sendMessage(mCallbackOnResult, JS_MESSAGE_SUCESS, new JSONObject());
                }
            } else {
                sendMessage(mCallbackOnResult, JS_MESSAGE_SUCESS, new JSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCallbackOnResult = "";
    }

    /**
     * 设置页面回值
     *
     * @param context
     * @param result: 为JSONObject
     */
    public void setPageResult(Context context, JSONObject result) {
        // Stores the result as JSON text under the extra result, the same key executeOnResult
        // reads; a non-Activity context is ignored.
        if (context != null && context instanceof Activity) {
            Intent intent = new Intent();
            if (result != null) {
                intent.putExtra("result", result.toString());
            }
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }

    /**
     * 设置页面回值，不关闭页面
     *
     * @param context
     * @param result: 为JSONObject
     */
    public void setPageResultNoClose(Context context, JSONObject result) {
        // Like setPageResult but keeps the activity open, so a later call can replace the result
        // before the page finishes.
        if (context != null && context instanceof Activity) {
            Intent intent = new Intent();
            if (result != null) {
                intent.putExtra("result", result.toString());
            }
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * get network request builder
     * @param param
     * url: 要请求的网络路径
     * type: 请求方式(POST/GET)
     * contentType: 请求内容类型
     * header: 额外的请求头参数
     * rawData: 自定义请求数据
     * @return
     *
     */
    protected Request.Builder getNetRequestBuilder(JSONObject param) {
        // Returns null for null param or when building throws, for example on a missing or invalid
        // url, since the exception is caught.
        if (param == null) {
            return null;
        }
        Request.Builder requestBuilder = null;
        try {
            String url = WebViewUtils.getValue(param, "url");
            String type = WebViewUtils.getValue(param, "type");
            String contentType = WebViewUtils.getValue(param, "contentType");
            String rawData = WebViewUtils.getValue(param, "rawData");
            JSONObject headerObj = param.optJSONObject("header");
            List<Header> header = getHeaderData(headerObj);
            // Any type other than GET, including an empty one, gets a builder with no explicit
            // method; the content type and body are added only for POST.
            if ("GET".equalsIgnoreCase(type)) {
                requestBuilder = new Request.Builder().get().url(url);
            } else {
                requestBuilder = new Request.Builder().url(url);
            }
            if (header != null && header.size() > 0) {
                for (Header h : header) {
                    requestBuilder.addHeader(h.getName(), h.getValue());
                }
            }
            if ("POST".equalsIgnoreCase(type)) {
                if (!TextUtils.isEmpty(contentType)) {
                    requestBuilder.addHeader("Content-Type", contentType);
                }
                if (!TextUtils.isEmpty(rawData)) {
                    String charset = "charset=utf-8";
                    requestBuilder.post(RequestBody.create(MediaType.parse(charset), rawData));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBuilder;
    }

    /**
     * Returns null for null input; otherwise it returns a list of name/value pairs taken from the
     * JSON object, keeping only entries whose key and value are both non-empty.
     */
    private List<Header> getHeaderData(JSONObject headerObj) {
        List<Header> header = null;
        if (headerObj != null) {
            header = new ArrayList<>();
            Iterator iterator = headerObj.keys();
            String key, value = "";
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                if (!TextUtils.isEmpty(key)) {
                    value = headerObj.optString(key);
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    header.add(new BasicHeader(key, value));
                }
            }
        }
        return header;
    }

    /**
     * no Network request
     * @param callback
     */
    protected void onNoNetworkRequest(String callback) {
        // Status 2 with no result tells JS that the request was not made for lack of a network.
        sendMessage(callback, JS_NO_NETWORK, null);
    }

    /**
     * request sucess
     * @param callback
     * @param response
     * @param resultStr
     */
    protected void onRequestSucess(String callback, Response response,
                                                String resultStr) {
        // The success result holds the encoded body, the status code and the encoded headers.
        sendMessage(callback, JS_MESSAGE_SUCESS, getResponseObject(resultStr, response.code(), response.headers()));
    }

    /**
     * request fail
     * @param callback
     */
    protected void onRequestFail(String callback) {
        sendMessage(callback, JS_MESSAGE_FAIL, null);
    }

    private JSONObject getResponseObject(String responseBody, int statusCode,
                                         Headers responseHeaders) {
        JSONObject obj = new JSONObject();
        try {
            // Spaces are encoded as %20 rather than +, so JavaScript's decodeURIComponent restores
            // them; for example, a b&c becomes a%20b%26c.
            obj.put("responseBody", URLEncoder.encode(responseBody, "UTF-8").replace("+", "%20"));
            obj.put("statusCode", statusCode);
            if (responseHeaders != null || responseHeaders.size() > 0) {
                JSONObject header = new JSONObject();
                Set<String> headerNames = responseHeaders.names();
                String key, value;
                Iterator<String> iterator = headerNames.iterator();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = responseHeaders.get(key);
                    // Headers with an empty name or value are left out; the collected object is
                    // serialized and then URL-encoded.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        header.put(key, value);
                    }
                }
                obj.put("responseHeaders", URLEncoder.encode(header.toString(), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        // Errors are swallowed, so the object may hold only the fields set before the failure.
        return obj;
    }

}
