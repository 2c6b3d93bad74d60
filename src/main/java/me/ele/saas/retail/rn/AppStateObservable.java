/*
 * Lets a page register callbacks for when it appears, disappears, or receives a new view
 * configuration.
 */
package me.ele.saas.retail.rn;

import com.facebook.react.bridge.ReadableMap;

/**
 * 观察页面状态变化.
 */
public interface AppStateObservable {

    void addObserver(Callback l);

    interface Callback {

        void onAppear();

        void onDisappear();

        void onViewConfigChange(ReadableMap config);

    }

}
