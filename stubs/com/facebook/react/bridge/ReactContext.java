// Stand-in for React Native's com.facebook.react.bridge.ReactContext (react-android is not
// served). The stand-in engine runs no JavaScript: calls into JS modules are kept in order
// (getJSCalls) where a page's script would receive them, and invokeNativeMethod plays the
// script's part of calling a registered module's @ReactMethod.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** One call from native code into a JavaScript module. */
    public static class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return module + "." + method + java.util.Arrays.toString(args);
        }
    }

    private WeakReference<Activity> mCurrentActivity;
    /**
     * These are lists, so a listener added twice is called twice; React Native keeps these
     * listeners in sets.
     */
    private final List<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<JSCall> mJSCalls = new CopyOnWriteArrayList<>();
    private final ReactContext mJSTarget;

    public ReactContext(Context base) {
        super(base);
        mJSTarget = this;
    }

    protected ReactContext(Context base, ReactContext jsTarget) {
        super(base);
        mJSTarget = jsTarget;
    }

    // region native modules
    public void registerNativeModules(Collection<? extends NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getName(), module);
        }
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(mJSTarget.mNativeModules.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mJSTarget.mNativeModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }

    public NativeModule getNativeModule(String moduleName) {
        return mJSTarget.mNativeModules.get(moduleName);
    }

    /**
     * True once any native module is registered here; React Native instead asks whether its
     * catalyst instance exists and is not destroyed.
     */
    public boolean hasActiveReactInstance() {
        return !mJSTarget.mNativeModules.isEmpty();
    }

    /**
     * What the bridge does for a call from JavaScript: finds the module by name and its
     * {@link ReactMethod} by name and argument count, converts the arguments and invokes it.
     */
    public Object invokeNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("Native module " + moduleName + " is not registered");
        }
        Object[] jsArgs = args == null ? new Object[0] : args;
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getAnnotation(ReactMethod.class) == null
                    || method.getParameterTypes().length != jsArgs.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] converted = new Object[jsArgs.length];
            for (int i = 0; i < jsArgs.length; i++) {
                converted[i] = convertArgument(types[i], jsArgs[i]);
            }
            try {
                return method.invoke(module, converted);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
        }
        throw new IllegalArgumentException(moduleName + "." + methodName + " with " + jsArgs.length
                + " arguments is not a @ReactMethod");
    }

    private static Object convertArgument(Class<?> type, Object value) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null passed for a " + type + " argument");
            }
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        } else if (type == ReadableMap.class && value instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
            return Arguments.makeNativeMap(map);
        } else if (type == ReadableArray.class && value instanceof List) {
            return Arguments.makeNativeArray((List<?>) value);
        }
        return value;
    }
    // endregion

    // region JavaScript modules
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        final ReactContext target = mJSTarget;
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return jsInterface.getSimpleName();
                        }
                    }
                    target.mJSCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                    return null;
                });
    }

    /** The calls made into JavaScript so far, oldest first. */
    public List<JSCall> getJSCalls() {
        return new ArrayList<>(mJSTarget.mJSCalls);
    }
    // endregion

    // region host lifecycle
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // Unlike React Native, a listener added while the host is resumed gets no immediate
        // onHostResume; it waits for the next resume.
        mLifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        if (mJSTarget != this) {
            return mJSTarget.getCurrentActivity();
        }
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
    // endregion

    public void destroy() {
        for (NativeModule module : mNativeModules.values()) {
            module.invalidate();
        }
        mNativeModules.clear();
    }
}
