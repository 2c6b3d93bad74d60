/*
 * Starts the app's main screens: the React Native home page, other React Native apps by name,
 * manual login, the shop switcher, and any ARouter path with string extras. Most methods navigate
 * with a callback and finish the calling activity only in onArrival, once the target is reached,
 * while toSwitchShop finishes right after starting. When no activity is available, most methods do
 * nothing, but toSwitchShop shows a toast and startActivity passes the null straight to ARouter.
 */
package me.ele.saas.retail.router;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravel.ebai.baselib.MultiBundleActivity;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.util.AppUtils;

import java.util.Map;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.model.account.SessionMetaData;

public class NativeActivityDispatcher {

    public static void startHomeActivity(Activity activity, boolean finishActivity) {
        // without a caller activity, fall back to the top activity
        activity = activity == null ? AppLifecycleCallback.get().topActivity() : activity;
        if (activity != null) {
            // The home page receives the session metadata as its initial bundle, or an empty
            // bundle when the session manager returns null.
            SessionMetaData sessionMetaData = SessionDataManager.getInstance().getSessionMetaData();
            // A separate copy is needed because activity is reassigned above and so cannot be
            // captured by the anonymous callback.
            Activity lastActivity = activity;
            ERouter.getInstance().build("/react/default")
                    .withString("appName", "homePage")
                    .withBundle("initial", sessionMetaData != null ? sessionMetaData.toBundle() : Bundle.EMPTY)
                    .navigation(activity, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            if (finishActivity) {
                                lastActivity.finish();
                            }
                            // Runs after the optional finish, whether or not the caller asked to
                            // finish.
                            AppLifecycleCallback.get().clearActivities();
                        }
                    });
        }
    }


    /*
     * 启动手动登录界面
     * */
    public static void startManualLoginActivity(boolean finishActivity) {

        // Without a top activity the login screen is not opened at all.
        Activity activity = AppLifecycleCallback.get().topActivity();
        if (activity != null) {
            ERouter.getInstance().build("/login/manualLogin").navigation(activity, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    if (finishActivity) {
                        // RESULT_CANCELED is set before finishAffinity, which closes this activity
                        // and the ones below it in the task that share its affinity.
                        activity.setResult(Activity.RESULT_CANCELED);
                        activity.finishAffinity();
                    }
                }
            });
        }
    }

    public static void startReactNativeActivity(Activity activity, String appName) {
        if (activity != null) {
            // Opens the React Native page and leaves the caller running; the overload below can
            // finish it on arrival.
            ERouter.getInstance().build("/react/default")
                    .withString("appName", appName)
                    .navigation(activity, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {

                        }
                    });
        }
    }

    public static void startReactNativeActivity(Activity activity, String appName, boolean finishActivity) {
        if (activity != null) {
            ERouter.getInstance().build("/react/default")
                    .withString("appName", appName)
                    .navigation(activity, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            if (finishActivity) {
                                activity.finish();
                            }
                        }
                    });
        }
    }


    /**
     * 切换登录
     */
    public static void toSwitchShop(Activity activity, boolean finishActivity) {
        // The shop picker is a bundled React Native page opened by URL through
        // MultiBundleActivity, and the caller is finished at once rather than on arrival.
        if (activity != null) {
            // 跳转选择门店页
            MultiBundleActivity.start(activity,
                    "saasretail://rn?pageName=switchShop&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json&embeddedBundleName=saas-retail-bundles_basic-setting&args=%7B%22form%22%3A%22Login%22%7D", -1);
            if (finishActivity) {
                activity.finish();
            }
        } else {
            Toast.makeText(AppUtils.getApplicationContext(), "登录失败，退出app重试", Toast.LENGTH_SHORT).show();
        }
    }


    public static void startActivity(Activity activity, String path, Map<String, String> params) {
        Postcard postcard = ARouter.getInstance().build(path);
        // A null or empty map adds no extras, and each entry becomes one string extra under its
        // own key.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postcard.withString(entry.getKey(), entry.getValue());
            }
        }
        postcard.navigation(activity);
    }


    /**
     * Same as the overload above, but the caller's callback receives the navigation events.
     */
    public static void startActivity(Activity activity, String path, Map<String, String> params, NavCallback navCallback) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postcard.withString(entry.getKey(), entry.getValue());
            }
        }
        postcard.navigation(activity, navCallback);
    }

}
