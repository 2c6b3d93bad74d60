/*
 * Hooks an activity's window so its touch and key events reach the monitor's window-event
 * dispatcher with a timestamp. addWindowProxy replaces the window callback with a proxy driven by
 * WindowCallbackProxy and registers this collector as its listener; the proxy then calls
 * dispatchTouchEvent or dispatchKeyEvent here, which pass the event on together with the activity.
 * removeProxy only detaches the listener.
 */
package com.taobao.monitor.impl.data.windowevent;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.taobao.monitor.impl.common.APMContext;
import com.taobao.monitor.impl.trace.DispatcherManager;
import com.taobao.monitor.impl.trace.IDispatcher;
import com.taobao.monitor.impl.trace.WindowEventDispatcher;
import com.taobao.monitor.impl.util.TimeUtils;

import java.lang.reflect.Proxy;

public class WindowEventCollector implements WindowCallbackProxy.DispatchEventListener{
    private final Activity activity;
    private WindowEventDispatcher dispatcher = null;
    private WindowCallbackProxy windowProxy;

    public WindowEventCollector(Activity activity) {
        this.activity = activity;
        // Looked up once; if the registered dispatcher is missing or of another type, the field
        // stays null and both dispatch methods rely on the isEmpty check.
        IDispatcher dispatcher = APMContext.getDispatcher("WINDOW_EVENT_DISPATCHER");
        if (dispatcher instanceof WindowEventDispatcher) {
            this.dispatcher = (WindowEventDispatcher) dispatcher;
        }
    }

    public WindowEventCollector addWindowProxy() {
        if (activity == null) {
            return this;
        }
        final Window window = activity.getWindow();
        if (window != null) {
            // Once a proxy exists, further calls do nothing, so one collector wraps the window at
            // most once.
            if (windowProxy == null) {
                final Window.Callback callback = window.getCallback();
                // A window without a callback is left alone, since the proxy would have nothing to
                // forward to.
                if (callback != null) {
                    windowProxy = new WindowCallbackProxy(callback);
                    try {
                        // The proxy implements only Window.Callback and is defined in this class's
                        // class loader.
                        window.setCallback((Window.Callback) Proxy.newProxyInstance(this.getClass().getClassLoader(),
                                new Class[]{Window.Callback.class}, windowProxy));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    windowProxy.addListener(this);
                }
            }
        }
        return this;
    }

    public void removeProxy() {
        if (windowProxy != null) {
            windowProxy.removeListener(this);
            // The proxy stays installed as the window's callback and keeps forwarding; a later
            // addWindowProxy would wrap that proxy in a second one.
            windowProxy = null;
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        if (!DispatcherManager.isEmpty(dispatcher)) {
            // The time is taken when the proxy reports the event, before the window itself handles
            // it.
            dispatcher.onTouch(activity, event, TimeUtils.currentTimeMillis());
        }
    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {
        if (!DispatcherManager.isEmpty(dispatcher)) {
            dispatcher.onKey(activity, event, TimeUtils.currentTimeMillis());
        }
    }
}
