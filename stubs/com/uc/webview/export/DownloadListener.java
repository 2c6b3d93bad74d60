// Stand-in for UC's WebView SDK (com.uc.webview.export.DownloadListener), which is not served.
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
