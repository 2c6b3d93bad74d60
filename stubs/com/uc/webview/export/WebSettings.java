// Stand-in for UC's WebView SDK (com.uc.webview.export.WebSettings), which is not served: hands the
// settings on to Android's WebSettings (the application cache settings, gone from Android, are
// kept here).
package com.uc.webview.export;

public class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING
    }

    private final android.webkit.WebSettings mCore;
    private String mAppCachePath;
    private boolean mAppCacheEnabled;

    WebSettings(android.webkit.WebSettings core) {
        mCore = core;
    }

    public String getUserAgentString() {
        return mCore.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mCore.setUserAgentString(ua);
    }

    public void setDomStorageEnabled(boolean flag) {
        mCore.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return mCore.getDomStorageEnabled();
    }

    public void setJavaScriptEnabled(boolean flag) {
        mCore.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return mCore.getJavaScriptEnabled();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mCore.setLoadsImagesAutomatically(flag);
    }

    public void setSaveFormData(boolean save) {
        mCore.setSaveFormData(save);
    }

    public void setBlockNetworkImage(boolean flag) {
        mCore.setBlockNetworkImage(flag);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mCore.setLoadWithOverviewMode(overview);
    }

    public void setMinimumFontSize(int size) {
        mCore.setMinimumFontSize(size);
    }

    public void setMinimumLogicalFontSize(int size) {
        mCore.setMinimumLogicalFontSize(size);
    }

    public void setDefaultFontSize(int size) {
        mCore.setDefaultFontSize(size);
    }

    public void setDefaultFixedFontSize(int size) {
        mCore.setDefaultFixedFontSize(size);
    }

    public void setTextZoom(int textZoom) {
        mCore.setTextZoom(textZoom);
    }

    public void setMixedContentMode(int mode) {
        mCore.setMixedContentMode(mode);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        mCore.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setAllowFileAccess(boolean allow) {
        mCore.setAllowFileAccess(allow);
    }

    public void setDatabaseEnabled(boolean flag) {
        mCore.setDatabaseEnabled(flag);
    }

    public void setGeolocationDatabasePath(String databasePath) {
        mCore.setGeolocationDatabasePath(databasePath);
    }

    public void setGeolocationEnabled(boolean flag) {
        mCore.setGeolocationEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        mAppCachePath = appCachePath;
    }

    public void setAppCacheEnabled(boolean flag) {
        mAppCacheEnabled = flag;
    }

    public void setCacheMode(int mode) {
        mCore.setCacheMode(mode);
    }

    public int getCacheMode() {
        return mCore.getCacheMode();
    }
}
