/*
 * Passes React Native analytics events on to Trackers. logCountID records a count event, and
 * logTiming records a timing event with a value. Both can also carry tags, extras, a module name
 * and a level.
 */
package me.ele.saas.retail.rn.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import me.ele.saas.retail.base.tracker.Trackers;

public class RNAnswers extends ReactContextBaseJavaModule {

    public RNAnswers(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void logCountID(ReadableMap option) {
        if (option == null) {
            return;
        }
        // The id is read from "ID" first and falls back to "id". If both are null or empty, the
        // event is dropped without notice.
        String id = option.getString("ID");
        if (TextUtils.isEmpty(id)) {
            id = option.getString("id");
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ReadableMap tags = option.getMap("tags");
        ReadableMap extras = option.getMap("extras");
        String module = option.getString("module");
        // tags always go through Convert.from, even when null. extras and module are applied only
        // when present.
        int level = option.getInt("level");
        Trackers.Builder builder = Trackers.countBuilder(id);
        builder.tags(Convert.from(tags)).level(level);
        if (extras != null) {
            builder.extras(extras.toHashMap());
        }
        if (!TextUtils.isEmpty(module)) {
            builder.module(module);
        }
        builder.log();
    }

    @ReactMethod
    public void logTiming(ReadableMap option) {
        if (option == null) {
            return;
        }
        String id = option.getString("ID");
        if (TextUtils.isEmpty(id)) {
            id = option.getString("id");
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // value is the timing amount given to timingBuilder, e.g. {id:"load", value:120} logs 120
        // under "load".
        int value = option.getInt("value");
        ReadableMap tags = option.getMap("tags");
        ReadableMap extras = option.getMap("extras");
        String module = option.getString("module");
        int level = option.getInt("level");
        Trackers.Builder builder = Trackers.timingBuilder(id, value);
        builder.tags(Convert.from(tags)).level(level);
        if (extras != null) {
            builder.extras(extras.toHashMap());
        }
        if (!TextUtils.isEmpty(module)) {
            builder.module(module);
        }
        builder.log();
    }


    @Override
    public String getName() {
        // JS reaches this module as APFAnswers, not by the class name.
        return "APFAnswers";
    }
}
