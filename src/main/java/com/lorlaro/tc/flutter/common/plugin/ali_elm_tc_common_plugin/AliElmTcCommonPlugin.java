/*
 * Connects a Flutter engine to services supplied by the host app. The host app installs static
 * wrappers through the setters: network requests, key-value reads, two kinds of printer,
 * analytics, log routing, and native and RN routers, plus the scanner and H5 page classes.
 * onAttachedToEngine then registers one Pigeon handler per API, and each handler forwards to the
 * matching wrapper when called. A missing wrapper produces, per API, an error, a fallback value,
 * or a logged call that still succeeds. Page opening tries H5, the native router, the RN router,
 * then a plain ACTION_VIEW intent; for-result calls park their Result in the page handler until
 * onActivityResult answers and clears it. onAttachedToActivity must follow onAttachedToEngine,
 * because it writes into the page handler created there.
 */
package com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.ConnectBack;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.KVHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.LogRouterHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.MTOPHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.MTOPRequest;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.MTOPResponse;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.NativeBaseInfoHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.OpenNativePageHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.OpenNativePageRequest;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.OpenNativePageResponse;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.PrintBack;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.PrintHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.PrintSaasHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.Result;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.TCLogHostApi;
import com.lorlaro.tc.flutter.common.plugin.ali_elm_tc_common_plugin.pigeon.Pigeon.UTHostApi;
import com.ut.device.UTDevice;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliElmTcCommonPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    private static final String TAG = "AliElmTcCommonPlugin";
    /**
     * Carries only getPlatformVersion; kept in a field so onDetachedFromEngine can remove its
     * handler again.
     */
    private MethodChannel methodChannel;
    /**
     * These wrappers are static, so one set serves every plugin instance and engine. Each stays
     * null until its setter runs, and handlers test for null on every call, not at attach time, so
     * setting one after the engine attaches still takes effect.
     */
    private static NativeMTOPWrapperForFlutter nativeMTOPWrapperForFlutter;
    private static NativeKVWrapperForFlutter nativeKVWrapperForFlutter;
    private static NativePrintWrapper nativePrintWrapper;
    private static NativePrintTagWrapper nativePrintTagWrapper;
    private static NativeUTWrapper nativeUTWrapper;
    private static NativeLogRouterWrapper nativeLogRouterWrapper;
    private static NativeRouterWrapper nativeRouterWrapper;
    /**
     * The host API handlers are created in onAttachedToEngine and nulled in onDetachedFromEngine;
     * the page handler also gets the Activity from the ActivityAware callbacks.
     */
    private MTOPHostApiImpl mtopHostApiImpl;
    private OpenNativePageHostApiImpl openNativePageHostApiImpl;
    /**
     * Must be set before the QR-code route is used; otherwise building the Intent with a null
     * class throws, which is reported to Flutter as an error.
     */
    private static Class scanActivityClass;
    /**
     * The page that tryH5Page opens http and https URLs in; while it is not set, such URLs fall
     * through to the ACTION_VIEW intent.
     */
    private static Class h5ActivityClass;
    private TCLogHostApiImpl tcLogHostApiImpl;
    private KVHostApiImpl kvHostApiImpl;
    private PrintHostApiImpl printHostApiImpl;
    private PrintSaasHostApiImpl printSaasHostApiImpl;
    private UTHostApiImpl utHostApiImpl;
    private NativeLogRouterHostImpl logRouterHostImpl;
    private NativeBaseInfoImp nativeBaseInfoImp;

    /**
     * Read only by NativeBaseInfoImp to get the device id; while it is null that id comes back as
     * an empty string.
     */
    private static Context applicationContext;

    private static RNRouterWrapper rnRouterWrapper;

    /**
     * Takes no arguments; all channel setup waits for onAttachedToEngine.
     */
    public AliElmTcCommonPlugin() {}

    //设置 applicationContext
    public static void setApplicationContext(Context context) {
        // Read on each getBaseInfoWithUdid call, so it may be set before or after the engine
        // attaches.
        AliElmTcCommonPlugin.applicationContext = context;
    }

    // 设置 nativeMTOPWrapperForFlutter
    public static void setNativeMTOPWrapperForFlutter(NativeMTOPWrapperForFlutter nativeMTOPWrapperForFlutter) {
        Log.d(TAG, "setNativeMTOPWrapperForFlutter");
        // Read by MTOPHostApiImpl on each request; while null, every request is answered with an
        // error.
        AliElmTcCommonPlugin.nativeMTOPWrapperForFlutter = nativeMTOPWrapperForFlutter;
    }

    // 设置 nativeKVWrapperForFlutter
    public static void setNativeKVWrapperForFlutter(NativeKVWrapperForFlutter nativeKVWrapperForFlutter) {
        Log.d(TAG, "setNativeKVWrapperForFlutter");
        // Read on each KV lookup; while null, lookups return the caller's default value.
        AliElmTcCommonPlugin.nativeKVWrapperForFlutter = nativeKVWrapperForFlutter;
    }

    //打印
    public static void setNativePrintWrapper(NativePrintWrapper nativePrintWrapper) {
        // Used by PrintHostApiImpl; while null, the printer reads as not connected and print calls
        // fail.
        AliElmTcCommonPlugin.nativePrintWrapper = nativePrintWrapper;
    }

    //saas
    public static void setNativePrintTagWrapper(NativePrintTagWrapper nativePrintTagWrapper) {
        // Used by every PrintSaasHostApiImpl call; while null, isConnected answers an empty
        // ConnectBack and the other calls answer an error.
        AliElmTcCommonPlugin.nativePrintTagWrapper = nativePrintTagWrapper;
    }

    //扫码
    public static void setScanActivityClass(Class scanActivityClass) {
        AliElmTcCommonPlugin.scanActivityClass = scanActivityClass;
    }

    //h5页面
    public static void setH5ActivityClass(Class h5ActivityClass) {
        AliElmTcCommonPlugin.h5ActivityClass = h5ActivityClass;
    }

    //ut
    public static void setNativeUTWrapper(NativeUTWrapper nativeUTWrapper) {
        // While null, analytics calls are only logged but still answer success to Dart.
        AliElmTcCommonPlugin.nativeUTWrapper = nativeUTWrapper;
    }

    //日志路由
    public static void setNativeLogRouterWrapper(NativeLogRouterWrapper nativeLogRouterWrapper) {
        // While null, log-router events are only logged and still answer success.
        AliElmTcCommonPlugin.nativeLogRouterWrapper = nativeLogRouterWrapper;
    }

    //native路由
    public static void setNativeRouterWrapper(NativeRouterWrapper nativeRouterWrapper) {
        AliElmTcCommonPlugin.nativeRouterWrapper = nativeRouterWrapper;
    }

    //rn路由
    public static void setRnRouterWrapper(RNRouterWrapper rnRouterWrapper) {
        AliElmTcCommonPlugin.rnRouterWrapper = rnRouterWrapper;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.d(TAG, "onAttachedToEngine");
        // The channel name has to match the one the Dart side opens; it carries only
        // getPlatformVersion.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "ali_elm_tc_common_plugin");
        methodChannel.setMethodCallHandler(this);

        mtopHostApiImpl = new MTOPHostApiImpl();
        // Every Pigeon API is bound to the same messenger; the setup with null in
        // onDetachedFromEngine removes each binding made here.
        MTOPHostApi.setup(binding.getBinaryMessenger(), mtopHostApiImpl);

        openNativePageHostApiImpl = new OpenNativePageHostApiImpl();
        OpenNativePageHostApi.setup(binding.getBinaryMessenger(), openNativePageHostApiImpl);

        tcLogHostApiImpl = new TCLogHostApiImpl();
        TCLogHostApi.setup(binding.getBinaryMessenger(), tcLogHostApiImpl);

        kvHostApiImpl = new KVHostApiImpl();
        KVHostApi.setup(binding.getBinaryMessenger(), kvHostApiImpl);
        //获取设备基础信息辅助方法

        nativeBaseInfoImp = new NativeBaseInfoImp();
        // Device-id lookup; applicationContext is read when the call arrives, not here.
        NativeBaseInfoHostApi.setup(binding.getBinaryMessenger(), nativeBaseInfoImp);

        printHostApiImpl = new PrintHostApiImpl();
        PrintHostApi.setup(binding.getBinaryMessenger(), printHostApiImpl);

        printSaasHostApiImpl = new PrintSaasHostApiImpl();
        PrintSaasHostApi.setup(binding.getBinaryMessenger(), printSaasHostApiImpl);

        utHostApiImpl = new UTHostApiImpl();
        UTHostApi.setup(binding.getBinaryMessenger(), utHostApiImpl);

        logRouterHostImpl = new NativeLogRouterHostImpl();
        LogRouterHostApi.setup(binding.getBinaryMessenger(), logRouterHostImpl);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "onMethodCall");
        if (call.method.equals("getPlatformVersion")) {
            // Answers, for example, "Android 13" from the OS release string; any other method name
            // gets notImplemented.
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.d(TAG, "onDetachedFromEngine");
        // Removes every binding made in onAttachedToEngine. The static wrappers and activity
        // classes are left as they are, so a later attach reuses them.
        methodChannel.setMethodCallHandler(null);

        mtopHostApiImpl = null;
        MTOPHostApi.setup(binding.getBinaryMessenger(), null);

        openNativePageHostApiImpl = null;
        OpenNativePageHostApi.setup(binding.getBinaryMessenger(), null);

        tcLogHostApiImpl = null;
        TCLogHostApi.setup(binding.getBinaryMessenger(), null);

        kvHostApiImpl = null;
        KVHostApi.setup(binding.getBinaryMessenger(), null);

        nativeBaseInfoImp = null;
        NativeBaseInfoHostApi.setup(binding.getBinaryMessenger(), null);

        printHostApiImpl = null;
        PrintHostApi.setup(binding.getBinaryMessenger(), null);

        printSaasHostApiImpl = null;
        PrintSaasHostApi.setup(binding.getBinaryMessenger(), null);

        utHostApiImpl = null;
        UTHostApi.setup(binding.getBinaryMessenger(), null);

        logRouterHostImpl = null;
        LogRouterHostApi.setup(binding.getBinaryMessenger(), null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.d(TAG, "onAttachedToActivity");
        // Depends on onAttachedToEngine having created the page handler. The Activity is needed to
        // start pages, and the result listener is how for-result pages answer their pending Dart
        // call.
        openNativePageHostApiImpl.activity = binding.getActivity();

        // 监听 ActivityResult
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.d(TAG, "onDetachedFromActivityForConfigChanges");
        // While detached, every page request fails with the activity-is-null error until an
        // Activity is attached again.
        openNativePageHostApiImpl.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Log.d(TAG, "onReattachedToActivityForConfigChanges");
        // A configuration change brings a new binding, so the Activity and the result listener
        // have to be registered again.
        openNativePageHostApiImpl.activity = binding.getActivity();

        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        Log.d(TAG, "onDetachedFromActivity");
        openNativePageHostApiImpl.activity = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Returning false lets other listeners handle request codes this plugin did not start. A
        // null Intent, from a cancelled page with no data, answers the pending result as
        // unsuccessful.
        if (requestCode == OpenNativePageHostApiImpl.REQUEST_CODE_RESULT) {
            // Scanner and generic for-result pages land here. The extra under resultIntentKey is
            // wrapped as a JSON object: scan text abc becomes {"result":"abc"}, and a missing
            // extra gives {"result":"null"}.
            Log.d(TAG, "onActivityResult REQUEST_CODE");
            if (data != null) {
                Log.d(TAG, "onActivityResult data != null");
                String result = data.getStringExtra(openNativePageHostApiImpl.resultIntentKey);
                // With no pending Dart call, the result is left for other listeners.
                if (openNativePageHostApiImpl.result == null) {
                    Log.d(TAG, "onActivityResult openNativePageHostApiImpl.result == null");
                    return false;
                }
                openNativePageHostApiImpl.result.success(
                        new OpenNativePageResponse.Builder()
                                .setResultJsonString("{\"result\":\"" + result + "\"}")
                                .setSuccess(true)
                                .build()
                );
                // Cleared so a later result with the same code cannot answer this Dart call a
                // second time.
                openNativePageHostApiImpl.result = null;
                return true;
            }
        } else if (requestCode == OpenNativePageHostApiImpl.REQUEST_CODE_RN) {
            // RN pages return a JSON string themselves, so the extra under resultIntentKey
            // ("resultStr") is passed through without wrapping.
            if (data != null) {
                String result = data.getStringExtra(openNativePageHostApiImpl.resultIntentKey);
                if (openNativePageHostApiImpl.result == null) {
                    Log.d(TAG, "onActivityResult openNativePageHostApiImpl.result == null");
                    return false;
                }
                openNativePageHostApiImpl.result.success(
                        new OpenNativePageResponse.Builder()
                                .setResultJsonString(result)
                                .setSuccess(true)
                                .build()
                );
                openNativePageHostApiImpl.result = null;
                return true;
            }
        }
        // Either plugin request code that came back with no Intent, for example a page closed with
        // back, answers the pending call with success false and no JSON.
        if ((requestCode == OpenNativePageHostApiImpl.REQUEST_CODE_RESULT || requestCode == OpenNativePageHostApiImpl.REQUEST_CODE_RN)
                && data == null && openNativePageHostApiImpl.result != null) {
            openNativePageHostApiImpl.result.success(
                    new OpenNativePageResponse.Builder()
                            .setSuccess(false)
                            .build()
            );
            openNativePageHostApiImpl.result = null;
            return true;
        }
        // Also reached for plugin codes that have no pending call.
        return false;
    }

    /**
     * Copies api name, version and the ecode and session flags. Each non-null data value becomes
     * its String form, so {"id":5,"x":null} gives dataParams {"id":"5"}; null values are dropped,
     * not sent as text.
     */
    private static MtopRequest convertToMtopRequest(MTOPRequest pigeonMtopRequest) {
        Log.d(TAG, "convertPigeonMtopRequestToMtopRequest");
        MtopRequest mtopRequest = new MtopRequest();

        mtopRequest.setApiName(pigeonMtopRequest.getApiName());
        mtopRequest.setVersion(pigeonMtopRequest.getVersion());
        mtopRequest.setNeedEcode(pigeonMtopRequest.getNeedEcode());
        mtopRequest.setNeedSession(pigeonMtopRequest.getNeedSession());

        mtopRequest.dataParams = new HashMap<String, String>();

        Map<String, Object> data = pigeonMtopRequest.getData();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getValue() != null) {
                    mtopRequest.dataParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        // The data string is built from the already filtered dataParams, so both forms of the
        // payload hold the same entries.
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(mtopRequest.dataParams));

        return mtopRequest;
    }

    /**
     * Maps the SDK response field by field; dataString stays unset when the response has no JSON
     * data object, and traceId is read from the response headers.
     */
    private static MTOPResponse convertToPigeonResponse(MtopResponse mtopResponse) {
        Log.d(TAG, "convertMtopResponseToPigeonMtopResponse");
        MTOPResponse.Builder builder = new MTOPResponse.Builder();

        builder.setRetCode(mtopResponse.getRetCode());
        builder.setRetMsg(mtopResponse.getRetMsg());
        builder.setApi(mtopResponse.getApi());
        builder.setV(mtopResponse.getV());
        builder.setTraceId(getTraceId(mtopResponse));
        if (mtopResponse.getDataJsonObject() != null) {
            builder.setDataString(mtopResponse.getDataJsonObject().toString());
        }
        // success reflects only whether the API call succeeded; isSystemError lets Dart tell SDK
        // or network failures from business errors.
        builder.setSuccess(mtopResponse.isApiSuccess());
        builder.setIsSystemError(mtopResponse.isSystemError());

        return builder.build();
    }

    /**
     * Matches either trace-id header name case-insensitively and returns the first non-empty first
     * value met while iterating the header map. Returns null for a null response, no headers, or
     * no usable value.
     */
    private static String getTraceId(MtopResponse mtopResponse) {
        Log.d(TAG, "getTraceId");
        if (mtopResponse != null) {
            Map<String, List<String>> headerFields = mtopResponse.getHeaderFields();
            if (headerFields != null) {
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    String key = entry.getKey();
                    if ("EagleEye-TraceId".equalsIgnoreCase(key)
                            || "x-eagleeye-id".equalsIgnoreCase(key)) {
                        String value = extractHeaderValue(entry.getValue());
                        if (!TextUtils.isEmpty(value)) {
                            return value;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractHeaderValue(List<String> values) {
        Log.d(TAG, "extractHeaderValue");
        // Only the first value of a repeated header counts; a null or empty list gives null.
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    /**
     * Both listener callbacks answer Dart with success, so a failed request reaches Dart as a
     * response with success false and the SDK's retCode. Only a missing wrapper becomes a channel
     * error.
     */
    static class MTOPHostApiImpl implements MTOPHostApi {
        @Override
        public void startMTOPRequest(MTOPRequest mtopRequest, Result<MTOPResponse> result) {
            Log.d(TAG, "startMTOPRequest");
            // The wrapper is read when each request arrives, so one installed after attach is
            // used.
            if (nativeMTOPWrapperForFlutter != null) {
                nativeMTOPWrapperForFlutter.startMTOPRequest(
                        convertToMtopRequest(mtopRequest),
                        new NativeMTOPWrapperForFlutterListener() {
                            @Override
                            public void onSuccess(MtopResponse mtopResponse) {
                                MTOPResponse response = convertToPigeonResponse(mtopResponse);
                                result.success(response);
                            }

                            @Override
                            public void onError(MtopResponse mtopResponse) {
                                MTOPResponse response = convertToPigeonResponse(mtopResponse);
                                result.success(response);
                            }
                        }
                );
            } else {
                result.error(new Throwable("nativeMTOPWrapperForFlutter is null"));
            }
        }
    }

    /**
     * At most one for-result call can be pending: starting another replaces result and
     * resultIntentKey, and onActivityResult then answers the latest one.
     */
    public static class OpenNativePageHostApiImpl implements OpenNativePageHostApi {
        /**
         * The codes onActivityResult uses to recognise this handler's launches: 2088 for the
         * scanner and generic pages, 2077 for RN pages.
         */
        private static final int REQUEST_CODE_RESULT = 2088;
        private static final int REQUEST_CODE_RN = 2077;

        /**
         * Set and cleared by the plugin's ActivityAware callbacks; null between detach and
         * reattach.
         */
        private Activity activity;
        private Result<OpenNativePageResponse> result;
        /**
         * Extra name read back in onActivityResult: "result" for the scanner, "resultStr" for RN,
         * otherwise the name given in the request.
         */
        private String resultIntentKey;

        /**
         * Extra under which the request's parameter JSON is handed to pages opened through
         * ACTION_VIEW.
         */
        public static final String FLUTTER_INTENT_PARAM_KEY = "FLUTTER_INTENT_PARAM_KEY";

        @Override
        public void openNativePage(OpenNativePageRequest request, Result<OpenNativePageResponse> result) {
            Log.d(TAG, "openNativePage");
            if (activity == null || activity.isFinishing()) {
                result.error(new Throwable("activity is null or activity is finishing"));
                return;
            }

            // isDestroyed exists only from API 17, so older devices skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                result.error(new Throwable("activity is destroyed"));
                return;
            }

            //尝试 H5
            if (tryH5Page(request)) {
                // Answered at once: the H5 page is started without a request code, so nothing
                // comes back from it.
                result.success(new OpenNativePageResponse.Builder().setSuccess(true).build());
                return;
            }

            // 尝试 Native 路由
            if (tryNativeRouter(request)) {
                result.success(new OpenNativePageResponse.Builder().setSuccess(true).build());
                return;
            }

            //尝试 RN 路由
            if (tryRnRouter(request, result)) {
                // tryRnRouter has either parked result for onActivityResult or already answered it
                // with an error.
                return;
            }

            // Lets Android resolve the URL to any matching Activity. A null URL makes Uri.parse
            // throw, and a URL no app handles makes startActivity throw; both are reported as the
            // error.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(request.getUrl()));
                intent.putExtra(FLUTTER_INTENT_PARAM_KEY, request.getParamJsonString());
                activity.startActivity(intent);

                // Success here means the Activity was started, not that the page did anything.
                result.success(
                        new OpenNativePageResponse.Builder()
                                .setSuccess(true)
                                .build()
                );
            } catch (Exception e) {
                result.error(e);
            }
        }

        /**
         * 打开页面，并等待返回结果
         */
        @Override
        public void openNativePageForResult(OpenNativePageRequest request, Result<OpenNativePageResponse> result) {
            // Uses the same route order as openNativePage, but only the scanner and ACTION_VIEW
            // branches wait for a page result; H5 and native routes answer success at once.
            Log.d(TAG, "openNativePageForResult");
            if (activity == null || activity.isFinishing()) {
                result.error(new Throwable("activity is null or activity is finishing"));
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                result.error(new Throwable("activity is destroyed"));
                return;
            }

            //尝试H5页面
            if (tryH5Page(request)) {
                result.success(new OpenNativePageResponse.Builder().setSuccess(true).build());
                return;
            }

            //尝试从 native 路由
            if (tryNativeRouter(request)) {
                result.success(new OpenNativePageResponse.Builder().setSuccess(true).build());
                return;
            }

            //尝试从 RN 路由
            if (tryRnRouter(request, result)) {
                return;
            }

            // Exact match on the scanner URL. scanActivityClass must be set before this branch can
            // start anything.
            if (TextUtils.equals(request.getUrl(), "protocol://page/routerQrCode")) {
                Log.d(TAG, "openNativePageForResult: protocol://page/routerQrCode");
                try {
                    Intent intent = new Intent(activity, scanActivityClass);
                    // Stored before the launch so onActivityResult finds the call and the extra
                    // name when the scanner returns.
                    this.result = result;
                    this.resultIntentKey = "result";
                    activity.startActivityForResult(intent, REQUEST_CODE_RESULT);
                } catch (Exception e) {
                    result.error(e);
                }
            } else {
                String url = request.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    this.result = result;
                    // The caller chooses which extra holds the page's answer.
                    this.resultIntentKey = request.getResultIntentKey();

                    intent.setData(Uri.parse(url));
                    intent.putExtra(FLUTTER_INTENT_PARAM_KEY, request.getParamJsonString());
                    // Uses the scanner's request code, so onActivityResult wraps this page's
                    // answer as {"result":...} too.
                    activity.startActivityForResult(intent, REQUEST_CODE_RESULT);
                } catch (Exception e) {
                    result.error(e);
                }
            }
        }

        //尝试从RN 路由
        private boolean tryRnRouter(OpenNativePageRequest request, Result<OpenNativePageResponse> result) {
            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) return false;

            // The result is only answered later, through onActivityResult with REQUEST_CODE_RN.
            // The prefix is claimed even when no RN wrapper is set, so the request then fails
            // with an error.
            if (url.startsWith("saasretail://rn?")) {
                if (rnRouterWrapper != null) {
                    this.result = result;
                    this.resultIntentKey = "resultStr";

                    // The RN wrapper is given REQUEST_CODE_RN, the code under which
                    // onActivityResult answers RN results.
                    rnRouterWrapper.dispatch(url, REQUEST_CODE_RN);
                } else {
                    Log.e(TAG, "nativeRouterWrapper is null");
                    result.error(new Throwable("rnRouterWrapper is null"));
                }
                return true;

            } else {
                return false;
            }
        }

        //尝试从 native 路由
        private boolean tryNativeRouter(OpenNativePageRequest request) {
            // Fire-and-forget: no result is awaited. The prefix is claimed even without a wrapper,
            // so the caller is then told the page opened.
            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) return false;

            if (url.startsWith("saasretail://native?")) {
                if (nativeRouterWrapper != null) {
                    nativeRouterWrapper.dispatch(url);
                } else {
                    Log.e(TAG, "nativeRouterWrapper is null");
                }
                return true;

            } else {
                return false;
            }
        }

        // 尝试从 H5 页面
        private boolean tryH5Page(OpenNativePageRequest request) {
            // Opens http and https URLs in h5ActivityClass, taking the page title from the
            // parameter JSON when present.
            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) return false;

            // Such URLs are taken only while h5ActivityClass is set; otherwise they reach the
            // ACTION_VIEW fallback.
            if (h5ActivityClass != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                String navTitle = null;

                String paramString = request.getParamJsonString();
                // The parameter JSON is read as a string map only to get the title.
                // {"title":"Orders"} adds key_title Orders; JSON that fails to parse is logged and
                // ignored, and the page opens untitled.
                if (!TextUtils.isEmpty(paramString)) {
                    Map<String, String> params = null;
                    try {
                        params = JSON.parseObject(paramString, new TypeReference<Map<String, String>>() {});
                    } catch (Exception e) {
                        Log.e(TAG, "parse param error: " + e.getMessage());
                    }
                    if (params != null) {
                        navTitle = params.get("title");
                    }
                }

                // key_url and key_title are the extras the H5 page receives.
                Intent intent = new Intent(activity, h5ActivityClass);
                intent.putExtra("key_url", url);
                if (!TextUtils.isEmpty(navTitle)) {
                    intent.putExtra("key_title", navTitle);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Writes each Dart log call through SLF4J at the matching level with tag and message, and
     * answers success every time.
     */
    static class TCLogHostApiImpl implements TCLogHostApi {
        private final static Logger logger = LoggerFactory.getLogger(TCLogHostApiImpl.class);

        @Override
        public void debug(String tagName, String message, Result<Void> result) {
            logger.debug("tag: {}, message: {}", tagName, message);
            result.success(null);
        }

        @Override
        public void info(String tagName, String message, Result<Void> result) {
            logger.info("tag: {}, message: {}", tagName, message);
            result.success(null);
        }

        @Override
        public void warn(String tagName, String message, Result<Void> result) {
            logger.warn("tag: {}, message: {}", tagName, message);
            result.success(null);
        }

        @Override
        public void error(String tagName, String message, Result<Void> result) {
            logger.error("tag: {}, message: {}", tagName, message);
            result.success(null);
        }
    }

    /**
     * 从kv中获取数据
     */
    static class KVHostApiImpl implements KVHostApi {
        @Override
        public String getStringKeyValue(String key, String defaultValue) {
            Log.d(TAG, "getStringKeyValue: " + key);
            if (nativeKVWrapperForFlutter != null) {
                return nativeKVWrapperForFlutter.getStringKeyValue(key, defaultValue);
            }

            Log.e(TAG, "getStringKeyValue: nativeKVWrapperForFlutter is null");
            return defaultValue;
        }

        @Override
        public Boolean getBoolKeyValue(String key, Boolean defaultValue) {
            Log.d(TAG, "getBoolKeyValue: " + key);
            if (nativeKVWrapperForFlutter != null) {
                return nativeKVWrapperForFlutter.getBoolKeyValue(key, defaultValue);
            }

            Log.e(TAG, "getBoolKeyValue: nativeKVWrapperForFlutter is null");
            return defaultValue;
        }
    }

    /**
     * 获取native通用项
     */
    static class NativeBaseInfoImp implements NativeBaseInfoHostApi {

        @Override
        public String getBaseInfoWithUdid() {
            // Empty string when no application context has been set.
            if (null != applicationContext) {
                return UTDevice.getUtdid(applicationContext);
            }
            return "";
        }
    }

    /**
     * 打印
     */
    static class PrintHostApiImpl implements PrintHostApi {
        @Override
        public void isPrinterConnected(Result<Boolean> result) {
            if (nativePrintWrapper != null) {
                boolean connected = nativePrintWrapper.isPrinterConnected();
                result.success(connected);
            } else {
                result.success(false);
            }
        }

        @Override
        public void print(String printerAddress, String content, Result<Void> result) {
            // Answers success as soon as the wrapper's print returns; no printer outcome is
            // checked.
            if (nativePrintWrapper != null) {
                nativePrintWrapper.print(printerAddress, content);
                result.success(null);
            } else {
                result.error(new Throwable("nativePrintWrapper is null"));
            }
        }
    }

    /**
     * SaaS打印
     */
    static class PrintSaasHostApiImpl implements PrintSaasHostApi {
        @Override
        public void isConnected(Result<ConnectBack> result) {
            if (nativePrintTagWrapper != null) {
                ConnectBack connectBack = nativePrintTagWrapper.isConnected();
                result.success(connectBack);
            } else {
                ConnectBack.Builder builder = new ConnectBack.Builder();
                result.success(builder.build());
            }
        }

        @Override
        public void print(String model, String json, Long copies, Result<PrintBack> result) {
            if (nativePrintTagWrapper != null) {
                nativePrintTagWrapper.print(model, json, copies, new NativePrintTagWrapperListener() {
                    @Override
                    public void onSuccess(boolean success) {
                        PrintBack.Builder builder = new PrintBack.Builder();
                        builder.setSuccess(true);
                        builder.build();
                        result.success(builder.build());
                    }

                    @Override
                    public void onError(String message) {
                        PrintBack.Builder builder = new PrintBack.Builder();
                        builder.setSuccess(false);
                        builder.setErrorMsg(message);
                        builder.build();
                        result.success(builder.build());
                    }
                });
            } else {
                result.error(new Throwable("nativePrintTagWrapper is null"));
            }
        }

        @Override
        public void autoConnectBluetooth(Result<Void> result) {
            // Like print, a missing nativePrintTagWrapper is reported as an error.
            if (nativePrintTagWrapper != null) {
                nativePrintTagWrapper.autoConnectBluetooth();
                result.success(null);
            } else {
                result.error(new Throwable("nativePrintTagWrapper is null"));
            }
        }

        @Override
        public void openPrintSettingPage(Result<Void> result) {
            // Answers success right after asking the wrapper to open the settings page.
            if (nativePrintTagWrapper != null) {
                nativePrintTagWrapper.openPrintSettingPage();
                result.success(null);
            } else {
                result.error(new Throwable("nativePrintTagWrapper is null"));
            }
        }

    }

    /**
     * UT
     */
    static class UTHostApiImpl implements UTHostApi {
        @Override
        public void pageAppear(String pageName, String pageUrl, Map<String, String> params, Result<Void> result) {
            if (nativeUTWrapper != null) {
                nativeUTWrapper.pageAppear(pageName, pageUrl, params);
            } else {
                Log.e(TAG, "nativeUTWrapper is null");
            }
            result.success(null);
        }

        @Override
        public void pageDisAppear(String pageName, String pageUrl, Map<String, String> params, Result<Void> result) {
            if (nativeUTWrapper != null) {
                nativeUTWrapper.pageDisAppear(pageName, pageUrl, params);
            } else {
                Log.e(TAG, "nativeUTWrapper is null");
            }
            result.success(null);
        }


        @Override
        public void controlEvent(String pageName, String controlName, String eventId, Map<String, String> params, Result<Void> result) {
            // Dart's controlEvent is forwarded as the wrapper's eventControl with the same
            // arguments.
            if (nativeUTWrapper != null) {
                nativeUTWrapper.eventControl(pageName, controlName, eventId, params);
            } else {
                Log.e(TAG, "nativeUTWrapper is null");
            }
            result.success(null);
        }
    }

    /**
     * 日志路由
     */
    static class NativeLogRouterHostImpl implements LogRouterHostApi {
        @Override
        public void logRouterEvent(String eventId, String pageName, Map<String, String> params, Result<Void> result) {
            if (nativeLogRouterWrapper != null) {
                nativeLogRouterWrapper.logRouterEvent(eventId, pageName, params);
            } else {
                Log.e(TAG, "nativeLogRouterWrapper is null");
            }
            result.success(null);
        }

    }

}
