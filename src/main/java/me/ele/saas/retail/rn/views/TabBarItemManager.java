/*
 * Registers the native "TabBarItem" as a plain View. It exposes no props or events beyond those
 * SimpleViewManager handles for every view.
 */
package me.ele.saas.retail.rn.views;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class TabBarItemManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "TabBarItem";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
