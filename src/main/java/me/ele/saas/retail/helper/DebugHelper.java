package me.ele.saas.retail.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calriria.debugger.event.DebugEvent;
import com.valravel.ebai.data.SettingsManager;

import me.ele.saas.retail.BuildConfig;

/**
 * 调试包专用：启动时套用调试面板选的环境，页面上可打开调试面板；正式包什么都不做
 */
public class DebugHelper {

    /**
     * Works in debug builds only. An environment chosen in the debug panel sets myEnvironmentType
     * to 3 for PRE and to 2 for any other choice. An empty choice leaves the setting untouched.
     */
    public static void initDebugEnv() {
        if (!BuildConfig.DEBUG) {
            return;
        }
        String env = DebugEvent.instance(null).getConfig().get(DebugEvent.KEY_ENV);
        if (!TextUtils.isEmpty(env)) {
            SettingsManager.getInstance().putInt("myEnvironmentType", DebugEvent.PRE.equals(env) ? 3 : 2);
        }
    }

    public static void openDebugger(Activity activity) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        Intent intent = new Intent();
        // Started by class name, so the debugger activity is looked up only at run time.
        intent.setClassName(activity, "com.calriria.debugger.DebuggerActivity");
        activity.startActivity(intent);
    }
}
