/*
 * Adds security headers from the security guard components to every outgoing OkHttp request and
 * blocks requests whose host and path are still inside a server-ordered sleep window. Before
 * sending, intercept rebuilds the headers, then baxiaWaitJudge checks sleepMap. After the response
 * arrives, baxiaProcess lets IFCComponent decide whether to act and may call BaxiaCallback. For an
 * FL action, that callback stores a deadline in sleepMap. sleepMap is shared between the callback
 * and request threads and guarded by lock, and every toast is posted to the main looper.
 */
package me.ele.saas.retail.net.interceptor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.fc.FCAction;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.TimeUtils;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.paganini.Paganini;
import me.ele.saas.retail.net.CookieDispatcher;
import me.ele.saas.retail.utils.CollectionUtil;
import me.ele.saas.retail.utils.NumberUtil;
import me.ele.saas.retail.utils.TtidUtil;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaxiaInterceptor implements Interceptor {
    /**
     * Set during field initialisation, before the constructor body runs, so both component setups
     * below can use it.
     */
    private Context context = AppUtils.getApplicationContext();
    /**
     * Null when setUp fails; baxiaProcess then skips processing, and getFCPluginVersion catches
     * the resulting exception and returns "".
     */
    private IFCComponent component;
    /**
     * Null when init fails; getSign, getMiniWua and getWua then return "".
     */
    private IMiddleTierGenericComponent middleTierComponent;
    private Handler handler;
    /**
     * Keys come from getUrl (host plus path); values are absolute deadlines in
     * TimeUtils.getCurTimeMills units. Entries are only added or overwritten, never removed;
     * expired ones simply stop blocking.
     */
    private HashMap<String, Long> sleepMap;
    private ReentrantReadWriteLock lock;

    public BaxiaInterceptor() {
        try {
            // If setUp throws after getInterface succeeds, the catch still clears component so
            // that a half-initialised instance is not used.
            component = SecurityGuardManager.getInstance(context).getInterface(IFCComponent.class);
            HashMap<String, Object> initMap = new HashMap<>();
            initMap.put("key_login_module", true);
            component.setUp(context, initMap);
        } catch (SecException e) {
            component = null;
        }

        try {
            middleTierComponent = SecurityGuardManager.getInstance(context).getInterface(IMiddleTierGenericComponent.class);
            HashMap<String, Object> conf = new HashMap<>();
            conf.put("auth_code", "");
            middleTierComponent.init(conf);
        } catch (SecException e) {
            middleTierComponent = null;
        }

        // intercept runs on OkHttp worker threads, so AlertMessage calls are posted to the main
        // thread through this handler.
        handler = new Handler(Looper.getMainLooper());
        sleepMap = new HashMap<>();
        lock = new ReentrantReadWriteLock();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request orig = chain.request();
        Request.Builder builder = orig.newBuilder();

        // addHeader appends rather than replaces, so each header is removed first to leave exactly
        // one value even when the request already carried it.
        builder.removeHeader("x-bx-version")
                .removeHeader("x-devid")
                .removeHeader("x-mini-wua")
                .removeHeader("x-umt")
                .removeHeader("x-pv")
                .removeHeader("x-appkey")
                .removeHeader("x-sign")
                .addHeader("x-bx-version", getFCPluginVersion())
                .addHeader("x-devid", UTDevice.getUtdid(context))
                .addHeader("x-sign", getSign())
                .addHeader("x-mini-wua", getMiniWua())
                .addHeader("x-umt", Paganini.getInstance(AppUtils.getApplicationContext()).getUmidToken())
                .addHeader("x-pv", "6.3")
                .addHeader("x-appkey", "34297086")
                .addHeader("x-ttid", TtidUtil.getTtid4Security());

        Request request = builder.build();

        // Throws IOException before any network call while the host and path are under a sleep
        // deadline.
        request = baxiaWaitJudge(request);

        Response proceed = chain.proceed(request);
        // The callback keeps the request that was actually sent, so an FL action can key sleepMap
        // by its URL.
        return baxiaProcess(proceed, new BaxiaCallback(request));
    }

    /**
     * Keeps one value per header name: if a name repeats, the later value replaces the earlier
     * one, so two Set-Cookie lines end up as a single entry holding the last.
     */
    private HashMap<String, List<String>> convertHeaders(Headers headers) {
        if (headers == null || headers.size() < 1) {
            // An empty header set gives null, and needFCProcessOrNot receives that null.
            return null;
        }
        HashMap<String, List<String>> hashMap = new HashMap<>();
        int len = headers.size();
        for (int i = 0; i < len; i++) {
            String name = headers.name(i);
            List<String> values = new ArrayList<>();
            String value = headers.value(i);
            values.add(value);
            hashMap.put(name, values);
        }
        return hashMap;
    }

    /**
     * 获取baxia版本号
     *
     * @return baxia版本号
     */
    public String getFCPluginVersion() {
        try {
            return component.getFCPluginVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取安全签名
     *
     * @return String sign
     */
    private String getSign() {
        try {
            // Returns "" when the component is missing, the result map is empty, or the SDK
            // throws; otherwise it returns the value under the "x-sign" key.
            if (middleTierComponent == null) {
                return "";
            }
            HashMap<String, Object> conf = new HashMap<>();
            conf.put("env", 0);
            HashMap result = middleTierComponent.getSign(conf);
            if (result != null && !result.isEmpty()) {
                return (String) result.get("x-sign");
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 轻量级mini wua
     *
     * @return String miniwua
     */
    private String getMiniWua() {
        try {
            if (middleTierComponent == null) return "";
            HashMap<String, Object> conf = new HashMap<>();
            conf.put("env", 0);
            HashMap result = middleTierComponent.getMiniWua(conf);
            if (result != null && !result.isEmpty()) {
                return (String) result.get("x-miniwua");
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 获取wua
     *
     * @return String wua
     */
    private String getWua() {
        try {
            if (middleTierComponent == null) return "";
            HashMap<String, Object> conf = new HashMap<>();
            conf.put("env", 0);
            HashMap result = middleTierComponent.getWua(conf);
            if (result != null && !result.isEmpty()) {
                return (String) result.get("wua");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private String getUrl(HttpUrl url) {
        if (url == null || TextUtils.isEmpty(url.host()) || CollectionUtil.isEmpty(url.encodedPathSegments())) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        result.append(url.host());
        for (String item : url.encodedPathSegments()) {
            result.append('/');
            result.append(item);
        }
        return result.toString();
    }

    /**
     * Receives the outcome of processFCContent for one request. The subAction bits are tested in a
     * fixed order (WUA, FL, LOGIN, NC, DENY), and only the first matching bit is handled.
     */
    private class BaxiaCallback implements IFCActionCallback {
        private Request request;

        private BaxiaCallback(Request request) {
            this.request = request;
        }

        @Override
        public void onAction(long requestId, FCAction.FCMainAction mainAction, long subAction, HashMap resultMap) {
            if (context == null) {
                return;
            }
            // These outcomes need no client reaction.
            if (mainAction == FCAction.FCMainAction.SUCCESS || mainAction == FCAction.FCMainAction.TIMEOUT || mainAction == FCAction.FCMainAction.CANCEL) {
                return;
            }

            if (((FCAction.FCSubAction.WUA.getValue() & subAction) != 0)) {
                getWua();
            } else if ((FCAction.FCSubAction.FL.getValue() & subAction) != 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertMessage.show("网络数据被拦截，请稍后重试");
                    }
                });
                // bx-sleep may arrive as a Long or as a String. Anything else, or a missing map,
                // gives 0, and 0 records nothing.
                Object result = resultMap == null ? null : resultMap.get("bx-sleep");
                long sleepTime;
                if (result instanceof Long) {
                    sleepTime = ((Long) result).longValue();
                } else if (result instanceof String) {
                    sleepTime = NumberUtil.String2Long((String) result);
                } else {
                    sleepTime = 0;
                }
                String key = getUrl(request.url());
                if (request == null || sleepTime == 0 || TextUtils.isEmpty(key)) {
                    return;
                }
                try {
                    lock.writeLock().lock();
                    // The deadline is the current time plus the sleep. With bx-sleep "5000" at
                    // time T, requests to the same host and path fail in baxiaWaitJudge until
                    // T+5000.
                    sleepMap.put(key, TimeUtils.getCurTimeMills() + sleepTime);
                } finally {
                    lock.writeLock().unlock();
                }
            } else if ((FCAction.FCSubAction.LOGIN.getValue() & subAction) != 0) {
                // Broadcasts a re-login request to whichever receiver in the app listens for this
                // action.
                Intent intent = new Intent("android.intent.action.com.baidu.lbs.xinlingshou.RE_LOGIN");
                context.sendBroadcast(intent);
            } else if ((FCAction.FCSubAction.NC.getValue() & subAction) != 0) {

            } else if ((FCAction.FCSubAction.DENY.getValue() & subAction) != 0) {

            } else {
                // Any other non-success action only shows the interception toast.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertMessage.show("网络数据被拦截，请稍后重试");
                    }
                });
            }
        }

        @Override
        public void onPreAction(long requestId, boolean booleanRet) {

        }
    }


    /**
     * baxia流程分析
     *
     * @param response 服务器返回的数据
     * @return 处理后的数据
     */
    private Response baxiaProcess(Response response, BaxiaCallback callback) {
        // The response is returned unchanged on every path, and exceptions are swallowed, so
        // security processing can never fail the call.
        try {
            String httpUrl = response.request().url().toString();
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(httpUrl);
            if (!TextUtils.isEmpty(cookie)) {
                String x5sec;
                // Group 2 takes the text after the first "x5sec=" in the WebView cookie string and
                // hands it to CookieDispatcher.
                Pattern pattern = Pattern.compile("(x5sec=)(.*)");
                Matcher matcher = pattern.matcher(cookie);
                if (matcher.find()) {
                    x5sec = matcher.group(2);
                    if (!TextUtils.isEmpty(x5sec)) {
                        CookieDispatcher.addCookie("x5sec", x5sec);
                    }
                }
            }
            int statusCode = response.code();
            HashMap<String, List<String>> convertHeaders = convertHeaders(response.headers());
            // KVL means the converted map holds a list of values per header name.
            if (component == null || !component.needFCProcessOrNot(statusCode, convertHeaders, IFCComponent.ResponseHeaderType.KVL)) {
                return response;
            }
            component.processFCContent(statusCode, convertHeaders, callback, IFCComponent.ResponseHeaderType.KVL);
        } catch (Exception e) {
        }

        return response;
    }

    private Request baxiaWaitJudge(Request request) throws IOException {
        try {
            lock.readLock().lock();
            String url = getUrl(request.url());
            // A missing key yields 0 minus now, which is negative and lets the request through.
            // With deadline T+5000 and now T+2000, leftTime is 3000 and the request is rejected.
            long leftTime = (sleepMap.containsKey(url) ? sleepMap.get(url) : 0) - TimeUtils.getCurTimeMills();
            // leftTime of exactly 0 still counts as inside the window.
            if (leftTime >= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertMessage.show("网络数据被拦截，请稍后重试");
                    }
                });
                throw new IOException(url + "处于霸下时间限制阶段, 拦截时间为" + leftTime);
            }
        } finally {
            // Released in finally, so the read lock is freed even when the IOException is thrown.
            lock.readLock().unlock();
        }
        return request;
    }
    private String getValue() {
        return "ebai-b-05";
    }
}
