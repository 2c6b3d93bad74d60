/*
 * Reports whether the app may post notifications by asking AppOpsManager, through reflection,
 * about the notification operation; NaiveToast draws through the WindowManager itself whenever
 * this returns false.
 */
package me.ele.naivetoast;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;

public class NotificationUtils {

    private static final String CHECK_OP_METHOD = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_KEY = "OP_POST_NOTIFICATION";

    public static boolean isNotificationEnabled(Context context) {
        // Before KitKat no check is made and the answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        } else {
            context = context.getApplicationContext();

            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            ApplicationInfo appInfo = context.getApplicationInfo();
            String packageName = context.getPackageName();
            int uid = appInfo.uid;

            try {
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_METHOD, Integer.TYPE, Integer.TYPE, String.class);
                // OP_POST_NOTIFICATION is a static int field, so the argument passed to get is
                // ignored.
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_KEY);

                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // checkOpNoThrow is called through PrivacyApi.invoke with the manager as receiver;
                // only MODE_ALLOWED counts as enabled.
                return ((Integer) PrivacyApi.invoke(checkOpNoThrowMethod, ops, value, uid, packageName)) == AppOpsManager.MODE_ALLOWED;
            } catch (Throwable e) {
                // Any failure, whether a missing method or field or the call itself, is printed
                // and treated as disabled.
                e.printStackTrace();
            }
            return false;
        }
    }
}
