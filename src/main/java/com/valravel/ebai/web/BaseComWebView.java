/*
 * Builds a composite view that inflates a layout holding a pull-to-refresh container, a web view
 * and an overlay container, then creates a WMBridgeManager for that web view and routes the
 * bridge's three events to abstract dispatch methods that subclasses implement. Subclasses also
 * supply the loading view shown in the overlay. Callers set bridge settings, page data and any
 * custom clients before setLoadUrl, because that call installs the clients and starts the load.
 * Lifecycle calls forward to the web view and do nothing once destroy has cleared it.
 */
package com.valravel.ebai.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.LinearLayout;

import com.valravel.ebai.widget.baseui.PullToRefreshLayout;

import org.json.JSONObject;

/**
 * 通用WebView基类
 */
@SuppressWarnings("deprecation")
public abstract class BaseComWebView extends LinearLayout {

    /**
     * Context given at construction; used to inflate the layout and to create the bridge.
     */
    protected Context mContext;
    protected PullToRefreshLayout mPullToRefreshLayout;
    protected WMWebView mWebView;
    protected LinearLayout mViewContainerLl;
    protected WMBridgeManager mBridgeManager;
    /**
     * Optional client from setWebViewClient; read only in setLoadUrl, so setting it after a load
     * takes effect only when setLoadUrl runs again.
     */
    private WMWebViewClient mWMWebViewClient;
    private WMWebChromeClient mWMWebChromeClient;
    /**
     * Created by createLoadingView on the first showLoadingView and reused after that.
     */
    protected View mLoadingView;

    /**
     * Status codes passed to JS as the status field of sendMessage: 0 for failure, 1 for success,
     * 2 for no network.
     */
    public static final int JS_MESSAGE_FAIL = 0;
    public static final int JS_MESSAGE_SUCESS = 1;
    public static final int JS_NO_NETWORK = 2;

    public BaseComWebView(Context context) {
        this(context, null);
    }

    public BaseComWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so initWebView runs once per instance, during
     * construction.
     */
    public BaseComWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initWebView();
    }

    private void initWebView() {
        // Inflates with this view as the root, so the layout's children become children of this
        // LinearLayout; the findViewById calls below depend on that.
        LayoutInflater.from(mContext).inflate(R.layout.layout_com_webview, this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        View headerView = mPullToRefreshLayout.findViewById(R.id.pull_header);
        View footerView = mPullToRefreshLayout.findViewById(R.id.pull_footer);
        View headerAnimView = headerView.findViewById(R.id.refreshing_icon);
        View footerAnimView = footerView.findViewById(R.id.loading_icon);
        mWebView = (WMWebView)findViewById(R.id.common_webview);
        mViewContainerLl = (LinearLayout)findViewById(R.id.container_ll);
        // The icons found inside the header and footer become the pull layout's animated views.
        mPullToRefreshLayout.setHeaderAnimation(null, headerAnimView);
        mPullToRefreshLayout.setFooterAnimation(null, footerAnimView);
        // Creating the bridge also applies its web settings, cookie policy and download handling
        // to this web view.
        mBridgeManager = WMBridgeManager.getBridge(mContext, mWebView);
        // Each bridge event goes to an abstract dispatch method, so the behaviour lives in
        // subclasses; the bridge keeps only one listener, so registering another replaces this
        // one.
        mBridgeManager.registerOnBridgeEventListener(new WMBridgeManager.OnBridgeEventListener() {
            @Override
            public void onReceiveMessage(String url) {
                dispatchWebViewUrl(url);
            }

            @Override
            public void onReceiveConsole(ConsoleMessage consoleMessage) {
                dispatchConsoleMessage(consoleMessage);
            }

            @Override
            public void onBridgeReady() {
                dispatchBridgeReadyEvent();
            }
        });
    }

    /**
     * set websdk attrs
     */
    public void setWebSDKSetting(String bridgeScheme, String bridgeJSFileName, JSONObject initData){
        // The scheme is later used to classify intercepted URLs and sent to JS on bridge ready;
        // the file name picks the asset script the bridge injects.
        mBridgeManager.getBridgeSettings().scheme(bridgeScheme).
                JSFileName(bridgeJSFileName);
        mBridgeManager.getBridgeBaseData().initData(initData);
    }

    /**
     * set page data
     * @param pageData
     */
    public void setWebSDKPageData(String pageData) {
        // Page data is sent with initReadyEvent when the bridge reports ready; null or empty sends
        // the event with no argument.
        mBridgeManager.getBridgeBaseData().pageData(pageData);
    }

    /**
     * set webView client
     */
    public void setWebViewClient(WMWebViewClient client) {
        mWMWebViewClient = client;
    }

    /**
     * set webChrome client
     */
    public void setWebChromeClient(WMWebChromeClient client) {
        mWMWebChromeClient = client;
    }

    /**
     * set web url
     * @param url
     */
    public void setLoadUrl(String url) {
        // After destroy has nulled the web view, loading does nothing.
        if (mWebView == null) {
            return;
        }
        // Falls back to default clients built on this bridge when none were set; the clients are
        // installed again on every call.
        if (mWMWebViewClient != null) {
            mWebView.setWebViewClient(mWMWebViewClient);
        } else {
            mWebView.setWebViewClient(new WMWebViewClient(mBridgeManager));
        }
        if (mWMWebChromeClient != null) {
            mWebView.setWebChromeClient(mWMWebChromeClient);
        } else {
            mWebView.setWebChromeClient(new WMWebChromeClient(mBridgeManager));
        }
        // An empty or null url only installs the clients.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public void destroy() {
        // Detaches this view's children first, then tears down the web view; the reference is
        // nulled so later calls skip it.
        removeAllViews();
        if (mWebView != null) {
            try {
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView = null;
        }
    }

    public void onResume() {
        if (mWebView != null) {
            try {
                mWebView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        if (mWebView != null) {
            try {
                mWebView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    /**
     * show loading view
     */
    public void showLoadingView() {
        // Acts only when the overlay isn't already visible, so repeated calls don't add the
        // loading view twice; removeAllViews drops anything else placed in the container via
        // getViewContainerLl.
        if (mViewContainerLl != null && mViewContainerLl.getVisibility() != VISIBLE) {
            mViewContainerLl.removeAllViews();
            mViewContainerLl.setVisibility(VISIBLE);
            if (mLoadingView == null) {
                mLoadingView = createLoadingView();
            }
            mViewContainerLl.addView(mLoadingView);
        }
    }

    /**
     *  hide loading view
     */
    public void hideLoadingView() {
        // Hides the overlay but keeps its children; the next showLoadingView clears them.
        if (mViewContainerLl != null && mViewContainerLl.getVisibility() != GONE) {
            mViewContainerLl.setVisibility(GONE);
        }
    }

    /**
     * allow pull refresh
     */
    public void allowPullToRefresh() {
        // Enables pulling and maps a pull-down refresh to the JS event onPageRefresh with no data;
        // load-more does nothing.
        mWebView.setCanPullDown(true);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                notifyListener("onPageRefresh", null);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    /**
     * forbid pull refresh
     * @param callbackId
     */
    public void forbidPullToRefresh(String callbackId) {
        // Ends any refresh in progress, turns pulling off, then acknowledges the JS callback with
        // success and an empty object.
        mPullToRefreshLayout.refreshFinish(0);
        mWebView.setCanPullDown(false);
        sendMessage(callbackId, JS_MESSAGE_SUCESS, new JSONObject());
    }

    /**
     * hide pull refresh
     * @param callbackId
     */
    public void hidePullToRefresh(String callbackId) {
        // Ends the refresh but leaves pulling enabled, acknowledging the callback the same way.
        mPullToRefreshLayout.refreshFinish(0);
        sendMessage(callbackId, JS_MESSAGE_SUCESS, new JSONObject());
    }

    /**
     * get view container
     * @return
     */
    public LinearLayout getViewContainerLl() {
        return mViewContainerLl;
    }

    /**
     * notify js
     * @param callbackID
     * @param status
     * @param data
     */
    public void sendMessage(String callbackID, int status, JSONObject data) {
        // The bridge wraps status and data as an object with status and result fields and calls
        // WMAppBridge.notify with the callback id.
        if(mBridgeManager != null) {
            mBridgeManager.sendMessage(callbackID, status, data);
        }
    }

    /**
     * send message
     * @param callbackID
     * @param data
     */
    public void sendMessage(String callbackID, String data) {
        // This variant passes data unwrapped to notifyWithoutParse, with no status.
        if(mBridgeManager != null) {
            mBridgeManager.sendMessage(callbackID, data);
        }
    }

    /**
     * notify js. just notice js
     * @param eventId
     * @param data
     */
    public void notifyListener(String eventId, JSONObject data) {
        // One-way event to JS with no callback; null data sends the event id alone.
        if(mBridgeManager != null) {
            mBridgeManager.notifyListener(eventId, data);
        }
    }

    /**
     * create loading view;
     * @return loading view
     */
    protected abstract View createLoadingView();

    /**
     * dispatch bridgeready event
     */
    protected abstract void dispatchBridgeReadyEvent();

    /**
     * dispatch console message
     */
    protected abstract void dispatchConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * dispatch url
     * @param url
     */
    protected abstract void dispatchWebViewUrl(String url);

}
