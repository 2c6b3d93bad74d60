/*
 * Exposes OrangeConfig's remote configuration lookup to React Native as a promise-returning
 * getConfig.
 */
package me.ele.saas.retail.rn.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.taobao.orange.OrangeConfig;

public class Orange extends ReactContextBaseJavaModule {
    public Orange(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Orange";
    }

    /**
     * Reads nameSpace, key and defaultConfig from the argument and resolves with the value
     * OrangeConfig returns for them. Any exception resolves with an empty string instead of
     * rejecting. A null argument returns without settling the promise.
     */
    @ReactMethod
    public void getConfig(ReadableMap config, Promise promise) {

        if (config != null) {
            try {

                String nameSpace = config.getString("nameSpace");
                String key = config.getString("key");

                String defaultConfig = config.getString("defaultConfig");
                String value = OrangeConfig.getInstance().getConfig(nameSpace, key, defaultConfig);
                promise.resolve(value);
            } catch (Exception e) {
                e.printStackTrace();
                promise.resolve("");
            }
        }
    }
}
