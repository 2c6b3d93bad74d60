package me.ele.saas.retail.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import me.ele.saas.retail.web.model.NarBarConfig;
import me.ele.saas.retail.web.plugin.AoXiang;
import me.ele.saas.retail.web.plugin.WVNative;
import me.ele.saas.retail.web.plugin.WebAppInterface;
import me.ele.saas.retail.web.webview.EbWebView;

/**
 * The web page container (route /container/webview): shows the url in an EbWebView under the
 * title bar, and lets the page's bridge plugins change the bar and close the page.
 */
public class NewWebContainerActivity extends BaseWebActivity implements WebBehavior {

    static {
        WVPluginManager.registerPlugin("WVNative", WVNative.class);
        WVPluginManager.registerPlugin("AoXiang", AoXiang.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterface.class);
    }

    private static final int DEFAULT_TITLE_BAR_COLOR = Color.WHITE;

    private EbWebView mWebView;

    public EbWebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("key_title");
        if (title != null) {
            mTitle.setText(title);
        }
        if ("1".equals(getIntent().getStringExtra("key_no_close_back"))) {
            mRlOldIv.setVisibility(View.GONE);
            mRlNewIv.setVisibility(View.GONE);
        }
        if (getIntent().getIntExtra("isShowTitleBar", 0) == 1) {
            hideTitleNavBar();
        }
    }

    @Override
    protected View createContentView() {
        String url = getIntent().getStringExtra("key_url");
        mWebView = new EbWebView(this);
        mWebView.setWithCookie(getIntent().getBooleanExtra("key_with_cookie", true));
        String pageData = getIntent().getStringExtra("pagedata");
        if (!TextUtils.isEmpty(pageData)) {
            mWebView.setWebSDKPageData(pageData);
        }
        if (!TextUtils.isEmpty(url)) {
            LoadCenter.getInstance().putJumpStartTime(url, System.currentTimeMillis());
            LoadCenter.getInstance().putPageStartTime(url, System.currentTimeMillis());
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    @Override
    protected void onBackClick() {
        if (!mWebView.back()) {
            finish();
        }
    }

    @Override
    protected void onCloseClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeListener();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setCustomTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void showTitleBar() {
        showTitleNavBar();
    }

    @Override
    public void hideTitleBar() {
        hideTitleNavBar();
    }

    @Override
    public void clearNaviBarRightItem(boolean clear) {
        // The bar of this container has no right items.
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void resetTitleBarColor(boolean reset, String color) {
        try {
            rl_title.setBackgroundColor(reset || TextUtils.isEmpty(color) ? DEFAULT_TITLE_BAR_COLOR : Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // A colour the parser does not accept leaves the bar colour as it is.
        }
    }

    @Override
    public void setNarBarConfig(NarBarConfig config) {
        if (config == null) {
            return;
        }
        if ("1".equals(config.disableNav) || "true".equals(config.disableNav)) {
            hideTitleNavBar();
            return;
        }
        showTitleNavBar();
        try {
            if (!TextUtils.isEmpty(config.titleColor)) {
                mTitle.setTextColor(Color.parseColor(config.titleColor));
            }
            if (!TextUtils.isEmpty(config.backgroudColor)) {
                rl_title.setBackgroundColor(Color.parseColor(config.backgroudColor));
            }
            if (!TextUtils.isEmpty(config.backColor)) {
                mBackIfv.setTextColor(Color.parseColor(config.backColor));
            }
            if (!TextUtils.isEmpty(config.closeColor)) {
                mCloseIfv.setTextColor(Color.parseColor(config.closeColor));
            }
        } catch (IllegalArgumentException e) {
            // A colour the parser does not accept leaves the remaining bar colours as they are.
        }
        if (config.alpha != null) {
            rl_title.setAlpha(config.alpha);
        }
    }

    @Override
    public void setNavbarLeftItemConfig(String leftButton1ImageBase64, String leftButton2ImageBase64) {
        setImage(backIv, leftButton1ImageBase64);
        setImage(closeIv, leftButton2ImageBase64);
    }

    private static void setImage(ImageView view, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
