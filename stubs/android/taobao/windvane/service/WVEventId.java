// Stand-in for WindVane (android.taobao.windvane.service.WVEventId), which is not served: the ids
// of the page events the container sends.
package android.taobao.windvane.service;

public class WVEventId {
    public static final int PAGE_onPageStarted = 1001;
    public static final int PAGE_onPageFinished = 1002;
    public static final int PAGE_shouldOverrideUrlLoading = 1003;
    public static final int PAGE_shouldInterceptRequest = 1004;
    public static final int PAGE_onReceivedError = 1005;
    public static final int PAGE_onReceivedSslError = 1006;
}
