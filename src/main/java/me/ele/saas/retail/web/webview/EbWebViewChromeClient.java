/*
 * A chrome client that turns the page's console output into a small message channel to native
 * code. The console message "WMAppReady" triggers notifyBridgeReady, which runs scripts on
 * window.WMAppBridge to pass the scheme, init data and ready event from the shared
 * WebSettingManager. Any other non-null message is parsed as JSON, and an "onBack" call can pop
 * webview history or finish the activity. It also forwards load progress to one listener and asks
 * the user before granting a site geolocation access.
 */
package me.ele.saas.retail.web.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.valravel.ebai.data.DataUtils;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class EbWebViewChromeClient extends WVUCWebChromeClient {
    /**
     * Must be set through the two-argument constructor before the page reports ready, since
     * notifyBridgeReady dereferences it.
     */
    public WebSettingManager mBridgeManager;


    public EbWebViewChromeClient(Context context) {
        super(context);
    }

    public EbWebViewChromeClient(Context context, WebSettingManager bridgeManager) {
        super(context);
        mBridgeManager = bridgeManager;
    }

    private EbWebView.OnProgressChangedListener progressListener;

    public void setOnProgressChangedListener(EbWebView.OnProgressChangedListener progressChangedListener) {
        progressListener = progressChangedListener;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (null != progressListener) {
            // Progress goes to the listener before the superclass sees it.
            progressListener.onChange(i);
        }
        super.onProgressChanged(webView, i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null && consoleMessage.message() != null) {
            // Every non-null console message is consumed by returning true, so ordinary page
            // logging never reaches the default console handling.
            if (consoleMessage.message().equals("WMAppReady")) {
                notifyBridgeReady();
                return true;
            } else {
                dispatchJsCall(consoleMessage.message());
                return true;
            }
        } else {
            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * Three scripts run in order: setScheme always, initData only when init data exists, then
     * initReadyEvent with the page data if there is any and with no argument otherwise; values are
     * placed inside single quotes, e.g. scheme "saasretail" yields setScheme('saasretail').
     */
    protected void notifyBridgeReady() {
        mWebView.loadUrl("javascript:window.WMAppBridge.setScheme('" + mBridgeManager.getBridgeSettings()
                .getBridgeScheme() + "')");
        if (mBridgeManager.getBridgeBaseData().getInitData() != null) {
            mWebView.loadUrl("javascript:window.WMAppBridge.initData('" + mBridgeManager.getBridgeBaseData()
                    .getInitData()
                    .toString() + "')");
        }

        if (!TextUtils.isEmpty(mBridgeManager.getBridgeBaseData().getPageData())) {
            mWebView.loadUrl("javascript:window.WMAppBridge.initReadyEvent('" + mBridgeManager.getBridgeBaseData()
                    .getPageData() + "')");
        } else {//初始化成功
            mWebView.loadUrl("javascript:window.WMAppBridge.initReadyEvent()");
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(mContext)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second argument grants or denies access; the third, false, means the
                        // choice is not kept.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog counts as a denial, so the request is still
                        // answered.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    /**
     * Expects JSON such as {"fnName":"onBack","return":"1"}; malformed JSON, a missing fnName or
     * an unknown name is ignored silently.
     */
    private void dispatchJsCall(String message) {
        if (DataUtils.isEmpty(message))
            return;
        try {
            JSONObject object = new JSONObject(message);
            String fnName = DataUtils.getValue(object, "fnName");
            String returnValue = DataUtils.getValue(object, "return");
            if (DataUtils.isEmpty(fnName)) {
                return;
            }
            switch (fnName) {
                case "onBack":
                    onBackResponse(returnValue);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }

    }

    public void onBackResponse(String backFlag) {
        if (!DataUtils.isEmpty(backFlag)) {

            // Only "1" and "-1" act: go back one history entry if possible, else finish the
            // hosting activity; other values do nothing.
            if (backFlag.equals("1") || backFlag.equals("-1")) {    //根据需求来处理相关返回
                if (((EbWebView) (mWebView)).canGoBack()) {
                    ((EbWebView) (mWebView)).goBack();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        }
    }
}
