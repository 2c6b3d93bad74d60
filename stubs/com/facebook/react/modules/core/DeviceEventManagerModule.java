// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule
// (react-android is not served): the core module behind the JS DeviceEventEmitter.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DeviceEventManagerModule extends ReactContextBaseJavaModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    private final DefaultHardwareBackBtnHandler mBackBtnHandler;

    public DeviceEventManagerModule(ReactApplicationContext reactContext,
                                    DefaultHardwareBackBtnHandler backBtnHandler) {
        super(reactContext);
        mBackBtnHandler = backBtnHandler;
    }

    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class)
                .emit("hardwareBackPress", null);
    }

    /** Called from JavaScript when no script handler took the back press. */
    @ReactMethod
    public void invokeDefaultBackPressHandler() {
        // Runs on the calling thread; React Native posts it to the UI thread.
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    @Override
    public String getName() {
        return "DeviceEventManager";
    }
}
