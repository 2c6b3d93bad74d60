/*
 * Exposes a promise-based request method to React Native under the name OldMtop. It checks a JS
 * description of an Mtop call and passes it to MtopManager.requestMtop. Checks run in order: api,
 * v, ecode, post, then each param value. The first failed check rejects the promise with code
 * "error" and returns, so nothing is sent. When the call completes, the callback passes the api,
 * version, original param map and start time to Mtop's success or error helper, which settles the
 * promise.
 */
package me.ele.saas.retail.rn.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@Deprecated
public class MtopOld extends ReactContextBaseJavaModule {

    public MtopOld(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void request(final ReadableMap param, final Promise promise) {
        // Taken before any checks run, so the start time given to the success and error helpers
        // includes the time spent checking as well as the network call.
        final long startStamp = System.currentTimeMillis();

        final String api = param.getString("api");
        if (!assertNotEmpty("api", api, promise)) {
            return;
        }

        final String version = param.getString("v");
        if (!assertNotEmpty("v", version, promise)) {
            return;
        }

        // An ecode of "1" turns needLogin on. A missing ecode or "0" leaves it off, and any other
        // string rejects the promise.
        String ecode = param.getString("ecode");
        final boolean needLogin = "1".equals(ecode);
        if (!assertTrue(ecode == null || ecode.equals("0") || ecode.equals("1"), "invalid ecode value " + ecode, promise)) {
            return;
        }

        // A post of "1" turns needSession on. A missing post or "0" leaves it off, and any other
        // string rejects the promise.
        String post = param.getString("post");
        final boolean needSession = "1".equals(post);
        if (!assertTrue(post == null || post.equals("0") || post.equals("1"), "invalid post vlaue " + post, promise)) {
            return;
        }

        // The map is later cast without checks to Map<String, String>, so every value must be a
        // string. The first number, boolean or nested object found rejects the promise and stops
        // the request.
        final ReadableMap map = param.getMap("param");
        if (map != null) {
            Iterator<Map.Entry<String, Object>> objectIterator = map.getEntryIterator();
            while (objectIterator.hasNext()) {
                Map.Entry<String, Object> entry = objectIterator.next();
                if (!assertTrue(entry.getValue() instanceof String, "param must in <String, String> format!", promise)) {
                    return;
                }
            }
        }

        ReadableMap headerMap = param.getMap("header");
        // Header values get no per-entry type check like the one param gets; the map is cast as it
        // comes.
        Map<String, String> header = headerMap == null ? null : (Map<String, String>) (Map) headerMap.toHashMap();

        Map<String, String> params = map == null ? null : (Map<String, String>) (Map) map.toHashMap();

        MtopManager.requestMtop(api, version, needLogin, needSession, header, params, new MtopJsonCallback() {

            @Override
            public Map<String, String> getRequestParam() {
                // Builds a new HashMap from the same ReadableMap on every call instead of reusing
                // params.
                return map == null ? null : (Map<String, String>) (Map) map.toHashMap();
            }

            // Reduces each multi-valued header to its last value, e.g. {k: [a, b]} becomes {k: b}.
            // A null headers map gives an empty map, and null keys are skipped.
            Map<Object, Object> parseHeaders(final Map<String, List<String>> headers) {
                if (headers == null) {
                    return new HashMap<>();
                }
                return (Map<Object, Object>) (Map) new HashMap<String, String>() {
                    {
                        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                            if (!(entry.getKey() instanceof String)) {
                                continue;
                            }
                            put(entry.getKey(), entry.getValue().get(entry.getValue().size() - 1));
                        }
                    }
                };
            }

            @Override
            public void onRequestBizFailed(int retCode, MtopResponse mtopResponse, String errMsg, String bizErrCode) {

            }

            @Override
            public void onCallSuccess(int ret, MtopResponse mtopResponse, BaseOutDo baseOutDo, String responseMessage, Object reserved) {
                // Passes the original ReadableMap and startStamp, the same request details the
                // error path gives its helper.
                Mtop.mtopSuccessProcess(api, version, map, startStamp, mtopResponse, responseMessage, promise);
            }

            @Override
            public void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object reserved) {

            }

            @Override
            public void onCallError(int ret, MtopResponse mtopResponse, String errMsg, Object reserved) {
                // The superclass handling runs first, then the error helper settles the promise.
                super.onCallError(ret, mtopResponse, errMsg, reserved);
                Mtop.mtopErrorProcess(api, version, map, startStamp, mtopResponse, errMsg, promise);
            }
        });
    }

    /**
     * Rejects with code "error" and the given message when condition is false, then returns the
     * condition. Each caller returns at once on false, so the promise is rejected at most once.
     */
    boolean assertTrue(boolean condition, String message, Promise promise) {
        if (!condition) {
            promise.reject("error", message);
        }
        return condition;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. The message names the key, e.g. "api should not
     * be null or empty when sending mtop request."
     */
    boolean assertNotEmpty(String key, String value, Promise promise) {
        if (TextUtils.isEmpty(value)) {
            promise.reject("error", key + " should not be null or empty when sending mtop request.");
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.OldMtop.
        return "OldMtop";
    }
}
