/*
 * Reaches the hidden android.os.SystemProperties get and set methods through reflection. It looks
 * them up once on first use and calls them as static methods with a null receiver through
 * PrivacyApi.invoke. Any lookup or call failure is swallowed: get then returns defaultValue and
 * set does nothing.
 */
package com.valravel.ebai.netdiagnose.utils;

import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

public class SystemPropertiesUtils {
    private static Method getPropertyMethod = null;
    private static Method setPropertyMethod = null;
    private static boolean isReflectInited = false;

    public static String get(String key,String defaultValue) {
        init();
        if(getPropertyMethod != null) {
            try {
                return (String)PrivacyApi.invoke(getPropertyMethod, null,
                        key, defaultValue);
            } catch (Throwable e) {

            }
        }
        return defaultValue;
    }

    private static void init() {
        if (!isReflectInited) {
            // The flag is set before the lookup, so a failed lookup is never retried and both
            // methods stay null for the life of the process.
            isReflectInited = true;
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                setPropertyMethod = clazz.getDeclaredMethod("set",String.class,String.class);
                setPropertyMethod.setAccessible(true);

                getPropertyMethod = clazz.getDeclaredMethod("get",
                        String.class, String.class);
                getPropertyMethod.setAccessible(true);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void set(String key,String value) {
        init();
        if(setPropertyMethod != null) {
            try {
                PrivacyApi.invoke(setPropertyMethod, null, key, value);
            } catch (Throwable e) {
            }
        }
    }
}
