/*
 * Bridge module "Screen" that lets JS open pages by name or URI and receive the page's result
 * through a promise. open first prefetches with the args merged into the URI and logs the
 * navigation. It then chooses a route by prefix: app-scheme dispatch, ERouter, an activity class
 * found by reflection, Flutter, or by default a React Native activity named by the string. Routes
 * that start for a result register a one-shot callback that matches a random request code.
 * openBundlePage rewrites plain page names into a URI built from the current container's router
 * URL and then calls open.
 */
package me.ele.saas.retail.rn.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.niceuilib.ActivityResultCallbackRegistry;
import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.reactnative.container.SimpleRnActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.rn.DefaultReactNativeActivity;
import me.ele.saas.retail.router.arouter.provider.IFlutterService;
import me.ele.saas.retail.router.core.AppRouter;
import me.ele.saas.retail.utils.LogUtils;
import me.ele.wp.apfanswers.APFAnswers;

import p.r.o.x.y.PrivacyApi;

public class Screen extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;

    @Autowired
    IFlutterService flutterService;

    public Screen(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        ARouter.getInstance().inject(this);
    }

    /**
     * Returns a copy of the URI that carries a single "args" query parameter holding JSON of the
     * JS args merged with any args JSON already in the URI, followed by the other original
     * parameters in their original order. On any exception it returns the input string unchanged.
     */
    private String withJsonArgs(String uriString, ReadableMap args) {
        Uri uri = Uri.parse(uriString);
        Uri.Builder builder = uri.buildUpon().clearQuery();

        Map<String, Object> data = new HashMap<>();

        try {
            if (args != null) {
                data = args.toHashMap();
            }

            String jsonString = uri.getQueryParameter("args");
            if (!TextUtils.isEmpty(jsonString)) {
                // The URI's args are applied last, so on a duplicate key they win: JS {a:1} with
                // URI args {"a":2} yields a=2.
                data.putAll(JSON.parseObject(jsonString, Map.class)); //合并js层参数
            }

            builder.appendQueryParameter("args", JSON.toJSONString(data));

            Set<String> params = uri.getQueryParameterNames();

            for (String param : params) {
                if (!"args".equals(param))
                    builder.appendQueryParameter(param, uri.getQueryParameter(param));
            }
            return builder.toString();

        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("withJsonArgs", e.getMessage());
        }

        return uriString;
    }

    @ReactMethod
    public void open(String name, ReadableMap args, final Promise promise) {
        String uri = name.trim();
        // Only the prefetch uses the merged URI; the routing below works with the trimmed string
        // and the args map separately.
        Prefetch.get().prefetch(withJsonArgs(uri, args));
        LogUtils.d("Screen", "open name=%s, args=%s", uri, args.toHashMap().toString());


        uploadAnswer(uri, args);

        // The request code is a random int from 0 to 65534. handleResult returns false for any
        // other code, which leaves that result to other registered callbacks.
        final int code = (int) (Math.random() * 65535);

        ActivityResultCallbackRegistry.CallbackOnce callbackOnce = new ActivityResultCallbackRegistry.CallbackOnce() {
            @Override
            public boolean handleResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != code) {
                    return false;
                }
                // Results map as follows: RESULT_CANCELED rejects with reason "cancel"; an "error"
                // bundle extra rejects with that bundle; anything else resolves with the "result"
                // bundle, or with an empty map when that bundle is absent.
                if (resultCode == Activity.RESULT_CANCELED) {
                    WritableMap map = Arguments.createMap();
                    map.putString("reason", "cancel");
                    promise.reject("ERROR", "user cancel", map);

                } else if (data != null && data.hasExtra("error")) {

                    promise.reject("ERROR", Arguments.fromBundle(data.getBundleExtra("error")));

                } else {

                    WritableMap map = Arguments.createMap();

                    promise.resolve(data != null && data.hasExtra("result") ? Arguments.fromBundle(data.getBundleExtra("result")) : map);
                }
                return true;
            }
        };

        if (uri.startsWith("http")) {
            uri = "saasretail://native?pageName=web&title=&url=" + Uri.encode(uri);
        }

        if (uri.startsWith("saasretail://")) {
            if (getContext() instanceof ActivityResultCallbackRegistry) {
                ((ActivityResultCallbackRegistry) getContext()).register(callbackOnce);
            }
            // The same request code is handed to dispatch so that the result it produces can match
            // the callback registered above.
            AppRouter.getInstance().dispatch(uri, args, promise, code);

        } else if (uri.startsWith("route://")) {
            Postcard postcard = ERouter.getInstance().build(uri.substring(8)).with(Arguments.toBundle(args));

            if (args.hasKey("android_flags")) {
                // The optional "android_flags" arg is read as an int and applied as intent flags.
                postcard.withFlags(args.getInt("android_flags"));
            }
            postcard.withSerializable("rn_arguments", args.toHashMap());
            Activity activity = getCurrentActivity();
            // The page starts for a result with the code only when the current activity is a
            // callback registry. Otherwise it is a plain navigation with no callback registered,
            // so no returned result reaches the promise.
            if(activity instanceof ActivityResultCallbackRegistry){
                ((ActivityResultCallbackRegistry) activity).register(callbackOnce);
                postcard.navigation(activity, code);
            }else{
                postcard.navigation(getReactApplicationContext().getCurrentActivity());
            }

        } else if (uri.startsWith("screen://")) {
            String className = uri.substring(9);
            Intent intent = null;
            try {
                Class activity = Class.forName(getReactApplicationContext().getPackageName() + (className.startsWith(".") ? "" : ".") + className);
                Method[] methods = activity.getDeclaredMethods();
                // The first declared method carrying @IntentBuilder produces the intent through
                // PrivacyApi.invoke with the class, the context and the args map. The inner break
                // plus the null check stop the outer loop once an intent exists.
                for (Method m : methods) {
                    Annotation[] annotations = m.getDeclaredAnnotations();
                    for (Annotation a : annotations) {
                        if (a instanceof IntentBuilder) {
                            intent = (Intent) PrivacyApi.invoke(m, activity, getContext(), args.toHashMap());
                            break;
                        }
                    }

                    if (intent != null)
                        break;
                }

                if (intent == null) {
                    // When no annotated method yields an intent, the class is started with a plain
                    // Intent and no extras.
                    intent = new Intent(getContext(), activity);
                }

                if (getContext() instanceof ActivityResultCallbackRegistry) {
                    ((ActivityResultCallbackRegistry) getContext()).register(callbackOnce);
                    ((Activity) getContext()).startActivityForResult(intent, code);
                } else {
                    getContext().startActivity(intent);
                }

            } catch (Exception e) {
                // Any failure in this branch, such as a class that cannot be found or an
                // invocation that throws, rejects the promise.
                promise.reject("ERROR", e);
            }

        } else if (uri.startsWith("flutter://")){
            uri = uri.substring(10);
            flutterService.goFlutterService(getCurrentActivity(), uri);

        }else {
            // Any other name is treated as a React Native app name, launched in
            // DefaultReactNativeActivity with the args under "initial".
            Intent intent = new Intent(getContext(), DefaultReactNativeActivity.class);
            intent.putExtra("appName", uri);
            intent.putExtra("initial", Arguments.toBundle(args));

            if (getContext() instanceof ActivityResultCallbackRegistry) {
                ((ActivityResultCallbackRegistry) getContext()).register(callbackOnce);
                ((Activity) getContext()).startActivityForResult(intent, code);
            } else {
                getContext().startActivity(intent);
            }
        }
    }

    @ReactMethod
    public void openBundlePage(String name, ReadableMap args, Promise promise) {
        if (name.trim().startsWith("saasretail://")) {
            open(name, args, promise);
        } else {
            if (mReactContext != null && mReactContext.getCurrentActivity() instanceof SimpleRnActivity) {
                String url = ((SimpleRnActivity) mReactContext.getCurrentActivity()).getRouterUrl();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Set<String> parameterNames = uri.getQueryParameterNames();
                    Uri.Builder builder = uri.buildUpon().clearQuery();
                    builder.appendQueryParameter("_fromInternalPage", String.valueOf(true));
                    builder.appendQueryParameter("pageName", name);
                    builder.appendQueryParameter("args", JSON.toJSONString(args.toHashMap()));
                    for (String param : parameterNames) {
                        if (!"pageName".equals(param) && !"args".equals(param)) {
                            builder.appendQueryParameter(param, uri.getQueryParameter(param));
                        }
                    }
                    open(builder.toString(), Arguments.createMap(), promise);
                }
            } else {
                open(name, args, promise);
            }
        }
    }

    private void uploadAnswer(String name, ReadableMap args) {
        // Null args are logged as an empty map, and the same map is sent to both trackers with the
        // route name.
        HashMap<String, Object> hashMap = args != null ? args.toHashMap() : new HashMap<>();

        Trackers.countBuilder("screen_open").extras(hashMap).extra("routeName", name).log();

        APFAnswers.getDefaultInstance().logRouter("[OpenPage] " + name, hashMap);
    }

    @Override
    public String getName() {
        return "Screen";
    }

    public Context getContext() {
        Activity activity = getCurrentActivity();
        // Falls back to the application context when no activity is current. The Activity casts in
        // open happen only after the registry check, which an application context does not pass
        // unless it implements the registry.
        return activity != null ? activity : getReactApplicationContext();
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IntentBuilder {

    }
}
