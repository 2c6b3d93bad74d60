// Stand-in for WindVane (android.taobao.windvane.webview.IWVWebView), the hybrid container, which is
// not served.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

public interface IWVWebView {
    Context getContext();

    View getView();

    void loadUrl(String url);

    String getUrl();

    /** Runs script in the page. */
    void evaluateJavascript(String script);

    /** Goes back in the page history; false when there is no page to go back to. */
    boolean back();

    /** Sends an event to the page's listeners. */
    void fireEvent(String eventName, String eventData);

    void showLoadingView();

    void hideLoadingView();
}
