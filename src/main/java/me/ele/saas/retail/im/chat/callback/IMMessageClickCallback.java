/*
 * Opens the link attached to a tapped chat message. Every message type, including 6, 12 and 15,
 * goes to the same handler, which reads the "url" parameter and dispatches it through AppRouter.
 */
package me.ele.saas.retail.im.chat.callback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.saas.retail.router.core.AppRouter;

public class IMMessageClickCallback implements EIMMsgCallback {

    @Override
    public void onMsgClick(Context context, int messageType, Map<String, String> params) {
        // Null or empty parameter maps are ignored.
        if (params == null || params.size() <= 0) {
            return;
        }

        switch (messageType) {
            case 6:
                handleMessage(context, params);
                break;
            case 12:
                handleMessage(context, params);
                break;
            case 15:
                handleMessage(context, params);
                break;
            default:
                handleMessage(context, params);
                break;
        }
    }

    private void handleMessage(Context context, Map<String, String> params) {
        String url = params.get("url");
        if (!TextUtils.isEmpty(url)) {
            // Any value starting with "http", https included, is wrapped in the native web page
            // route with the URL percent-encoded. Other values, such as app routes, are dispatched
            // as they are.
            if (url.startsWith("http")) {
                url = "saasretail://native?pageName=web&title=&url=" + Uri.encode(url);
            }
            AppRouter.getInstance().dispatch(url, null);
        }
    }
}
