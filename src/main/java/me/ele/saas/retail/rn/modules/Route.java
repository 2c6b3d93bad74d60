/*
 * Exposes a React Native bridge module named "Route" whose to method navigates through ERouter to
 * a URI. The JS params are converted to an Android Bundle and passed under the single key
 * "initial". fromReadableMap and fromReadableArray convert each JS value according to its reported
 * type, and fromReadableArray calls itself for nested arrays at any depth.
 */
package me.ele.saas.retail.rn.modules;

import android.os.Bundle;

import com.valravel.ebai.erouter.ERouter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.ArrayList;

public class Route extends ReactContextBaseJavaModule {

    public Route(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Route";
    }

    @ReactMethod
    public void to(String uri, ReadableMap params) {
        // The converted bundle is attached as one nested extra named "initial", so the target page
        // has to read its arguments from that key, not from its top-level extras.
        ERouter.getInstance()
                .build(uri)
                .withBundle("initial", fromReadableMap(params))
                .navigation();
    }

    @SuppressWarnings("Convert2streamapi")
    static Bundle fromReadableMap(ReadableMap arguments) {
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = arguments.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Every JS number becomes a double, including whole numbers: a JS 3 arrives as 3.0, so
            // readers need getDouble. A JS null is stored as a serializable null, so the key is
            // still present in the bundle.
            switch (arguments.getType(key)) {
                case Null:
                    bundle.putSerializable(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, arguments.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, arguments.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, arguments.getString(key));
                    break;
                case Map:
                    // Nested maps go through toHashMap rather than these switch rules, so their
                    // inner values follow that library conversion.
                    bundle.putSerializable(key, arguments.getMap(key).toHashMap());
                    break;
                case Array:
                    bundle.putSerializable(key, fromReadableArray(arguments.getArray(key)));
                    break;
            }
        }
        return bundle;
    }

    static ArrayList fromReadableArray(ReadableArray array) {
        ArrayList list = new ArrayList();
        // Null elements stay as null entries, so positions match the JS array: [1, null, "a"]
        // becomes [1.0, null, "a"].
        for (int i = 0, size = array.size(); i < size; i++) {
            switch (array.getType(i)) {
                case Null:
                    list.add(null);
                    break;
                case Boolean:
                    list.add(array.getBoolean(i));
                    break;
                case Number:
                    list.add(array.getDouble(i));
                    break;
                case String:
                    list.add(array.getString(i));
                    break;
                case Map:
                    list.add(array.getMap(i).toHashMap());
                    break;
                case Array:
                    list.add(fromReadableArray(array.getArray(i)));
                    break;
            }
        }
        return list;
    }
}
