/*
 * Wraps a window's callback in a dynamic proxy handler that reports each touch and key event to
 * registered listeners and then passes every call on to the wrapped callback. Listeners run first,
 * in registration order, so they see an event before the window handles it; other callback methods
 * pass straight through.
 */
package com.taobao.monitor.impl.data.windowevent;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import p.r.o.x.y.PrivacyApi;

public class WindowCallbackProxy implements InvocationHandler {

    /**
     * The window's original callback; every proxied call is handed on to it.
     */
    private final Window.Callback callback;
    /**
     * Kept in insertion order with duplicates allowed, so a listener added twice is notified twice
     * and remove drops only its first occurrence.
     */
    final List<DispatchEventListener> listeners = new ArrayList<>(2);


    WindowCallbackProxy(Window.Callback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Matching is by method name alone, so any method with these names whose first argument
        // has the matching event type is reported.
        String methodName = method.getName();

        if ("dispatchTouchEvent".equals(methodName)) {
            // A proxied call with no arguments arrives with args null, hence the guard before
            // reading the first one.
            if (args != null && args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof MotionEvent) {
                    for (DispatchEventListener listener : listeners) {
                        listener.dispatchTouchEvent((MotionEvent) arg);
                    }
                }
            }
        } else if ("dispatchKeyEvent".equals(methodName)) {
            if (args != null && args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof KeyEvent) {
                    for (DispatchEventListener listener : listeners) {
                        listener.dispatchKeyEvent((KeyEvent) arg);
                    }
                }
            }
        }
        // After the listeners run, the same method and arguments go to PrivacyApi.invoke with the
        // wrapped callback, and its result becomes the proxy's return value.
        try {
            return PrivacyApi.invoke(method, callback, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When forwarding throws, the error is printed and the caller gets null.
        return null;
    }

    public void addListener(DispatchEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DispatchEventListener listener) {
        listeners.remove(listener);
    }

    public interface DispatchEventListener {
        void dispatchTouchEvent(MotionEvent event);

        void dispatchKeyEvent(KeyEvent event);
    }
}
