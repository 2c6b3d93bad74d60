/*
 * Handles the native bridge calls a page uses to go back, close the page, open routes, style the
 * navigation bar, read app info and exchange broadcast messages. Most actions first check that the
 * web view's context implements WebBehavior and hand the work to it. initialize registers a
 * broadcast receiver that forwards each received message into the page as a JavaScript event, and
 * onDestroy unregisters it, so initialize must run before onDestroy.
 */
package me.ele.saas.retail.web.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.util.AppUtils;
import com.ut.device.UTDevice;

import java.util.Map;

import me.ele.saas.retail.utils.GsonUtils;
import me.ele.saas.retail.web.WebBehavior;
import me.ele.saas.retail.web.model.ChangeTitleMo;
import me.ele.saas.retail.web.model.NarBarConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WVNative extends WVApiPlugin {
    /**
     * Set in initialize; it forwards the topic and message extras of each broadcast to the page
     * through fireEvent.
     */
    BroadcastReceiver mMessagingReceiver;
    /**
     * The context the receiver is registered on; onDestroy and sendMessage use it, so both need
     * initialize to have run first.
     */
    Context mReceiverContext;

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        mMessagingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String topic = intent.getStringExtra("topic");
                String info = intent.getStringExtra("message");
                // The topic extra becomes the event name and the message extra its data; either is
                // null when the sender left it out.
                webView.fireEvent(topic, info);
            }
        };
        mReceiverContext = context;
        IntentFilter messagingFilter = new IntentFilter("ReactNative.Messaging.Send");
        // From API 33 a runtime receiver must declare its export state, and not exported keeps
        // other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mReceiverContext.registerReceiver(mMessagingReceiver, messagingFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            mReceiverContext.registerReceiver(mMessagingReceiver, messagingFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same context used in initialize; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        mReceiverContext.unregisterReceiver(mMessagingReceiver);
    }

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if ("nativeBack".equals(action)) {
            // back() returning false means no history is left, so the page is closed instead;
            // either way success is reported.
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {
                // 不能回退就关闭当前页面
                if (!mWebView.back()) {
                    ((WebBehavior) mWebView.getContext()).closePage();
                }
                callback.success();
                return true;
            } else {
                callback.error();
            }
            return true;
        }

        if ("closeWebView".equals(action)) {
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {
                ((WebBehavior) mWebView.getContext()).closePage();
                callback.success();
                return true;
            } else {
                callback.error();
            }
            return true;
        }
        if ("openWindow".equals(action)) {
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {

                try {
                    // params must be JSON with a url key; bad JSON or a missing key throws
                    // JSONException, which is caught, so nothing is routed.
                    JSONObject json = new JSONObject(params);
                    String url = (String) json.get("url");
                    // Routing uses the plugin's own context rather than the web view's.
                    ERouter.route(mContext, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return true;
            } else {
                callback.error();
            }
            return true;
        }
        if ("setTitleColor".equals(action)) {
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {
                if (params != null) {
                    // new JSONObject(params) runs only to validate the input: malformed JSON
                    // throws JSONException before Gson parses it, and the title bar is left
                    // unchanged.
                    try {
                        // 校验是否为合法json
                        new JSONObject(params);
                        ChangeTitleMo mo = GsonUtils.getInstance().getGson().fromJson(params, ChangeTitleMo.class);
                        ((WebBehavior) mWebView.getContext()).resetTitleBarColor(mo.isReset(), mo.getColor());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                callback.error();
            }
            return true;
        }

        if ("setNavbarConfig".equals(action)) {
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {
                if (params != null) {
                    // Gson maps the JSON onto NarBarConfig fields; keys that are not present stay
                    // null and are passed to WebBehavior as null.
                    NarBarConfig config = GsonUtils.getInstance().getGson().fromJson(params, NarBarConfig.class);
                    ((WebBehavior) mWebView.getContext()).setNarBarConfig(config);
                }
                return true;
            } else {
                callback.error();
            }
        }

        if ("setNavbarLeftItemConfig".equals(action)) {
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {
                if (params != null) {
                    // Only the two left-button image fields of the parsed config are used.
                    NarBarConfig config = GsonUtils.getInstance().getGson().fromJson(params, NarBarConfig.class);
                    ((WebBehavior) mWebView.getContext()).setNavbarLeftItemConfig(config.leftButton1ImageBase64, config.leftButton2ImageBase64);
                }
                return true;
            } else {
                callback.error();
            }
        }

        if ("getGlobalInfo".equals(action)) {
            if (mWebView.getContext() != null && mWebView.getContext() instanceof WebBehavior) {
                WVResult result = new WVResult();
                if (params != null) {
                    JSONObject json = new JSONObject();
                    try {
                        // Every field except appVersion and utdid is a constant: not landscape, a
                        // navbar height of 44 and the platform Android.
                        json.put("isScreen", false);//屏幕朝方（是否横屏）
                        json.put("navbarHeight", 44);// 导航栏高度
                        json.put("appVersion", AppUtils.getVersionName());// app 版本号
                        json.put("platform", "Android");//手机操作系统类型
                        json.put("utdid", UTDevice.getUtdid(getContext()));// utdid
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result.setData(json);
                    callback.success(result);
                }
                return true;
            } else {
                callback.error();
            }
        }
        //微信小程序，share复用
        if ("weixinMiniProgram".equals(action)) {
            // The call is handed back to execute under the weixinShare action, and the page gets
            // an error when that returns false.
            if (!execute("weixinShare", params, callback)) {
                callback.error();
            }
            return true;
        }

        if ("sendMessage".equals(action)) {
            // fastjson reads the params JSON as a map with topic and message keys.
            Map<String, Object> infoMap = JSON.parseObject(params, Map.class);
            // 发送通知
            Intent intent = new Intent("WindVane.Messaging.Send");
            // Concatenating with an empty string turns a missing value into the text "null" rather
            // than a null extra.
            intent.putExtra("topic", "" + infoMap.get("topic"));
            intent.putExtra("message", "" + infoMap.get("message"));
            // Sent under the WindVane action name; the receiver registered in initialize listens
            // for the ReactNative action.
            mReceiverContext.sendBroadcast(intent);
            return true;
        }
        // Actions not matched above return false so the bridge reports them as unhandled.
        return false;
    }

    /**
     * Returns obj cast to T unless it is null or an empty string, in which case def is returned;
     * for example, defaultOf("", "x") gives "x" and defaultOf(0, 5) gives 0. The cast is
     * unchecked, so a wrongly typed obj fails only where the result is used.
     */
    static <T> T defaultOf(Object obj, T def) {
        if (obj != null) {
            if (obj instanceof String) {
                String str = (String) obj;
                if (!str.isEmpty()) {
                    return (T) obj;
                }
            } else {
                return (T) obj;
            }

        }
        return def;
    }
}
