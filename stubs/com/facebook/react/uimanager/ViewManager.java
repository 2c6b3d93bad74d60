// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (react-android is not
// served): makes a native view for a JS component and applies its @ReactProp properties.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext, ReadableMap props) {
        T view = createViewInstance(reactContext);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator iterator = props.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            Method setter = findSetter(key);
            if (setter == null) {
                continue;
            }
            Class<?> type = setter.getParameterTypes()[1];
            Object value;
            if (props.isNull(key)) {
                // Null gives zero or false here; React Native uses the default set on @ReactProp.
                value = type.isPrimitive() ? defaultOf(type) : null;
            } else if (type == ReadableMap.class) {
                value = props.getMap(key);
            } else if (type == String.class) {
                value = props.getString(key);
            } else if (type == boolean.class || type == Boolean.class) {
                value = props.getBoolean(key);
            } else if (type == int.class || type == Integer.class) {
                value = props.getInt(key);
            } else if (type == float.class || type == Float.class) {
                value = (float) props.getDouble(key);
            } else if (type == double.class || type == Double.class) {
                value = props.getDouble(key);
            } else {
                value = props.toHashMap().get(key);
            }
            try {
                setter.invoke(this, view, value);
            } catch (Exception e) {
                throw new RuntimeException("Error while updating property '" + key + "' of a view managed by: " + getName(), e);
            }
        }
    }

    private Method findSetter(String propName) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName) && method.getParameterTypes().length == 2) {
                return method;
            }
        }
        return null;
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        return 0;
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
