/*
 * Registers the native "ModalHandle" as an empty View whose only role is its two props. When
 * "result" or "error" is set from JavaScript, the map is forwarded to the current activity if that
 * activity is a TransparentReactNativeActivity. Otherwise the prop value is dropped.
 */
package me.ele.saas.retail.rn.views;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import me.ele.saas.retail.rn.TransparentReactNativeActivity;

public class ModalHandleManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "ModalHandle";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }

    @ReactProp(name = "result")
    public void setResult(View view, ReadableMap result) {
        // The current activity is looked up at the moment the prop is applied. If there is none,
        // or it is another type, nothing happens.
        Activity activity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
        if (activity instanceof TransparentReactNativeActivity) {
            ((TransparentReactNativeActivity) activity).setResult(result);
        }
    }

    @ReactProp(name = "error")
    public void setError(View view, ReadableMap error) {
        Activity activity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
        if (activity instanceof TransparentReactNativeActivity) {
            ((TransparentReactNativeActivity) activity).setError(error);
        }
    }
}
