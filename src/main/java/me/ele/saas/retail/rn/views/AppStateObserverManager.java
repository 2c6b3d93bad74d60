/*
 * Provides the native "AppStateObserver" view, which relays app visibility and view-config changes
 * to JavaScript. When attached, its ObserverView climbs to the enclosing ReactRootView and
 * registers itself with the AppStateObservable stored as that root's tag. The observable's
 * callbacks then become "topVisibilityChange" and "topViewConfigChange" events. The bubbling
 * constants map these events to the onVisibilityChange and onViewConfigChange props.
 */
package me.ele.saas.retail.rn.views;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import me.ele.saas.retail.rn.AppStateObservable;

public class AppStateObserverManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "AppStateObserver";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new ObserverView(reactContext);
    }

    /**
     * The top-level names registered here must match the names passed to receiveEvent in
     * ObserverView. Each one is mapped to the JS prop that receives it during the bubbling phase.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(
                        "topVisibilityChange",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of(
                                "bubbled", "onVisibilityChange")))
                .put(
                        "topViewConfigChange",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of(
                                "bubbled", "onViewConfigChange")))
                .build();
    }


    static class ObserverView extends View implements AppStateObservable.Callback {

        AppStateObservable mAppObservable;

        public ObserverView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            ViewParent parent = getParent();
            // Walks up the parent chain until it reaches a ReactRootView or runs out of parents.
            // The view registers only if that root's tag is an AppStateObservable; otherwise it
            // never receives callbacks.
            while (parent != null && !(parent instanceof ReactRootView)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                Object o = ((ReactRootView) parent).getTag();
                if (o instanceof AppStateObservable) {
                    ((AppStateObservable) o).addObserver(this);
                }
            }
        }

        @Override
        public void onAppear() {
            // Sends {state: "visible"} addressed by this view's React tag from getId(). The
            // ReactContext cast works because createViewInstance builds the view with a
            // ThemedReactContext.
            WritableMap event = Arguments.createMap();
            event.putString("state", "visible");
            ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),
                    "topVisibilityChange",
                    event);
        }

        @Override
        public void onDisappear() {
            WritableMap event = Arguments.createMap();
            event.putString("state", "hidden");
            ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),
                    "topVisibilityChange",
                    event);
        }

        @Override
        public void onViewConfigChange(ReadableMap data) {
            WritableMap event = Arguments.createMap();
            // Copies every entry of data into a fresh writable map, so JS receives exactly the
            // keys the observable supplied.
            event.merge(data);
            ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),
                    "topViewConfigChange",
                    event);
        }
    }

}
