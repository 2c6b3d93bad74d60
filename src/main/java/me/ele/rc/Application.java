package me.ele.rc;

import android.content.Context;

import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

/**
 * A convince util class for get application context.
 */
public class Application {
    private static Context applicationContext;

    /**
     * @return the application's context or null if cannot get it.
     */
    public static Context getApplicationContext() {
        // Only a non-null context is cached, so a failed lookup is retried on every call instead
        // of being remembered.
        if (applicationContext != null) {
            return applicationContext;
        }
        Context applicationContext = null;
        try {
            final Method method = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication");
            // The result is stored in both the static cache and the local variable so the method
            // returns it directly; any reflection failure leaves both null.
            Application.applicationContext = applicationContext = (Context) PrivacyApi.invoke(method, null, (Object[]) null);
        } catch (Exception e) {
        }
        return applicationContext;
    }

    private Application() {
    }

}
