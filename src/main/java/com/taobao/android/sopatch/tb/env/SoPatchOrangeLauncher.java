/*
 * Subscribes to the SoPatch group of OrangeConfig. On each update it pushes the whole group into
 * Switcher and mirrors it into the "AdaLace" preferences file. init reads the group once, then
 * registers the listener. TBSoPatchLauncher.initPart1 reads NEED_SO_PATCH back from those stored
 * preferences on a later start, before this launcher runs.
 */
package com.taobao.android.sopatch.tb.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.common.Switcher;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class SoPatchOrangeLauncher {
    private static final String tag = "SoPatchOrangeLauncher";
    private static final String configGroup = "SoPatch";


    public void init() {
        OrangeConfig.getInstance().getConfigs(configGroup);
        OrangeConfig.getInstance().registerListener(new String[]{configGroup}, new OrangeListener(), true);
    }

    private static class OrangeListener implements OConfigListener {

        /**
         * The namespace and map passed in are ignored and the group is fetched again. A null or
         * empty result leaves Switcher and the stored preferences untouched.
         */
        @Override
        public void onConfigUpdate(String namespace, Map<String, String> configs) {
            //订阅开关
            configs = OrangeConfig.getInstance().getConfigs(configGroup);
            if (configs != null && configs.size() > 0) {
                saveConfigs(configs);
            }
        }


        /**
         * A ClassCastException from Switcher.update is only logged, so the values are still
         * persisted below.
         */
        private void saveConfigs(Map<String, String> configs) {
            try {
                Switcher.update(configs);
                Logger.d("orange" , configs);
            } catch (ClassCastException e) {
                Logger.throwException(e);
            }

            // The context comes from Global, which TBSoPatchLauncher.initPart1 sets, so that must
            // run before initPart2 starts this listener.
            Context context = Global.instance().context();
            SharedPreferences sharedPreferences = context.getSharedPreferences("AdaLace",
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Each key is written on its own. A failing entry is logged and skipped, and stored
            // keys absent from configs are kept.
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                try {
                    editor.putString(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    Logger.throwException(e);
                }
            }

            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();
        }
    }
}
