/*
 * Lets a component register a Callback that is told about new view configuration maps and about
 * the page appearing and disappearing.
 */
package com.valravel.ebai.reactnative.container.feature;

import com.facebook.react.bridge.ReadableMap;

public interface AppStateObservable {
    interface Callback {
        /**
         * 当状态有变化时调用，参数为新的配置
         *
         * @param config 新的配置
         */
        void onViewConfigChange(ReadableMap config);

        /**
         * 页面渲染出来
         */
        void onAppear();

        /**
         * 页面消失
         */
        void onDisappear();
    }

    void addObserver(Callback callback);
}
