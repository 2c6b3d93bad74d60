/*
 * A WindVane UC webview set up for the app's JavaScript bridge. Every constructor runs the same
 * initialisation: it installs the custom page client and builds a WebSettingManager bound to this
 * view. It stores the bridge namespace, the script name and a device-info JSON in that manager,
 * then installs a chrome client that shares the same manager and hands that data to the page once
 * the bridge reports ready. It also extends the user agent, registers listeners with the global
 * WindVane event service, syncs cookies before each load unless this is turned off, and shows a
 * lazily created loading popup.
 */
package me.ele.saas.retail.web.webview;

import android.content.Context;
import android.os.Build;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.service.WVEventService;
import android.util.AttributeSet;

import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DeviceUtils;
import com.valravel.ebai.widget.commonui.dialog.LoadingPopWindow;

import me.ele.saas.retail.net.CookieDispatcher;
import me.ele.saas.retail.utils.CommonParamUtil;
import me.ele.saas.retail.web.listener.HandleUrlListener;
import me.ele.saas.retail.web.listener.JsInjectListener;
import me.ele.saas.retail.web.listener.PageLifeListener;

import org.json.JSONObject;

public class EbWebView extends WVUCWebView {

    private static final String osKey = "os";
    private static final String screenKey = "screen";
    private static final String cuidKey = "cuid";
    private static final String versionKey = "version";
    private static final String modelKey = "model";
    private static final String brandKey = "brand";
    private static final String deviceInfoKey = "WMAppDevice";
    private static final String bridgeNamespace = "saasretail";
    private static final String bridgeJsFileName = "basebridge.min.js";
    public static final int JS_MESSAGE_SUCESS = 1;

    private JsInjectListener jsInjectListener = null;
    private PageLifeListener pageLifeListener = null;
    private HandleUrlListener handleUrlListener = null;
    private EbWebViewChromeClient chromeClient;
    private WebSettingManager webSettingManager;

    protected LoadingPopWindow mLoadingPopWindow;

    /**
     * When true, loadUrl copies cookies for the target URL through CookieDispatcher before
     * loading; setWithCookie affects only later loads.
     */
    private boolean withCookie = true;

    public EbWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public EbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public EbWebView(Context context, AttributeSet attrs, int arg2) {
        super(context, attrs, arg2);
        initWebView(context);
    }

    public interface OnProgressChangedListener {
        public void onChange(int progress);
    }

    /**
     * Delegates to the chrome client, which every constructor creates in initWebView, so this
     * works on any constructed instance.
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        chromeClient.setOnProgressChangedListener(listener);
    }

    /**
     * Order matters: webSettingManager must exist before setWebSDKSetting and before the chrome
     * client is built, since both dereference it.
     */
    private void initWebView(Context context) {
        this.setWebViewClient(new WebViewClient(context));
        JSONObject baseJsonOj = getWebSdkBaseParamsJsonOj(context);
        webSettingManager = new WebSettingManager(context, this);
        // 设置基本的HeadData数据 至sdk中，内部负责处理
        // 参数 WebView的namespace、Bridge注入的JSFileName、BridgeWebview初始化时基础数据
        setWebSDKSetting(bridgeNamespace, bridgeJsFileName, baseJsonOj);

        this.chromeClient = new EbWebViewChromeClient(context, webSettingManager);
        setWebChromeClient(chromeClient);
        String userAgent = getSettings().getUserAgentString();
        // Appends " merchant/<versionName> WindVane" to the engine's default user agent, e.g. "...
        // merchant/1.2.0 WindVane".
        getSettings().setUserAgentString(userAgent + " merchant/"
                + AppUtils.getVersionName() + " WindVane");
        getSettings().setDomStorageEnabled(true);// 设置支持DomStorage

        addListeners();
    }

    /**
     * The listeners go to the process-wide WVEventService singleton, not to this view; the
     * JS-inject listener gets the same WebSettingManager that the chrome client uses.
     */
    private void addListeners() {
        jsInjectListener = new JsInjectListener(webSettingManager);
        pageLifeListener = new PageLifeListener();
        handleUrlListener = new HandleUrlListener();

        WVEventService.getInstance().addEventListener(jsInjectListener, WVEventService.WV_FORWARD_EVENT);
        WVEventService.getInstance().addEventListener(pageLifeListener, WVEventService.WV_EVENT);
        WVEventService.getInstance().addEventListener(handleUrlListener, WVEventService.WV_FORWARD_EVENT);
    }

    /**
     * Writes into the shared manager that the chrome client reads in notifyBridgeReady: the
     * namespace becomes the bridge scheme and baseJSON becomes the init data.
     */
    public void setWebSDKSetting(String namespace, String jsFileName, JSONObject baseJSON) {
        webSettingManager.getBridgeSettings().scheme(namespace).JSFileName(jsFileName);
        webSettingManager.getBridgeBaseData().initData(baseJSON);
    }

    /**
     * Page data set here goes to initReadyEvent when the bridge next reports ready; null or empty
     * makes that call go without an argument.
     */
    public void setWebSDKPageData(String pageData) {
        webSettingManager.getBridgeBaseData().pageData(pageData);
    }

    public void removeListener() {
        WVEventService.getInstance().removeEventListener(this.jsInjectListener);
        WVEventService.getInstance().removeEventListener(this.pageLifeListener);
        this.jsInjectListener = null;
        this.pageLifeListener = null;
    }

    public void setWithCookie(boolean withCookie) {
        this.withCookie = withCookie;
    }

    /**
     * Builds {"WMAppDevice": {os, version, cuid, model, screen, brand}}; if any put or lookup
     * throws, the partial object is dropped and an empty JSONObject is returned, never null.
     */
    public static JSONObject getWebSdkBaseParamsJsonOj(Context context) {
        // 设备信息：系统版本、应用版本、cuid、型号、分辨率、品牌
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(osKey, getSystemVersion());
            deviceInfo.put(versionKey, AppUtils.getVersionName());
            deviceInfo.put(cuidKey, CommonParamUtil.getCUID(context));
            // 设备型号
            deviceInfo.put(modelKey, DeviceUtils.getDeviceModel());
            deviceInfo.put(screenKey, EbWebView.getScreenResolution(context));
            deviceInfo.put(brandKey, Build.BRAND);
            JSONObject json = new JSONObject();
            json.put(deviceInfoKey, deviceInfo);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();

    }

    @Override
    public void loadUrl(String url) {
        // The sync runs before super.loadUrl so the cookies are in place when the load starts.
        if (withCookie) {
            CookieDispatcher.syncCookie(url);
        }
        super.loadUrl(url);
    }

    @Override
    public void showLoadingView() {
        // Created on first show with the current context and reused afterwards; hideLoadingView
        // does nothing if it was never shown.
        if (mLoadingPopWindow == null) {
            mLoadingPopWindow = new LoadingPopWindow(getCurrentContext(), this);
        }
        mLoadingPopWindow.show();
    }

    @Override
    public void hideLoadingView() {
        if (mLoadingPopWindow != null) {
            mLoadingPopWindow.dismiss();
        }
    }

    /**
     * 获取设备系统版本
     */
    private static String getSystemVersion() {
        // Comma-joined model, API level and release, e.g. API level 30 and release "11" give
        // "<model>,30,11".
        return Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    /**
     * 获取手机分辨率
     */
    private static String getScreenResolution(Context context) {
        // Width first, e.g. 1080*2340; a null context, resources or metrics gives an empty string.
        if (context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            int h = context.getResources().getDisplayMetrics().heightPixels;
            int w = context.getResources().getDisplayMetrics().widthPixels;
            return w + "*" + h;
        } else {
            return "";
        }
    }
}
