/*
 * Lets a page set its title, show or hide the navigation bar, clear its right item and toggle the
 * loading view. Each of these goes through WebBehavior on the web view's context or through the
 * web view itself. Each handled action answers the callback once and returns true, and unmatched
 * actions return false.
 */
package me.ele.saas.retail.web.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import me.ele.saas.retail.web.WebBehavior;

import org.json.JSONObject;

public class WebAppInterface extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {

        if ("setCustomPageTitle".equals(action)) {
            // A host without WebBehavior, or empty params, is rejected before any parsing.
            if (mWebView.getContext() == null || !(mWebView.getContext() instanceof WebBehavior) || TextUtils.isEmpty(params)) {
                callback.error();
                return true;
            }

            // If params has no title key, getString throws, and the default empty title is kept
            // and still applied.
            String title = "";
            try {
                JSONObject json = new JSONObject(params);
                title = json.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((WebBehavior) mWebView.getContext()).setCustomTitle(title);
            callback.success();
            return true;
        } else if ("setNaviBarHidden".equals(action)) {
            if (mWebView.getContext() == null || !(mWebView.getContext() instanceof WebBehavior) || TextUtils.isEmpty(params)) {
                callback.error();
                return true;
            }

            // Defaults to "0", so a params object without hidden shows the bar.
            String hidden = "0";
            try {
                JSONObject json = new JSONObject(params);
                hidden = json.getString("hidden");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only "0" shows the bar and "1" hides it; any other value, such as "true", reports an
            // error and leaves the bar as it is.
            if ("0".equals(hidden)) {
                ((WebBehavior) mWebView.getContext()).showTitleBar();
                callback.success();
            } else if ("1".equals(hidden)) {
                ((WebBehavior) mWebView.getContext()).hideTitleBar();
                callback.success();
            } else {
                callback.error();
            }
            return true;
        } else if ("enableHookNativeBack".equals(action)) {
            // Acknowledged without any native change.
            callback.success();
            return true;
        } else if ("clearNaviBarRightItem".equals(action)) {
            if (mWebView.getContext() == null || !(mWebView.getContext() instanceof WebBehavior)) {
                callback.error();
                return true;
            }

            ((WebBehavior) mWebView.getContext()).clearNaviBarRightItem(true);
            callback.success();

            return true;
        } else if ("showLoadingBox".equals(action)) {
            // Unlike the other actions, the loading view calls need no WebBehavior host.
            mWebView.showLoadingView();
            callback.success();
            return true;
        } else if ("hideLoadingBox".equals(action)) {
            mWebView.hideLoadingView();
            callback.success();
            return true;
        }
        return false;
    }
}
