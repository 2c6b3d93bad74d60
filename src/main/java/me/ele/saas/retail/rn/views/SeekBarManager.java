/*
 * Registers the native "SeekBar" view. Each instance is a SeekBarForRN built with the themed
 * context, so all volume behaviour lives in that class.
 */
package me.ele.saas.retail.rn.views;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class SeekBarManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "SeekBar";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new SeekBarForRN(reactContext);
    }
}
