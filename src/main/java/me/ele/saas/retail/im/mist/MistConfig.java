/*
 * Configures the Mist SDK with local provider implementations: create fills each provider slot of
 * the inherited Config that is still null, and MistInitManager hands the result to MistCore. Most
 * providers are stubs returning null, false or nothing. The resource provider dispatches by
 * resource type to a per-type provider, with only images registered, and the logger maps Android
 * log levels onto android.util.Log under one tag.
 */
package me.ele.saas.retail.im.mist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistDexOptimizer;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.im.mist.action.MistImageResProvider;

public class MistConfig extends Config {

    /**
     * Only null slots are filled, so any provider assigned before create is kept; create must run
     * before the config is handed to MistCore, as MistInitManager.init does.
     */
    public void create() {
        if (this.clientInfoProvider == null)
            this.clientInfoProvider = new MistClientInfoProvider();
        if (this.resProvider == null)
            this.resProvider = new MistResProvider();
        if (this.encryptProvider == null)
            this.encryptProvider = new MistEncryptProvider();
        if (this.monitor == null)
            this.monitor = new MistMonitor();
        if (this.logger == null)
            this.logger = new MistLogger();
    }

    /**
     * Always reports debug mode, whatever the build.
     */
    public boolean isDebug() {
        return true;
    }

    public static class MistClientInfoProvider implements ClientInfoProvider {

        @Override
        public String getClientVersion() {
            return null;
        }

        @Override
        public MistDexOptimizer getMistDexOptimizer() {
            return null;
        }

        @Override
        public boolean executeUrl(Context context, String s) {
            return false;
        }

        @Override
        public void openPage(Context context, String s, Map map, Object o) {
        }

        public Object readConfigByKey(String s) {
            return null;
        }

        /**
         * Returns the context stored by MistInitManager.init; it stays null until that assignment
         * runs, which happens after MistCore.init.
         */
        @Override
        public Context getApplicationContext() {
            return MistInitManager.getAppContext();
        }

        @Override
        public Context getCurrentActivity() {
            return null;
        }

        @Override
        public ClassLoader getClassLoader(Env env) {
            return null;
        }
    }

    public static class MistEncryptProvider implements EncryptProvider {
        public String encryptToText(String s, String s1) {
            return null;
        }
    }

    public static class MistResProvider implements ResProvider {

        /**
         * Keyed by the type argument of each call; only the "image" type is registered, in the
         * constructor.
         */
        final Map<String, ResProvider> providers = new HashMap<>();

        public MistResProvider() {
            providers.put("image", new MistImageResProvider());
        }

        /**
         * A type with no registered provider is ignored and the callback is never invoked;
         * obtainRemote behaves the same way.
         */
        @Override
        public void obtainLocal(String type, ResParam params, Callback callback, boolean createTemp) {
            ResProvider resProvider = providers.get(type);
            if (resProvider != null) {
                resProvider.obtainLocal(type, params, callback, createTemp);
            }
        }

        @Override
        public void obtainRemote(String type, ResParam params, Callback callback, boolean useCache) {
            ResProvider resProvider = providers.get(type);
            if (resProvider != null) {
                resProvider.obtainRemote(type, params, callback, useCache);
            }
        }

        @Override
        public void saveResource(String type, ResParam params, Callback callback, boolean remoteTemp) {

        }

        @Override
        public HashMap<String, Object> queryCacheInfo(String type, ResParam params) {
            return providers.get(type).queryCacheInfo(type, params);
        }

        @Override
        public int[] obtainCdnSize(int width, int height) {
            // Returns an empty array regardless of width and height.
            return new int[0];
        }
    }

    public static class MistMonitor implements Monitor {
        public void monitor(String s, String s1, Object o, Map map, String... strings) {
        }
    }

    public static class MistLogger implements Logger {

        private static final String logTag = "LMagex.MistSDK";

        @Override
        public void log(int level, String msg, Throwable throwable) {

            // Skips logging only when msg is empty and no throwable is given; the throwable is not
            // passed to Log, so it matters only for this check.
            if (TextUtils.isEmpty(msg) && throwable == null) {
                return;
            }
            // Levels other than these five, such as Log.ASSERT, are not logged.
            switch (level) {
                case Log.ERROR: {
                    Log.e(logTag, "log: " + msg);
                    break;
                }
                case Log.WARN: {
                    // Warnings containing "There's no action define" are dropped; a null msg is
                    // still logged as "log: null".
                    if (msg == null || !msg.contains("There's no action define")) {
                        Log.w(logTag, "log: " + msg);
                    }
                    break;
                }
                case Log.INFO: {
                    Log.i(logTag, "log: " + msg);
                    break;
                }
                case Log.DEBUG: {
                    Log.d(logTag, "log: " + msg);
                    break;
                }
                case Log.VERBOSE: {
                    Log.v(logTag, "log: " + msg);
                    break;
                }
            }
        }
    }

}
