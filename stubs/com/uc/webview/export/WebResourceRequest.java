// Stand-in for UC's WebView SDK (com.uc.webview.export.WebResourceRequest), which is not served.
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();

    boolean isForMainFrame();

    /** A request of Android's WebView seen through this interface. */
    class Wrapper implements WebResourceRequest {
        private final android.webkit.WebResourceRequest mRequest;

        public Wrapper(android.webkit.WebResourceRequest request) {
            mRequest = request;
        }

        @Override
        public Uri getUrl() {
            return mRequest.getUrl();
        }

        @Override
        public String getMethod() {
            return mRequest.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return mRequest.getRequestHeaders();
        }

        @Override
        public boolean isForMainFrame() {
            return mRequest.isForMainFrame();
        }
    }
}
