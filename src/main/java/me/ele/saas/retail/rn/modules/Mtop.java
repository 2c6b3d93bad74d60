/*
 * Runs a network API request described by a JavaScript options map and settles the promise with
 * the parsed response. request validates the options, builds a MtopRequestConfig and hands it with
 * a proxy to Prefetch. The proxy's callback handles results delivered through Prefetch, and
 * onNoPrefetch issues the request directly through MtopManager. Both routes end in
 * mtopSuccessProcess or mtopErrorProcess, which build the map given to resolve or reject. The
 * error path can also force a logout through processErrorCode.
 */
package me.ele.saas.retail.rn.modules;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.prefetch.executor.mtop.listener.MtopListenerProxy;
import com.valravel.ebai.prefetch.utility.Utility;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.activity.login.LoginManager;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import me.ele.saas.retail.mtop.callback.PrefetchMtopJsonCallback;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class Mtop extends ReactContextBaseJavaModule {

  public Mtop(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "Mtop";
  }

  @ReactMethod
  public void request(ReadableMap options, final Promise promise) {
    final long startStamp = System.currentTimeMillis();

    final String api = options.getString("api");
    // Each check rejects the promise itself and returns false, so request must return at once to
    // avoid settling the promise a second time.
    if (!assertNotEmpty("api", api, promise)) {
      return;
    }
    final String v = options.getString("v");
    if (!assertNotEmpty("v", v, promise)) {
      return;
    }
    final String ecode = options.getString("ecode");
    // ecode and post accept only null, "0" or "1". Only "1" switches on encoding or POST, so null
    // behaves like "0", and a post of "2" is rejected.
    if (!assertTrue(ecode == null || ecode.equals("0") || ecode.equals("1"),
        "invalid ecode value " + ecode, promise)) {
      return;
    }
    final String post = options.getString("post");
    if (!assertTrue(post == null || post.equals("0") || post.equals("1"),
        "invalid post vlaue " + post, promise)) {
      return;
    }
    // Every param value must be a string: for {"id": "7", "page": 2} the numeric page fails and
    // the promise is rejected. The unchecked Map<String, String> casts further down depend on
    // this.
    final ReadableMap param = options.getMap("param");
    if (param != null) {
      Iterator<Map.Entry<String, Object>> entryIterator = param.getEntryIterator();
      while (entryIterator.hasNext()) {
        if (!assertTrue(entryIterator.next().getValue() instanceof String,
            "param must in <String, String> format!", promise)) {
          return;
        }
      }
    }
    final ReadableMap header = options.getMap("header");

    MtopRequestConfig config = MtopRequestConfig.newBuilder()
            .withApiName(api)
            .withApiVersion(v)
            .withMethod("1".equals(post) ? MethodEnum.POST.getMethod(): MethodEnum.GET.getMethod())
            .withEncode("1".equals(ecode))
            .withHeaders(header != null? Utility.transformMap(header.toHashMap()): null)
            .withParams(param != null? Utility.transformMap(param.toHashMap()): null)
            .build();
    // Success and error share the processors used by the direct request; cache events are ignored,
    // so a cache hit does not settle the promise.
    MtopListenerProxy proxy = new MtopListenerProxy(new PrefetchMtopJsonCallback() {

              @Override
              public void onCallSuccess(int action, MtopResponse mtopResponse, BaseOutDo outDo, String jsonData, Object o) {
                mtopSuccessProcess(api, v, param, startStamp, mtopResponse, jsonData, promise);
              }

              @Override
              public void onCallError(int action, MtopResponse mtopResponse, String jsonData, Object o) {
                super.onCallError(action, mtopResponse, jsonData, o);
                mtopErrorProcess(api, v, param, startStamp, mtopResponse, jsonData, promise);
              }

              @Override
              public void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo outDo, Object extraPrefetch) {
                // ignored
              }
            }) {
              // Called when Prefetch has nothing for this config; the direct request reuses the
              // same validated inputs and the original start time.
              @Override
              public void onNoPrefetch(MtopRequestConfig requestConfig) {
                doRequestMtop(api, v, ecode, post, header, param, startStamp, promise);
              }
            };
    Prefetch.get().observePrefetch(config, proxy);

  }

  /**
   * Issues the request without prefetch, passing ecode and post as booleans that are true only for
   * "1", and the header and param maps as string maps; its callback mirrors the prefetch one.
   */
  private void doRequestMtop(String api, String v, String ecode, String post, ReadableMap header, ReadableMap param,
                             final long startStamp, final Promise promise) {
    final MtopJsonCallback netCb = new MtopJsonCallback() {

      @Override
      public Map<String, String> getRequestParam() {
        return param == null ? null : (Map<String, String>) (Map) param.toHashMap();
      }

      @Override
      public void onCallSuccess(int action, MtopResponse mtopResponse, BaseOutDo outDo, String jsonData, Object o) {
        mtopSuccessProcess(api, v, param, startStamp, mtopResponse, jsonData, promise);
      }

      @Override
      public void onCallError(int action, MtopResponse mtopResponse, String jsonData, Object o) {
        super.onCallError(action, mtopResponse, jsonData, o);
        mtopErrorProcess(api, v, param, startStamp, mtopResponse, jsonData, promise);
      }

      @Override
      public void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo outDo, Object extraPrefetch) {
        // ignored
      }
    };

    MtopManager.requestMtop(api, v, "1".equals(ecode), "1".equals(post),
            header == null ? null: (Map<String, String>) (Map) header.toHashMap(),
            param != null ? (Map<String, String>) (Map) param.toHashMap(): null, netCb);
  }

  public static void mtopSuccessProcess(String api, String v, ReadableMap param, long startStamp,
                                        MtopResponse mtopResponse, String jsonData, Promise promise) {
    WritableMap result;
    try {
      // The body is parsed into a Map, and the last value of each response header is added under
      // "headers"; if parsing or conversion throws, the call is routed to mtopErrorProcess
      // instead.
      Map dataMap = JSONObject.parseObject(jsonData, Map.class);
      Map headerMap= parseHeaders(mtopResponse.getHeaderFields());
      dataMap.put("headers", JSONObject.toJSON(headerMap));
      result = Convert.fromMap(dataMap);
      // A copy is taken before resolving because the map given to the promise is handed over to
      // the bridge; the copy is what logMtop receives.
      WritableMap temp = result.copy();
      promise.resolve(result);
      logMtop(startStamp, api, v, param, temp, true, false, jsonData, mtopResponse);
    } catch (Exception exc) {
      mtopErrorProcess(api, v, param, startStamp, mtopResponse, jsonData, promise);
    }
  }

  public static void mtopErrorProcess(String api, String v, ReadableMap param, long startStamp,
                                      MtopResponse mtopResponse, String jsonData, Promise promise) {
    WritableMap result;
    // When isApiSuccess() is true, the rejection carries the parsed body, or, if parsing fails,
    // the api, the exception message and the raw responseStr.
    if (mtopResponse.isApiSuccess()) {
      try {
        result = Convert.fromMap(JSONObject.parseObject(jsonData, Map.class));
      } catch (Exception exc) {
        result = Arguments.createMap();
        result.putString("api", api);
        result.putString("message", exc.getMessage());
        result.putString("responseStr", jsonData);
      }
      WritableMap temp = result.copy();
      promise.reject("error", "mtop request to " + api + " failed, check error.userInfo for details.", result);
      logMtop(startStamp, api, v, param, temp, false, false, jsonData, mtopResponse);
    } else {
      // Otherwise a fallback error map is built first: a retCode X and retMsg Y give ret ["X::Y"],
      // plus api, a fixed v of "1.0" and the response headers.
      result = Arguments.createMap();
      result.putString("api", api);
      result.putString("v", "1.0");
      WritableArray ret = Arguments.createArray();
      ret.pushString(mtopResponse.getRetCode() + "::" + mtopResponse.getRetMsg());
      result.putArray("ret", ret);
      result.putMap("headers", Convert.fromMap(parseHeaders(mtopResponse.getHeaderFields())));
      try {
        //服务端返回内容
        WritableMap responseMap = Convert.fromMap(JSONObject.parseObject(jsonData, Map.class));
        // The parsed body is copied so that its data part can go under "data" while the whole body
        // goes under "responseData"; a ret array in the body replaces the synthesized one.
        WritableMap responseMapCopy = responseMap.copy();
        result.putMap("data", responseMap.getMap("data"));
        result.putMap("responseData", responseMapCopy);

        if (responseMap.getArray("ret") != null) {
          result.putArray("ret", responseMap.getArray("ret"));
        }
      } catch (Exception exc) {
        // When the body is not parseable JSON, the ret message and code are added at the top level
        // together with the raw text.
        result.putString("message", mtopResponse.getRetMsg());
        result.putString("code", mtopResponse.getRetCode());
        result.putString("responseStr", jsonData);

      }
      // processErrorCode inspects the copy, so the logout decision is taken from the body's
      // data.code before the promise is rejected.
      WritableMap temp = result.copy();
      processErrorCode(temp);
      promise.reject("error", "mtop request to " + api + " failed, check error.userInfo for details.", result);
      logMtop(startStamp, api, v, param, temp, false, false, jsonData, mtopResponse);
    }

  }

  /**
   * Maps data.code "401" to 0, "1003" to 1, "402" to 2 and any other value to -1. Each of 0, 1 and
   * 2 forces a logout, so {"data": {"code": "402"}} logs the user out while "500" does nothing. A
   * missing data map or code leaves the session alone.
   */
  private static void processErrorCode(WritableMap log) {
    ReadableMap data = log.getMap("data");
    if (null != data) {
      String errorCode = data.getString("code");
      if (null != errorCode) {
        int code = -1;
        switch (errorCode) {
          case "401":
            code = 0;
            break;
          case "402":
            code = 2;
            break;
          case "1003":
            code = 1;
            break;
          default:
            break;
        }

        switch (code) {
          case 0:
          case 1:
          case 2:
            //强制登出
            LoginManager.getInstance().logout();
            break;
          default:
            break;
        }
      }


    }
  }

  private boolean assertTrue(final boolean bool, final String message, Promise promise) {
    if (!bool) {
      promise.reject("error", message);
    }
    return bool;
  }

  /**
   * The first argument is only the field name used in the rejection text; the second is the value
   * checked with TextUtils.isEmpty, so both null and "" fail.
   */
  private boolean assertNotEmpty(String empty, String api, Promise promise) {
    if (TextUtils.isEmpty(api)) {
      promise.reject("error", empty + " should not be null or empty when sending mtop request.");
      return false;
    }
    return true;
  }

  private static void logMtop(long startStamp, String api, String v, ReadableMap param, WritableMap result,
                              boolean success, boolean isCache, String originResultData, MtopResponse mtopResponse) {
  }

  /**
   * Flattens response headers to one value each, keeping the last entry of each list:
   * {"set-cookie": ["a", "b"]} becomes {"set-cookie": "b"}. A null map gives an empty map, and
   * entries with a null key are skipped.
   */
  private static Map<Object, Object> parseHeaders(final Map<String, List<String>> headers) {
    if (headers == null) {
      return new HashMap<>();
    }
    return new HashMap<Object, Object>() {
      {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
          if (entry.getKey() == null) {
            continue;
          }
          put(entry.getKey(), entry.getValue().get(entry.getValue().size() - 1));
        }
      }
    };
  }
}
