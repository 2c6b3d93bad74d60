/*
 * Shows a full-screen WebView with JavaScript enabled that loads the configured login URL. Links
 * whose scheme passes isAlilangScheme are handed to another app through ACTION_VIEW instead of
 * loading in the page. Once a page whose URL equals the configured login-success URL finishes
 * loading, visualized mode is switched on through AES and the activity closes.
 */
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.aes.AEMSystemConfig;
import com.alibaba.aes.AES;

public class AemAutoLogEnableActivity extends Activity {
    private static final String TAG = "AemLoginActivity";
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                if (isAlilangScheme(uri)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(intent);
                    return true;
                }

            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(view.getContext(), "请安装阿里郎", Toast.LENGTH_SHORT).show();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Exact string equality, so a success URL with extra query parameters or a trailing
            // slash won't match.
            if (AEMSystemConfig.getLoginSuccessUrl().equals(url)) {
                AES.setVisualizedEnabled(true);
                AemAutoLogEnableActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(AEMSystemConfig.getADataLoginUrl());
    }

    /**
     * scheme 是不是阿里郎协议
     */
    private boolean isAlilangScheme(Uri uri) {
        // A URI without a scheme gives null here, which equals rejects.
        return "alilang".equals(uri.getScheme());
    }

}
