/*
 * Emits events to JavaScript across the React Native hosts kept in ReactNativeHostManager's
 * name-to-host map. The map overloads either broadcast to every host whose JavaScript context
 * exists or target one host by name, and the array overload targets one named host. Broadcasting
 * gives each host its own copy of the map, while targeted sends pass the payload through as is.
 * There is no exception handling here, so failures propagate to the caller.
 */
package me.ele.saas.retail.rn;

import android.content.Context;

import com.valravel.ebai.reactnative.container.ReactNativeHostManager;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class RNMultiBundleEvent {
    private static final String TAG = RNMultiBundleEvent.class.getSimpleName();

    /**
     * 向所有RN host发送事件
     */
    @Deprecated
    public static void sendEventToRN(Context mContext, String eventName,
                                     WritableMap params) {
        // Null entries in the host map are skipped. Hosts whose React context is not yet created
        // are skipped silently.
        Map<String, ReactNativeHost> reactNativeHostMap = ReactNativeHostManager.getInstance().getRNHosts();
        Collection<ReactNativeHost> list = reactNativeHostMap.values();
        Iterator<ReactNativeHost> iterator = list.iterator();
        while (iterator.hasNext()) {
            ReactNativeHost host = iterator.next();
            if (host == null) continue;
            ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                // copy() gives each host a separate map instead of emitting the same instance more
                // than once.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params.copy());
            }
        }
    }

    /**
     * Behaves exactly like the deprecated broadcast method above.
     */
    public static void sendEventToRnNew(Context mContext, String eventName,
                                     WritableMap params) {
        Map<String, ReactNativeHost> reactNativeHostMap = ReactNativeHostManager.getInstance().getRNHosts();
        Collection<ReactNativeHost> list = reactNativeHostMap.values();
        Iterator<ReactNativeHost> iterator = list.iterator();
        while (iterator.hasNext()) {
            ReactNativeHost host = iterator.next();
            if (host == null) continue;
            ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params.copy());
            }
        }
    }

    public static void sendEventToRN(String hostName, String eventName,
                                     WritableArray params) {
        Context mContext = AppUtils.getApplicationContext();
        Map<String, ReactNativeHost> reactNativeHostMap = ReactNativeHostManager.getInstance().getRNHosts();
        // An unknown host name makes the method return without emitting anything.
        ReactNativeHost host = reactNativeHostMap.get(hostName);
        if (host == null) return;
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            // The array is emitted directly without copying, since only one host receives it.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public static void sendEventToRN(String hostName, String eventName,
                                     WritableMap params) {
        Context mContext = AppUtils.getApplicationContext();
        Map<String, ReactNativeHost> reactNativeHostMap = ReactNativeHostManager.getInstance().getRNHosts();
        // Same lookup as the array overload: a missing host is ignored, and a host without a live
        // context drops the event.
        ReactNativeHost host = reactNativeHostMap.get(hostName);
        if (host == null) return;
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

}
