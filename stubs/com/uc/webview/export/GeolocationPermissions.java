// Stand-in for UC's WebView SDK (com.uc.webview.export.GeolocationPermissions), which is not served.
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
