/*
 * Emits named events to JavaScript through the device event emitter of the React instance owned by
 * the application object. Both overloads take the same path: get the application context, require
 * it to be a ReactHostApp, take its instance manager and current React context, then emit. If any
 * step yields nothing, the event is dropped rather than queued. Exceptions are printed and never
 * reach the caller.
 */
package me.ele.saas.retail.rn;

import android.content.Context;

import com.valravel.ebai.util.AppUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import me.ele.saas.retail.global.ReactHostApp;

public class RNEvent {

    /**
     * These names must match the event names the JavaScript side listens for. The fields are
     * public static and not final.
     */
    public static String NA_TO_RN_AgooMsg = "NA_TO_RN_AgooMsg";
    public static String NA_TO_RN_VolumeChanged = "NA_TO_RN_VolumeChanged"; //音量变化

    public static void sendEventToRN(String eventName,
                                     WritableMap params) {
        try {
            Context ctx = AppUtils.getApplicationContext();
            // Apps whose application class is not a ReactHostApp get no events at all.
            if (!(ctx instanceof ReactHostApp)) {
                return;
            }
            ReactHostApp app = (ReactHostApp) ctx;
            ReactInstanceManager mgr = app.getReactNativeHost().getReactInstanceManager();
            if (mgr == null) {
                return;
            }
            // The context is null until the JavaScript side has loaded, so events sent earlier are
            // lost.
            ReactContext reactContext = mgr.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload sends an array payload and follows the same steps as the map version.
     */
    public static void sendEventToRN(String eventName,
                                     WritableArray params) {
        try {
            Context ctx = AppUtils.getApplicationContext();
            if (!(ctx instanceof ReactHostApp)) {
                return;
            }
            ReactHostApp app = (ReactHostApp) ctx;
            ReactInstanceManager mgr = app.getReactNativeHost().getReactInstanceManager();
            if (mgr == null) {
                return;
            }
            ReactContext reactContext = mgr.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
