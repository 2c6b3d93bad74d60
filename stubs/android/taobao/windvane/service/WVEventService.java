// Stand-in for WindVane (android.taobao.windvane.service.WVEventService), which is not served: the
// page events of every container go to the registered listeners, the forward listeners first.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    public static final int WV_FORWARD_EVENT = -1;
    public static final int WV_EVENT = 0;
    public static final int WV_BACKWARD_EVENT = 1;

    private static final WVEventService sInstance = new WVEventService();

    private final List<WVEventListener> mForward = new CopyOnWriteArrayList<>();
    private final List<WVEventListener> mNormal = new CopyOnWriteArrayList<>();
    private final List<WVEventListener> mBackward = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return sInstance;
    }

    public void addEventListener(WVEventListener listener) {
        addEventListener(listener, WV_EVENT);
    }

    public void addEventListener(WVEventListener listener, int level) {
        if (listener == null) {
            return;
        }
        List<WVEventListener> list = level == WV_FORWARD_EVENT ? mForward
                : level == WV_BACKWARD_EVENT ? mBackward : mNormal;
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        mForward.remove(listener);
        mNormal.remove(listener);
        mBackward.remove(listener);
    }

    /** Hands the event to the listeners in order; the first successful result ends the round. */
    public WVEventResult onEvent(int id, IWVWebView webView, String url, Object... objects) {
        WVEventContext context = new WVEventContext(webView, url);
        for (List<WVEventListener> list : new List[]{mForward, mNormal, mBackward}) {
            for (WVEventListener listener : list) {
                WVEventResult result = listener.onEvent(id, context, objects);
                if (result != null && result.isSuccess) {
                    return result;
                }
            }
        }
        return new WVEventResult(false);
    }
}
