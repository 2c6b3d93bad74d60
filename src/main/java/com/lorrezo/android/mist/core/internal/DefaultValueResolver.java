/*
 * Catch-all resolver that reads a named property from any object by reflection. The name __this
 * returns the object itself. Otherwise a cached field or getter is used, then a public getX or isX
 * method is looked up, then a public field. Hits and misses are kept in static LRU caches keyed by
 * class name and property, so a member found missing is not searched again until its miss entry is
 * evicted. Failures other than a missing member are logged and yield null.
 */
package com.lorrezo.android.mist.core.internal;

import androidx.collection.LruCache;

import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

class DefaultValueResolver implements ValueResolver {

    private static final String THIS_KEY = "__this";
    
    private static final LruCache<String, Method> methodCache = new LruCache<>(64);

    private static final LruCache<String, String> noGetterCache = new LruCache<>(16);

    private static final String EMPTY = "";

    private static final LruCache<String, Field> fieldCache = new LruCache<>(32);

    private static final LruCache<String, String> noFieldCache = new LruCache<>(16);
    
    @Override
    public boolean canResolve(Object source, Class<?> clazz, String property) {
        return true;
    }

    @Override
    public Object resolve(Object source, Class<?> clazz, String property) {

        // For class com.a.Foo and property name, the key is "com.a.Foo[]name".
        String key = clazz.getName() + "[]" + property;

        if (THIS_KEY.equals(property)) {
            return source;
        }

        // first check field
        Field field = fieldCache.get(key);
        // A field is cached only after the getter search failed, so a cached field lets later
        // calls skip the getter lookups.
        if (field != null) {
            try {
                return field.get(source);
            } catch (Exception e) {
                KbdLog.w(e.getMessage());
                return null;
            }
        }

        // then check getter
        Method method = methodCache.get(key);

        if (method != null) {
            try {
                return PrivacyApi.invoke(method, source);
            } catch (Exception e) {
                KbdLog.w(e.getMessage());
                return null;
            }
        }

        String missMethodCache = noGetterCache.get(key);

        // if haven't cached
        if (missMethodCache != EMPTY) {
            // first record, get method
            try {
                String getterPrefix = "get";
                // For property "title" this tries getTitle, then isTitle; an empty property throws
                // StringIndexOutOfBoundsException, which is logged and returns null.
                method = clazz.getMethod(getterPrefix + Character.toUpperCase(property.charAt(0)) + property.substring(1));
                // cache method
                methodCache.put(key, method);
                return PrivacyApi.invoke(method, source);
            } catch (NoSuchMethodException e) {
                // ignore
            } catch (Exception e) {
                KbdLog.w(e.getMessage());
                return null;
            }

            // if not found, get again
            try {
                String isPrefix = "is";
                method = clazz.getMethod(isPrefix + Character
                        .toUpperCase(property.charAt(0)) + property.substring(1));
                // cache method
                methodCache.put(key, method);
                return PrivacyApi.invoke(method, source);
            } catch (NoSuchMethodException e) {
                // Records that neither getter exists, so later calls go straight to the field
                // lookup.
                noGetterCache.put(key, EMPTY);
            } catch (Exception e) {
                KbdLog.w(e.getMessage());
                return null;
            }
        }

        // no getter, fall back to a public field
        if (noFieldCache.get(key) != EMPTY) {
            try {
                field = clazz.getField(property);
                fieldCache.put(key, field);
                return field.get(source);
            } catch (NoSuchFieldException e) {
                // Records the missing field, so later calls for this key return null without any
                // reflection.
                noFieldCache.put(key, EMPTY);
                return null;
            } catch (Exception e) {
                KbdLog.w(e.getMessage());
                return null;
            }
        }
        
        return null;
    }
}
