/*
 * Gates SoPatchLauncher behind the NEED_SO_PATCH switch across two startup phases. initPart1 sets
 * the global context and loads the switch into Switcher from the "AdaLace" preferences written by
 * SoPatchOrangeLauncher. initPart2 starts the config subscription and the launcher's second phase,
 * and notifyFromUpdate forwards versions. initPart1 must come first, because the listener needs
 * its context.
 */
package com.taobao.android.sopatch.tb.env;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.common.Switcher;
import com.taobao.android.sopatch.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class TBSoPatchLauncher {

    /**
     * A single shared instance, so both phases and notifyFromUpdate act on the same launcher.
     */
    private final static SoPatchLauncher launcher = new SoPatchLauncher();

    public static void initPart1(Application application, Map<String, Object> params) {
        long start = SystemClock.uptimeMillis();
        Global.instance().setContext(application);
        Map<String, String> switchConfig = new HashMap<>();

        SharedPreferences sharedPreferences = application.getSharedPreferences("AdaLace", Context.MODE_PRIVATE);
        try {
            // With nothing stored, the string "true" is used, so patching stays on until a config
            // update stores another value.
            String needSoPatch = sharedPreferences.getString("NEED_SO_PATCH", "true");
            Logger.e("needSoPatch", needSoPatch);
            switchConfig.put("NEED_SO_PATCH", needSoPatch);
            Switcher.update(switchConfig);
        } catch (Exception e) {
            Logger.printThrowable(e);
        }

        if (Switcher.value("NEED_SO_PATCH", false)) {
            launcher.initPart1(application, params);
        }
        Logger.e("SoLoader", "init duration", SystemClock.uptimeMillis() - start);
    }

    public static void initPart2() {
        //解析orange数据
        new SoPatchOrangeLauncher().init();

        // The switch is read again rather than cached, so this phase follows the current Switcher
        // value.
        if (Switcher.value("NEED_SO_PATCH", false)) {
            launcher.initPart2();
        }
    }

    public static void notifyFromUpdate(String soVersion) {
        // Null or empty versions are dropped before reaching the launcher.
        if (Switcher.value("NEED_SO_PATCH", false) && !TextUtils.isEmpty(soVersion)) {
            launcher.notifyFromUpdate(soVersion);
        }
    }
}
