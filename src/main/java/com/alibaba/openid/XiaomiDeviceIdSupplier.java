/*
 * Calls getOAID(Context) through reflection on a platform class, returning null when setup or the
 * call fails.
 */
package com.alibaba.openid;

import android.content.Context;

import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

class XiaomiDeviceIdSupplier implements IDeviceIdSupplier {

    /**
     * These fields are static, so every instance shares whatever the most recent constructor
     * managed to set.
     */
    private static Class<?> idProviderClass;
    private static Object idProvider;
    private static Method getOaidMethod;

    public XiaomiDeviceIdSupplier(){
        try {
            idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            idProvider = idProviderClass.newInstance();
            getOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getOAID(Context context) {
        return invokeOaidMethod(context, getOaidMethod);
    }

    private static String invokeOaidMethod(Context context, Method method) {
        String id = null;
        // A null here means setup failed, so the call is skipped.
        if (idProvider == null || method == null) {
            return id;
        }
        try {
            Object obj = PrivacyApi.invoke(method, idProvider, context);
            if (obj != null) {
                // A non-String result would throw here; the catch turns that into null.
                id = (String) obj;
            }
        } catch (Exception ignored) {
        }
        return id;
    }
}
