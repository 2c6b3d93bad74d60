/*
 * Sets up the privacy monitoring library as a process-wide singleton and turns privacy events into
 * log records. The constructor probes which optional libraries are present at runtime. init stores
 * the application, loads PrivacyConfig and, depending on config flags and those probes, registers
 * the app-op collector and the WindVane plugin. Other code reports events through notifyListener,
 * which hands them to the current listener. The default LogEventListener adds host data from the
 * optional PrivacyDataCallback and writes each event to logcat, TLog or APFAnswers as the config
 * allows.
 */
package me.ele.privacycheck;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

import me.ele.privacycheck.plugin.PrivacyCenterPlugin;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

/**
 * Manage instantiation of custom classes and callbacks.
 */
public class PrivacyManager {
    private static final String TAG = "privacy";
    private static final String MONITOR_CATEGORY = "monitor";
    /**
     * Created eagerly, so the library probes in the constructor run once, when the class loads.
     */
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    /**
     * Null until init runs; getApplication throws while it is null.
     */
    private Application application;
    private PrivacyDataCallback dataCallback;
    private boolean debugEnabled = false;
    @NonNull
    private final PrivacyConfig config = new PrivacyConfig();
    @NonNull
    private PrivacyEventListener eventListener = new LogEventListener();
    /**
     * These four flags are set once in the constructor and read later to skip calls into libraries
     * that are missing at runtime.
     */
    private boolean orangeSupported;
    private boolean windvaneSupported;
    private boolean tlogSupported;
    private boolean apfAnswersSupported;

    @NonNull
    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    private PrivacyManager() {
        // Touching the class literal fails with NoClassDefFoundError when the library is not on
        // the runtime classpath. The name itself is discarded; only the probe matters.
        try {
            final String name = OrangeConfig.class.getName();
            orangeSupported = true;
        } catch (NoClassDefFoundError error) {
            orangeSupported = false;
        }

        try {
            final String name = WVPluginManager.class.getName();
            windvaneSupported = true;
        } catch (NoClassDefFoundError error) {
            windvaneSupported = false;
        }

        try {
            final String name = TLog.class.getName();
            tlogSupported = true;
        } catch (NoClassDefFoundError error) {
            tlogSupported = false;
        }

        try {
            final String name = APFAnswers.class.getName();
            apfAnswersSupported = true;
        } catch (NoClassDefFoundError error) {
            apfAnswersSupported = false;
        }
    }

    @NonNull
    public PrivacyManager init(@NonNull Application application) {
        return init(application, false);
    }

    @NonNull
    public PrivacyManager init(@NonNull Application application, boolean debug) {
        this.application = application;
        this.debugEnabled = debug;

        // Debug mode switches every feature flag on before loadConfig runs.
        if (debug) {
            config.isDeviceEnable = true;
            config.isMonitorEnable = true;
            config.isSlsEnable = true;
            config.isStackEnable = true;
            config.isPermissionEnable = true;
            config.isTlogEnable = true;
            config.isPrivacyCenterEnable = true;
            config.isAppopsCollectorEnable = true;
        }

        config.loadConfig(application);
        // Listening for config changes depends on Orange, so it is skipped when that probe failed.
        if (orangeSupported) {
            config.registerConfigureListener(application);
        } else {
            Log.w(TAG, "Orange not supported, skip.");
        }

        // The app-op collector is registered only when monitoring, SLS and the app-ops switch are
        // all on. It calls getApplication, which works here because the application was stored
        // above.
        if (config.isMonitorEnable) {
            if (config.isSlsEnable) {
                if (config.isAppopsCollectorEnable) {
                    PrivacyOpCollector.register();
                }
            }
        }

        // The JS bridge plugin needs both the privacy-center flag and WindVane on the classpath.
        if (config.isPrivacyCenterEnable) {
            if (windvaneSupported) {
                PrivacyCenterPlugin.register();
            } else {
                Log.w(TAG, "Windvane not supported, skip.");
            }
        }

        return this;
    }

    @NonNull
    public Application getApplication() {
        // Any call before init, including one from PrivacyOpCollector, fails here instead of
        // returning null.
        if (null == application) {
            throw new IllegalStateException(
                "The PrivacyManager.getInstance().init method has not been called to initialize the application object");
        }
        return application;
    }

    @NonNull
    public PrivacyConfig getConfig() {
        return this.config;
    }

    @Nullable
    public PrivacyDataCallback getDataCallback() {
        return dataCallback;
    }

    @NonNull
    public PrivacyManager setDataCallback(@Nullable PrivacyDataCallback dataCallback) {
        this.dataCallback = dataCallback;
        return this;
    }

    @Nullable
    public PrivacyEventListener getEventListener() {
        return eventListener;
    }

    @NonNull
    public PrivacyManager setEventListener(@Nullable PrivacyEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    /**
     * Listener errors are caught as Throwable and logged, so a failing listener does not propagate
     * into the code that reported the event.
     */
    public void notifyListener(@NonNull PrivacyEvent event) {
        if (eventListener != null) {
            try {
                eventListener.listen(event);
            } catch (Throwable e) {
                Log.e(TAG, "handle event error", e);
            }
        }
    }

    /**
     * An inner class, so it reads the manager's config, debug flag and data callback when each
     * event arrives.
     */
    private class LogEventListener implements PrivacyEventListener {
        @Override
        public void listen(@NonNull PrivacyEvent event) {
            if (!config.isMonitorEnable) {
                return;
            }

            // Nothing is recorded unless at least one sink applies: SLS, TLog, or an event that
            // asks to be uploaded. For example, with SLS off, TLog on and upload false, the event
            // still goes to TLog only.
            if (!config.isSlsEnable && !config.isTlogEnable && !event.isUpload()) {
                return;
            }

            // ev holds string dimensions and data holds the payload. Empty strings are left out,
            // but ret is kept even when it is empty.
            @NonNull final HashMap<String, String> ev = new HashMap<>();
            @NonNull final HashMap<String, Object> data = new HashMap<>();
            final String method = event.getMethod();
            if (!TextUtils.isEmpty(method)) {
                ev.put("method", method);
            }
            final String permission = event.getPermission();
            if (!TextUtils.isEmpty(permission)) {
                ev.put("permission", permission);
            }
            final String tag = event.getTag();
            if (!TextUtils.isEmpty(tag)) {
                data.put("tag", tag);
            }
            final String params = event.getParameters();
            if (!TextUtils.isEmpty(params)) {
                data.put("params", params);
            }
            final String ret = event.getReturns();
            if (ret != null) {
                data.put("ret", ret);
            }
            if (config.isSlsEnable) {
                // A stack trace is built only when both SLS and stack capture are on. Each event
                // can opt out through disableStack.
                if (config.isStackEnable && !event.disableStack()) {
                    final String stack = Log.getStackTraceString(new Throwable());
                    data.put("stack", stack);
                }
            }

            // data callback
            final PrivacyDataCallback dataCallback = PrivacyManager.this.dataCallback;
            // The callback is read once into a local, so the whole event uses a single callback.
            // Without one, the page, background, consent and timing fields are omitted.
            if (dataCallback != null) {
                final boolean isBackground = dataCallback.isAppBackground();
                ev.put("pagename", dataCallback.getCurrentPageName());
                ev.put("background", isBackground ? "true" : "false");
                ev.put("agree", dataCallback.isAgreePrivacy() ? "true" : "false");
                final String url = dataCallback.getCurrentWebUrl();
                if (!TextUtils.isEmpty(url)) {
                    data.put("url", url);
                }
                data.put("launchTs", dataCallback.getLaunchTimestamp());
                // backgroundMs is the time spent in the background. For example, now 10,000 minus
                // a background timestamp of 7,000 gives 3,000.
                if (isBackground) {
                    data.put("backgroundMs", System.currentTimeMillis() - dataCallback.getBackgroundTimestamp());
                }
                // Runs after the built-in fields, so the host can add entries or overwrite any
                // data entry.
                dataCallback.addCustomData(event, data);
            }

            // In debug mode every recorded event is also printed to logcat at error level.
            if (debugEnabled) {
                Log.e(TAG, ev.toString() + data.toString());
            }
            if (config.isTlogEnable && tlogSupported) {
                TLog.logi(TAG, MONITOR_CATEGORY, ev.toString() + data.toString());
            }
            // APFAnswers receives the event for SLS or for any event flagged for upload, provided
            // the library is present.
            if (config.isSlsEnable || event.isUpload()) {
                if (apfAnswersSupported) {
                    APFAnswers.getDefaultInstance().logCustom(MONITOR_CATEGORY, null, ev, data, TAG, APFAnswersLogLevel.Info);
                }
            }
        }
    }
}
