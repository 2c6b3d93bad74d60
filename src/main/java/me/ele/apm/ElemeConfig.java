/*
 * Mirrors selected remote configuration values into app-private SharedPreferences so they can be
 * read synchronously later. registerApmListener subscribes once to the orange namespace. Each
 * update is handed to the ElemeGlobal background handler, which reads the namespace's current
 * configs and stores the value of every watched key. loadOrangeValue reads a stored value back,
 * returning an empty string when there is no context or the key was never stored. Both reading and
 * writing need ElemeGlobal to have been given a context.
 */
package me.ele.apm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ElemeConfig {

    private static final String ORANGE_NAMESPACE = "android_ele_apm";
    private static final String SP_NAME = "android_ele_apm_sp";
    private static final String DEFAULT_VALUE = "";

    public static final String KEY_STOP_PROCESSOR_INDEPENDENCE_THREAD_DOWNGRADE
            = "stop_processor_independence_thread_downgrade";
    public static final String VALUE_TRUE = "1";

    private static List<String> watchedKeys = new ArrayList<>();
    static {
        watchedKeys.add(KEY_STOP_PROCESSOR_INDEPENDENCE_THREAD_DOWNGRADE);
    }

    private static final AtomicBoolean registered = new AtomicBoolean(false);

    public static void registerApmListener() {
        // compareAndSet lets only the first call register, so repeated or concurrent calls add no
        // duplicate listeners.
        if (registered.compareAndSet(false, true)) {
            registerOrangeListener(ElemeConfig.watchedKeys);
        }
    }

    private static void registerOrangeListener(final List<String> orangeKeys) {
        if (orangeKeys == null || orangeKeys.size() == 0) {
            return;
        }

        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAMESPACE},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String namespace, Map<String, String> configs) {
                        // The callback's configs argument is not used; the namespace's full
                        // current config is re-read on the background thread instead.
                        ElemeGlobal.instance().handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> uploadConfigs = OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
                                for (String key : orangeKeys) {
                                    if (TextUtils.isEmpty(key)) {
                                        continue;
                                    }
                                    String value = uploadConfigs.get(key);
                                    if (ApmDynamicLog.logOpen()) {
                                        ApmDynamicLog.getInstance().v("ElemeConfig", Pair.create(key, value));
                                    }
                                    saveValue(key, value);
                                }
                            }
                        });
                    }
                }, true);

    }

    private static void saveValue(String key, String value) {
        Context context = ElemeGlobal.instance().context();
        // Without a context the update is dropped, not queued.
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }


    public static String loadOrangeValue(String orangeKey) {
        Context context = ElemeGlobal.instance().context();
        if (context == null) {
            return DEFAULT_VALUE;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(orangeKey,
                DEFAULT_VALUE);
    }
}
