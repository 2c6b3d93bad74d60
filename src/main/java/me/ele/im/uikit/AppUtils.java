/*
 * Static helpers for the chat UI that resolve the application context through AppContext, supply
 * fallback defaults, and decide whether the current process is the app's main one. Two lazily
 * filled static caches, the profile image quality and the message action list, are shared by all
 * callers without locking. The main-process checks compare a process name with the package name.
 * isOldMainProcess finds that name in the running-process list. isNewMainProcess and
 * getCurrentProcessName try Application.getProcessName on API 28+, then reflection on
 * ActivityThread, then TbAppUtils.getMyProcessNameByCmdline.
 */
package me.ele.im.uikit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMClient;
import me.ele.im.base.utils.AppContext;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.message.window.EIMAPI;

import p.r.o.x.y.PrivacyApi;

public class AppUtils {

    /**
     * Public and mutable: once any code assigns it, getProfileQuality returns that value instead
     * of computing one.
     */
    public static EIMImageLoaderAdapter.Quality QUALITY_PROFILE;
    /**
     * Built on the first enabled call of getEIMAPIList and then reused; nothing here resets it.
     */
    private static List<EIMAPI> EIMAPIS;

    /**
     * Prefers the loader registered with BaseIMActivity. Otherwise it returns a fresh adapter
     * whose loadImage does nothing, so callers get a non-null loader and images simply stay
     * unloaded.
     */
    public static final EIMImageLoaderAdapter getImageLoader() {
        if (BaseIMActivity.getImageLoader() != null) {
            return BaseIMActivity.getImageLoader();
        } else {
            return new EIMImageLoaderAdapter() {
                @Override
                public void loadImage(String url, ImageView imageView, Quality defaultQuality, int placeholderResId) {
                    // 不做任何处理
                }
            };
        }
    }

    /**
     * Computes a square quality from 40 dp passed through Utils.dp2px on first use and caches it.
     * AppContext must already hold a context on that first call, and later density changes are not
     * picked up.
     */
    public static EIMImageLoaderAdapter.Quality getProfileQuality() {
        if (QUALITY_PROFILE == null) {
            int dp40 = Utils.dp2px(AppContext.singleton().getContext(), 40);
            QUALITY_PROFILE = new EIMImageLoaderAdapter.Quality(dp40, dp40);
        }
        return QUALITY_PROFILE;
    }

    public static Context getContext() {
        return AppContext.singleton().getContext();
    }

    public static void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null counts as inactive, and an Activity is active only while it is neither finishing nor
     * destroyed. Any other Context, such as the application context, is treated as active.
     */
    public static boolean isActive(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isShowMsgLongClickWindow() {
        return EIMClient.isShowMsgLongClickWindow();
    }

    /**
     * The client flag is read on every call, so the result can turn null even after the list was
     * built. When the flag is enabled, every caller receives the same ArrayList instance, so a
     * change made by one caller is seen by all later callers.
     */
    public static List<EIMAPI> getEIMAPIList() {
        if (isShowMsgLongClickWindow()) {
            if (EIMAPIS == null) {
                ArrayList<EIMAPI> eimapis = new ArrayList<>();
                eimapis.add(EIMAPI.RECALL);
                eimapis.add(EIMAPI.COPY);
                eimapis.add(EIMAPI.TRANSMIT);
                eimapis.add(EIMAPI.SPEECH_RECOGNITION);
                eimapis.add(EIMAPI.CUSTOM);
                EIMAPIS = eimapis;
            }
            return EIMAPIS;
        } else {
            return null;
        }
    }

    /**
     * Takes the entry whose pid equals this process's pid from the list returned by
     * PrivacyApi.getRunningAppProcesses and compares its name with the package name. A null
     * context, a missing ActivityManager, a null list, no matching pid or any exception all give
     * false.
     */
    public static boolean isOldMainProcess(Context context) {
        try {
            if (context == null) {
                Log.e("isMainProcess", "context 不能为空");
                return false;
            } else {
                context = context.getApplicationContext();
                // "activity" is the value of Context.ACTIVITY_SERVICE.
                ActivityManager am = ((ActivityManager) context.getSystemService("activity"));
                if (am == null) {
                    return false;
                }

                List<ActivityManager.RunningAppProcessInfo> processList = PrivacyApi.getRunningAppProcesses(am);
                if (processList == null) {
                    return false;
                } else {
                    int pid = Process.myPid();

                    for (ActivityManager.RunningAppProcessInfo info : processList) {
                        if (info.pid == pid) {
                            return info.processName.equals(context.getPackageName());
                        }
                    }

                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when a non-empty process name was found and it equals the package name.
     */
    public static boolean isNewMainProcess(Context context) {
        boolean isMainProcess = false;
        try {
            String processName;
            if (context == null) {
                Log.e("isMainProcess", "context 不能为空");
                return false;
            }
            String packageName = context.getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = null;
            }
            // Reached below API 28, or when Application.getProcessName returned nothing.
            if (TextUtils.isEmpty(processName)) {
                try {
                    Class cls = Class.forName("android.app.ActivityThread");
                    // Below JELLY_BEAN_MR2 the reflected method is currentPackageName instead of
                    // currentProcessName.
                    Method cpn = cls.getDeclaredMethod((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? "currentProcessName" : "currentPackageName");
                    processName = (String) PrivacyApi.invoke(cpn, null);
                } catch (Throwable throwable) {
                    // If reflection fails, the finally block still fills processName. The rethrown
                    // exception then skips the comparison below, and the outer catch makes the
                    // method return false.
                    throw new RuntimeException(throwable);
                } finally {
                    if (TextUtils.isEmpty(processName)) {
                        processName = TbAppUtils.getMyProcessNameByCmdline();
                    }
                }
            }
            if (packageName != null && !TextUtils.isEmpty(processName) && packageName.equals(processName)) {
                isMainProcess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMainProcess;
    }

    /**
     * Uses the same lookup order as isNewMainProcess, starting from an empty string.
     */
    public static String getCurrentProcessName() {
        String processName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
            if (TextUtils.isEmpty(processName)) {
                try {
                    Class cls = Class.forName("android.app.ActivityThread");
                    Method cpn = cls.getDeclaredMethod((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? "currentProcessName" : "currentPackageName");
                    processName = (String) PrivacyApi.invoke(cpn, null);
                } catch (Throwable throwable) {
                    // Here the value set in finally survives, because the outer catch only prints
                    // the exception. The method still returns whatever the fallback produced.
                    throw new RuntimeException(throwable);
                } finally {
                    if (TextUtils.isEmpty(processName)) {
                        processName = TbAppUtils.getMyProcessNameByCmdline();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }
}
