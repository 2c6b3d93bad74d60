/*
 * Returns display metrics with width and height swapped in landscape, following a JSON policy
 * stored in default shared preferences. getDisplayMetrics copies the Resources metrics and hands
 * the copy to calibrateDisplayMetrics. On API 24 and later, that method first skips every change
 * for an Activity in multi-window mode. Otherwise it reads the policy and, when width exceeds
 * height, leaves the metrics as they are (1), always swaps (2), or swaps only past a 4:3 ratio
 * (anything else or missing).
 */
package com.lorrezo.android.mist.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

/**
 * Swaps DisplayMetrics width and height in landscape according to a stored policy,
 * skipped while the activity is in multi-window mode.
 *
 */
public class DisplayMetricsCompat {

    private static final String TAG = "DisplayMetricsCompat";
    private static final String POLICY_KEY = "display_metrics_compat_policy";

    /**
     * Looked up by reflection on the first Activity seen, then reused for every later call.
     */
    private static Method isInMultiWindowModeMethod;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        return calibrateDisplayMetrics(context, metrics);
    }

    public static DisplayMetrics calibrateDisplayMetrics(Context context, DisplayMetrics displayMetrics) {
        if (Build.VERSION.SDK_INT >= 24 && context instanceof Activity) {
            try {
                if (isInMultiWindowModeMethod == null) {
                    isInMultiWindowModeMethod = context.getClass().getMethod("isInMultiWindowMode");
                }
                // Any reflection or invoke failure is logged and control falls through to the
                // policy, so such errors never stop the swap.
                Object isInMultiWindow = PrivacyApi.invoke(isInMultiWindowModeMethod, context);
                if (Boolean.TRUE.equals(isInMultiWindow)) {
                    KbdLog.d("Activity is in multi window mode, skip fix.");
                    return displayMetrics;
                }
            } catch (Exception e) {
                KbdLog.e("error occur while get/invoke method isInMultiWindowMode.", e);
            }
        }

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        try {

            // check policy & apply.

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String configStr = sp.getString(POLICY_KEY, null);
            JSONObject config = null;
            // A missing or unparseable policy string falls back to an empty object, which means
            // policy 0.
            if (configStr != null) {
                try {
                    config = JSON.parseObject(configStr);
                } catch (JSONException e) {
                    KbdLog.e("error occur while parseConfig.", e);
                }
            }
            if (config == null) {
                config = new JSONObject();
            }

            Integer policy = config.getInteger("policy");
            if (policy == null) {
                policy = 0; // default policy.
            }

            // Portrait or square metrics are never changed, whatever the policy.
            if (width > height) {
                if (policy == 1) {
                    return displayMetrics;
                } else if (policy == 2) {
                    // Mutates the passed DisplayMetrics in place; getDisplayMetrics passes
                    // a copy of the Resources' object.
                    displayMetrics.widthPixels = height;
                    displayMetrics.heightPixels = width;
                } else {
                    // Policy 0 example: 1920x1080 gives a ratio of 1.78, which is above 1.33, so
                    // it becomes 1080x1920. 1280x1024 gives 1.25 and stays as it is.
                    double ratio = (double) width / height;
                    if (ratio > 4.0d / 3) {
                        displayMetrics.widthPixels = height;
                        displayMetrics.heightPixels = width;
                    }
                }
            }
        } catch (Throwable t) {
            // Any other failure is logged and the metrics are returned as they stand.
            KbdLog.e("error occur while read DisplayMetrics.", t);
        }
        return displayMetrics;
    }

}
