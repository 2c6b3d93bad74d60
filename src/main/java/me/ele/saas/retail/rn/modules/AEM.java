/*
 * Bridges JavaScript analytics calls to the AES tracker under the module name "AEM", flattening
 * each argument map into string pairs through Convert.from before forwarding.
 */
package me.ele.saas.retail.rn.modules;

import com.alibaba.aes.AES;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class AEM extends ReactContextBaseJavaModule {
    public AEM(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void event(String code, String instanceId, ReadableMap args) {
        // A null args map reaches AES as an empty map, since Convert.from checks for null first.
        AES.sendEvent(code, instanceId, Convert.from(args));
    }

    @ReactMethod
    public void click(String instanceId, ReadableMap args) {
        AES.sendClickEvent(instanceId, Convert.from(args));
    }

    @Override
    public String getName() {
        return "AEM";
    }
}
