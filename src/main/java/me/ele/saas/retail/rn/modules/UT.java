/*
 * Forwards analytics calls from React Native JavaScript to the UT tracking stack. Click, exposure
 * and custom events go to UTUtil, and page properties are updated on the UTAnalytics default
 * tracker. Page appear and disappear are posted to the main thread because they look up the React
 * root view by its tag in the current activity. Every map argument first passes through safeMap,
 * so the tracker only ever receives string values.
 */
package me.ele.saas.retail.rn.modules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.ele.saas.retail.base.pager.IReactFragment;
import me.ele.saas.retail.base.pager.IReactFragmentContainer;
import me.ele.saas.retail.utils.UTUtil;

public class UT extends ReactContextBaseJavaModule {

    /**
     * React methods arrive on the bridge's background thread, and this main-looper handler moves
     * view lookups onto the UI thread.
     */
    Handler mUiThread = new Handler(Looper.getMainLooper());

    public UT(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UT";
    }

    @ReactMethod
    public void click(String controlName, String spm, String spmPage, ReadableMap args) {
        UTUtil.sendControlEvent(controlName, spm, spmPage, safeMap(args));
    }

    @ReactMethod
    public void exposure(String controlName, String spm, String spmPage, ReadableMap args) {
        UTUtil.sendExposureEvent(controlName, spm, spmPage, safeMap(args));
    }

    @ReactMethod
    public void pageAppear(final int rootTag, final String pageName, final String spm, final ReadableMap args) {
        mUiThread.post(new Runnable() {
            @Override
            public void run() {
                // The activity is read inside the runnable, so it is the one current when the post
                // runs; if none is current, the page view is dropped.
                Activity activity = getReactApplicationContext().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                View view = activity.findViewById(rootTag);
                Map<String, String> arg = safeMap(args);
                // A caller-supplied force-spm-cnt is kept as is; otherwise one is built from a
                // non-empty spm through UTUtil.standardizeSpm.
                if (!arg.containsKey("force-spm-cnt") && !TextUtils.isEmpty(spm)) {
                    arg.put("force-spm-cnt", UTUtil.standardizeSpm(spm));
                }
                // A root view tagged with an IReactFragment is reported as a fragment page;
                // anything else, including a view that is not found, is reported as an activity
                // page.
                if (view != null && view.getTag() != null && (view.getTag() instanceof IReactFragment)) {
                    UTUtil.sendFragmentComPageProperties(activity, pageName, spm, arg);
                } else {
                    UTUtil.sendActivityComPageProperties(activity, pageName, spm, arg);
                }
            }
        });
    }

    @ReactMethod
    public void pageDisappear(final int rootTag, final String pageName) {
        // Unlike pageAppear, the activity is captured before posting, so the runnable uses the
        // activity that was current at call time.
        final Activity host = getReactApplicationContext().getCurrentActivity();
        if (host == null) {
            return;
        }
        mUiThread.post(new Runnable() {
            @Override
            public void run() {
                View view = host.findViewById(rootTag);
                if (view == null) {
                    return;
                }
                // The view's tag is used as the page object, and only a null tag or an
                // IReactFragmentContainer is ended; other tag types, such as IReactFragment, are
                // skipped.
                if (view.getTag() == null || view.getTag() instanceof IReactFragmentContainer) {
                    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(view.getTag());
                }
            }
        });
    }

    @ReactMethod
    public void updatePageProperties(final int rootTag, final ReadableMap args) {
        // rootTag is not read here; the properties are attached to whatever activity is current,
        // on the calling thread rather than the UI thread.
        Activity activity = getReactApplicationContext().getCurrentActivity();
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, safeMap(args));
    }

    @ReactMethod
    public void updateNextPageProperties(final ReadableMap args){
        // These properties are handed to the tracker for the page that appears next, not for the
        // current one.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(safeMap(args));
    }


    @ReactMethod
    public void custom(String eventName, String controlName, String spm, ReadableMap args) {
        // The event is dropped silently when the event name or control name is empty, while spm
        // may be empty.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(controlName)) {
            UTUtil.spmCustom(eventName, controlName, spm, safeMap(args));
        }
    }

    /**
     * Flattens a ReadableMap into string values: strings, booleans, ints and longs via
     * String.valueOf, everything else as fastjson JSON; if conversion throws, string concatenation
     * is used. A null map yields an empty map.
     */
    private Map<String, String> safeMap(ReadableMap map) {
        Map<String, String> args = new HashMap<>();
        if (map == null) {
            return args;
        }
        // The output gets one entry per key in iteration order, and each key is converted
        // independently so one bad value does not drop the others.
        Iterator<Map.Entry<String, Object>> iterator = map.getEntryIterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            try {
                Object value = next.getValue();
                if (value instanceof String) {
                    args.put(next.getKey(), String.valueOf(value));
                } else if (value instanceof Boolean) {
                    args.put(next.getKey(), String.valueOf(value));
                } else if (value instanceof Integer) {
                    args.put(next.getKey(), String.valueOf(value));
                } else if (value instanceof Long) {
                    args.put(next.getKey(), String.valueOf(value));
                } else {
                    // Nested maps and arrays become JSON text, and numbers from JavaScript, which
                    // the bridge delivers as Double, also take this branch.
                    args.put(next.getKey(), JSON.toJSONString(value));
                }
            } catch (Exception e) {
                // The fallback uses string concatenation, so a null value is stored as the text
                // "null".
                args.put(next.getKey(), next.getValue() + "");
            }
        }
        return args;
    }
}
