/*
 * Sets up and wraps a native IM engine. A static block preloads seven native libraries at class
 * load. init stores the config, applies the industry, app name, brand colour and phrase alignment
 * settings, and prepares EIMState. It then writes connection, device, host and data-path settings
 * into the engine's setting service, bringing up ACCS first when the config asks for it.
 * setIM2AuthTokenCallback connects the app's token provider to the engine, registers the AIM
 * module and starts the engine, and only a started engine makes checkInitFinished report true.
 * Static fields hold the shared environment, SDK version, ACCS flag and last config, and the user
 * and lifecycle helpers return empty, null, false or do nothing while StatisticUtil has no engine.
 */
package me.ele.im.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.http.NetworkSdkSetting;

import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.base.DPSAuthToken;
import com.alibaba.dingpaas.base.DPSAuthTokenCallback;
import com.alibaba.dingpaas.base.DPSAuthTokenExpiredReason;
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback;
import com.alibaba.dingpaas.base.DPSConnectionType;
import com.alibaba.dingpaas.base.DPSEngine;
import com.alibaba.dingpaas.base.DPSEngineStartListener;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogHandler;
import com.alibaba.dingpaas.base.DPSLogLevel;
import com.alibaba.dingpaas.base.DPSManager;
import com.alibaba.dingpaas.base.DPSMediaHost;
import com.alibaba.dingpaas.base.DPSMediaHostType;
import com.alibaba.dingpaas.base.DPSSettingService;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.dingtalk.accs.DtAccsManager;
import com.alibaba.dingtalk.accs.Logger;
import com.alibaba.dingtalk.accs.connection.AccsBridgeService;
import com.getkeepsafe.relinker.ReLinker;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.foundation.Application;
import me.ele.foundation.Device;
import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.connect.EIMConnectService;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConversationService;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.init.EIMInitCallBack;
import me.ele.im.base.init.EIMInitError;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMsgService;
import me.ele.im.base.search.EIMSearchService;
import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.base.user.EIMAuthTokenCallback;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.AppUtils;
import me.ele.im.base.utils.DeviceUtil;
import me.ele.im.base.utils.FileUtils;
import me.ele.im.base.utils.Preconditions;
import me.ele.im.base.utils.StatisticUtil;

public class EIMClient {

    private static final String TAG = EIMClient.class.getSimpleName();
    private static final String DEFAULT_DATA_DIR_NAME = "EIM_data";
    /**
     * True only when the static block loaded all seven libraries without a Throwable; while it is
     * false, initAIMEngine tries the loads again.
     */
    private static boolean sSoLoad;
    /**
     * Defaults to ONLINE. init replaces it with config.env, and the forEnv lookups read it only
     * while initAIMEngine runs, so a later setIMEnv call does not change settings already written
     * to the engine.
     */
    private static EIMEnv env = EIMEnv.ONLINE;
    private static EIMSdkVer imSdkVer = EIMSdkVer.SDK_2_0;
    /**
     * Overwritten from config.useAccs inside initAIMEngine, so a setUseAccs call made before init
     * does not survive it.
     */
    private static boolean useAccs = false;

    /**
     * Stored by init right after the null check and before any step that can fail, so the getters
     * below see this config even when init returns false.
     */
    private static EIMConfig eimConfig;

    // Preload the IM2.0 native libraries
    static {
        // Runs once, when the class is first loaded, using the foundation application context.
        // Catching Throwable also catches UnsatisfiedLinkError, so a missing library is only
        // logged and leaves sSoLoad false.
        try {
            Context ctx = Application.getApplicationContext();
            ReLinker.loadLibrary(ctx, "dmojo_support");
            ReLinker.loadLibrary(ctx, "sqlite3");
            ReLinker.loadLibrary(ctx, "openssl");
            ReLinker.loadLibrary(ctx, "gaea");
            ReLinker.loadLibrary(ctx, "fml");
            ReLinker.loadLibrary(ctx, "dps");
            ReLinker.loadLibrary(ctx, "aim");
            sSoLoad = true;
        } catch (Throwable t) {
            t.printStackTrace();
            LogMsg.buildMsg("EIMClient loadLibrary error: " + Log.getStackTraceString(t)).e().submit();
        }
    }

    /**
     * Takes effect at once for useIm2 and the version checks; init does not reset it.
     */
    public static void setImVersion(EIMSdkVer imVersion) {
        EIMClient.imSdkVer = imVersion;
    }

    public static boolean isImSdkVerOne() {
        return imSdkVer == EIMSdkVer.SDK_1_0;
    }

    public static boolean isImSdkVerTwo() {
        return imSdkVer == EIMSdkVer.SDK_2_0;
    }

    public static EIMSdkVer getImSdkVer() {
        return imSdkVer;
    }

    /**
     * Both conditions must hold: the version must be SDK_2_0, which is the default, and the gray
     * config loaded by init must enable IM2.
     */
    public static boolean useIm2() {
        return isImSdkVerTwo() && EIMGrayConfig.useIM2();
    }

    public static boolean useAccs() {
        return useAccs;
    }

    public static void setUseAccs(boolean useAccs) {
        EIMClient.useAccs = useAccs;
    }

    public enum EIMEnv {
        ONLINE, DEBUG, PRERELEASE
    }

    public enum MediaHost {
        DAILY("http://daily-down-impaas.dingtalk.com"),
        PREVIEW("https://pre-down-impaas.dingtalk.com"),
        ONLINE("https://impaas-static.dingtalk.com");

        public String host;

        MediaHost(String host) {
            this.host = host;
        }

        /**
         * DEBUG maps to DAILY, PRERELEASE to PREVIEW, and ONLINE or any other constant to ONLINE.
         * For example, PRERELEASE yields the PREVIEW host.
         */
        public static String forEnv(EIMEnv env) {
            switch (env) {
                case DEBUG:
                    return DAILY.host;
                case PRERELEASE:
                    return PREVIEW.host;
                case ONLINE:
                default:
                    return ONLINE.host;
            }
        }
    }

    public enum LongLinkServerAddr {
        DAILY("tls://tls-impaas-daily.dingtalk.com:7002"),
        PREVIEW("tls://pre-panama-long.dingtalk.com:443"),
        ONLINE("tls://tls-eleme.dingtalk.com:443");

        public String addr;

        LongLinkServerAddr(String addr) {
            this.addr = addr;
        }

        /**
         * Uses the same environment mapping as MediaHost, so DEBUG selects the DAILY long-link
         * address.
         */
        public static String forEnv(EIMEnv env) {
            switch (env) {
                case DEBUG:
                    return DAILY.addr;
                case PRERELEASE:
                    return PREVIEW.addr;
                case ONLINE:
                default:
                    return ONLINE.addr;
            }
        }
    }

    public enum FileUploadServerAddr {
        DAILY("lws://lws-short-daily-impaas.dingtalk.com:7000"),
        PREVIEW("lws://lws-short-pre-impaas.dingtalk.com:443"),
        ONLINE("lws://lws-short-eleme.dingtalk.com:443");

        public String addr;

        FileUploadServerAddr(String addr) {
            this.addr = addr;
        }

        /**
         * Uses the same environment mapping, so ONLINE and the default branch both give the ONLINE
         * upload address.
         */
        public static String forEnv(EIMEnv env) {
            switch (env) {
                case DEBUG:
                    return DAILY.addr;
                case PRERELEASE:
                    return PREVIEW.addr;
                case ONLINE:
                default:
                    return ONLINE.addr;
            }
        }
    }

    public enum EIMHTTPHost {
        DAILY("http://gateway.daily.shop.example"),
        DAILY_NAVI("https://restapi.daily.shop.example"),
        PRERELEASE("https://ppe-restapi.shop.example"),
        ONLINE("https://restapi.shop.example");
        public String host;

        EIMHTTPHost(String host) {
            this.host = host;
        }

        /**
         * PRERELEASE selects the constant of the same name, and DEBUG selects DAILY.
         */
        public static String forEnv(EIMEnv env) {
            switch (env) {
                case DEBUG:
                    return DAILY.host;
                case PRERELEASE:
                    return PRERELEASE.host;
                case ONLINE:
                default:
                    return ONLINE.host;
            }
        }
    }

    public static EIMEnv getIMEnv() {
        return env;
    }

    /**
     * Reads the AppContext singleton rather than the context passed to init.
     */
    public static Context getContext() {
        return AppContext.singleton().getContext();
    }

    public static void setIMEnv(EIMEnv env) {
        EIMClient.env = env;
    }

    /**
     * Returns true only when both EIMState.init and initAIMEngine complete without throwing. If
     * either throws, it clears EIMState, counts an InitError, passes code 4 or 5 to the optional
     * callback with the exception message in extraInfo, and returns false. Library-load failures
     * and a missing setting service are logged inside initAIMEngine rather than thrown, so they
     * never produce code 5.
     */
    public static boolean init(Context context, EIMConfig config, EIMInitCallBack initCallBack) {
        EIMConfig checkedConfig = Preconditions.checkNotNull(config, "EIMConfig is null");
        // A null config is reported with code 1 and returns false before eimConfig or the
        // environment changes.
        if (checkedConfig == null) {
            if (initCallBack != null) {
                initCallBack.onFailed(new EIMInitError(1, "EIMConfig is null"));
            }
            return false;
        }
        eimConfig = config;

        // Must run before initAIMEngine, because the host and address fallbacks there read env.
        setIMEnv(config.env);

        if (config.onlineConfig != null) {
            EIMGrayConfig.load(config.onlineConfig);
        } else {
            LogMsg.buildMsg("onlineConfig is null").e().submit();
            // After enableDebug has been called, a missing online config throws here instead of
            // being reported through the callback.
            if (EIMLogUtil.DEBUG) {
                throw new IllegalArgumentException("onlineConfig is null");
            } else if (initCallBack != null) {
                initCallBack.onFailed(new EIMInitError(1, "onlineConfig is null"));
            }
        }

        // Each of these four settings is only logged when it is absent, and its manager is then
        // left untouched; none of them stops init.
        if (config.industryType == null) {
            LogMsg.buildMsg("IndustryType is null").e().submit();
        } else {
            IndustryTypeManager.getInstance().setType(config.industryType);
        }
        if (config.appNameType == null) {
            LogMsg.buildMsg("AppNameType is null").e().submit();
        } else {
            AppNameTypeManager.getInstance().setType(config.appNameType);
        }
        if (TextUtils.isEmpty(config.brandColor)) {
            LogMsg.buildMsg("brandColor is null").e().submit();
        } else {
            BrandColorManager.getInstance().setBrandColor(config.brandColor);
        }
        if (config.phraseAlignType == null) {
            LogMsg.buildMsg("PhraseAlignType is null").e().submit();
        } else {
            PhraseAlignManager.getInstance().setPhraseAlignType(config.phraseAlignType);
        }
        EIMLogManager.getInstance().generateLocalPath(context.getApplicationContext());
        EIMLogUtil.i(TAG, "EIMClient init, env: " + env);

        // beInitNew decides which of the two reporting utilities gets its SDK name set; the other
        // one is not touched.
        if (config.beInitNew) {
            Apf2Utils.getInstance().setSdk("Limoo", "1.9.9-arm64-SNAPSHOT");
        } else {
            ApfUtils.getInstance().setSdk("EIMPaaS", "1.9.9-arm64-SNAPSHOT");
        }

        try {
            EIMState.getInstance().init(context.getApplicationContext(), config);
        } catch (Exception e) {
            EIMState.getInstance().clear();
            Log.e(TAG, "IMEngine.launch occur exception: " + e.getMessage());
            Apf2Utils.logCountError("InitError", null, new HashMap<String, Object>() {{
                put("msg", "IMEngine.launch occur exception");
                put("exception", e.getMessage());
            }});
            if (initCallBack != null) {
                EIMInitError error = new EIMInitError(4, "IMEngine.launch occur exception");
                error.extraInfo = e.getMessage();
                initCallBack.onFailed(error);
            }
            return false;
        }

        try {
            // Runs only after EIMState is ready, because the two listener calls that follow fetch
            // the connect service from that state.
            initAIMEngine(context, config);
            EIMState.getInstance().getIM2ConnectService().addConnectStatusListener(null);
            EIMState.getInstance().getIM2ConnectService().addAuthStatusListener(null);
        } catch (Exception e) {
            EIMState.getInstance().clear();
            Log.e(TAG, "initAIMEngine occur exception: " + e.getMessage());
            Apf2Utils.logCountError("InitError", null, new HashMap<String, Object>() {{
                put("msg", "initAIMEngine occur exception");
                put("exception", e.getMessage());
            }});
            if (initCallBack != null) {
                EIMInitError error = new EIMInitError(5, "initAIMEngine occur exception");
                error.extraInfo = e.getMessage();
                initCallBack.onFailed(error);
            }
            return false;
        }
        return true;
    }

    /**
     * Writes the engine settings in a fixed order: native libraries, connection types, data path,
     * app and device identity, media host, the long-link and upload addresses, and finally the
     * native log handler. It does not start the engine itself.
     */
    private static void initAIMEngine(final Context context, final EIMConfig config) {
        if (config == null) return;
        // Entered only when the static block failed. ReLinker is tried first; if it throws,
        // System.loadLibrary is tried, and the ReLinker failure is logged and counted whether or
        // not that second attempt succeeds.
        if (!sSoLoad) {
            try {
                ReLinker.loadLibrary(context, "dmojo_support");
                ReLinker.loadLibrary(context, "sqlite3");
                ReLinker.loadLibrary(context, "openssl");
                ReLinker.loadLibrary(context, "gaea");
                ReLinker.loadLibrary(context, "fml");
                ReLinker.loadLibrary(context, "dps");
                ReLinker.loadLibrary(context, "aim");
                EIMLogUtil.i(TAG, "IM2.0 system loadLibrary ok");
            } catch (Throwable t) {
                // Fall back to the system loader
                try {
                    System.loadLibrary("dmojo_support");
                    System.loadLibrary("sqlite3");
                    System.loadLibrary("gaea");
                    System.loadLibrary("openssl");
                    System.loadLibrary("fml");
                    System.loadLibrary("dps");
                    System.loadLibrary("aim");
                } catch (final Throwable systemLoadError) {
                    LogMsg.buildMsg("IM2.0 system loadLibrary error: " + Log.getStackTraceString(systemLoadError)).e().submit();
                    Apf2Utils.logCountError("InitError", null, new HashMap<String, Object>() {{
                        put("msg", "IM2.0 system loadLibrary occur exception");
                        put("exception", Log.getStackTraceString(systemLoadError));
                        put("version", EIMSdkVer.SDK_2_0.version);
                    }});
                    systemLoadError.printStackTrace();
                }
                LogMsg.buildMsg("IM2.0 reLinker loadLibrary error: " + Log.getStackTraceString(t)).e().submit();
                Apf2Utils.logCountError("InitError", null, new HashMap<String, Object>() {{
                    put("msg", "IM2.0 reLinker loadLibrary occur exception");
                    put("exception", Log.getStackTraceString(t));
                    put("version", EIMSdkVer.SDK_2_0.version);
                }});
                t.printStackTrace();
            }
        } else {
            EIMLogUtil.i(TAG, "IM2.0 static system loadLibrary ok");
        }

        // Copied before the settings check, so useAccs() reflects the config even when the setting
        // service is missing.
        EIMClient.useAccs = config.useAccs;
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        // With no engine or no setting service, nothing below runs, including ACCS setup and the
        // log handler.
        DPSSettingService setting = (engine == null) ? null : engine.getSettingService();
        if (setting == null) {
            LogMsg.buildMsg("AIMSettingService is null").e().submit();
            return;
        }

        // ACCS is initialised before its connection type is selected. File upload uses the same
        // connection type in both branches; only the long-link type differs.
        if (useAccs) {
            initAccs(context, config);
            setting.setLongLinkConnectionType(DPSConnectionType.CONNECTION_TYPE_ACCS);
            setting.setFileUploadConnectionType(DPSConnectionType.CONNECTION_TYPE_DINGTALK_FILE);
        } else {
            setting.setLongLinkConnectionType(DPSConnectionType.CONNECTION_TYPE_BIFROST);
            setting.setFileUploadConnectionType(DPSConnectionType.CONNECTION_TYPE_DINGTALK_FILE);
        }

        // A configured dataPath is created and used as given. Otherwise the app's external files
        // directory EIM_data is used, with internal storage as the fallback, and no path is set if
        // the result is empty.
        if (!TextUtils.isEmpty(config.dataPath)) {
            FileUtils.createDir(config.dataPath);
            setting.setDataPath(config.dataPath);
        } else {
            String localPath = generateLocalPath(context);
            if (!TextUtils.isEmpty(localPath)) {
                setting.setDataPath(localPath);
            }
        }

        // The app key is applied only when it is non-null; a null key leaves the engine's app key
        // unset.
        if (Preconditions.checkNotNull(config.appKey, "config.appKey is null") != null) {
            setting.setAppKey(config.appKey);
        }
        setting.setAppName(AppUtils.getPackageName(context));
        // The fixed suffix is appended to the app version name, so version 4.2.0 is reported as
        // 4.2.0_3.0.0.
        setting.setAppVersion(AppUtils.getVersionName(context) + "_3.0.0");
        // Follows the same rule as getDeviceId: the configured id, or the app UUID when that id is
        // empty.
        setting.setDeviceId(TextUtils.isEmpty(config.deviceId) ? Device.getAppUUID() : config.deviceId);
        setting.setDeviceName(DeviceUtil.getSystemModel());
        setting.setDeviceType(DeviceUtil.getDeviceBrand());
        setting.setDeviceLocale(DeviceUtil.getSystemLanguage());
        setting.setOSName(DeviceUtil.getOSName());
        setting.setOSVersion(DeviceUtil.getSDKVersionName());

        // An explicit config value wins for the media host and for both server addresses below.
        // Otherwise each falls back to the constant for the current env, so PRERELEASE picks every
        // PREVIEW entry.
        if (config.mediaHost != null) {
            setting.setMediaHost(new ArrayList<DPSMediaHost>() {{
                add(new DPSMediaHost(DPSMediaHostType.MEDIA_HOST_TYPE_AUTH, config.mediaHost));
            }});
        } else {
            setting.setMediaHost(new ArrayList<DPSMediaHost>() {{
                add(new DPSMediaHost(DPSMediaHostType.MEDIA_HOST_TYPE_AUTH, MediaHost.forEnv(env)));
            }});
        }

        if (config.longLinkServerAddr != null) {
            setting.setLonglinkServerAddress(config.longLinkServerAddr);
        } else {
            setting.setLonglinkServerAddress(LongLinkServerAddr.forEnv(env));
        }

        if (config.fileUploadServerAddr != null) {
            setting.setFileUploadServerAddress(config.fileUploadServerAddr);
        } else {
            setting.setFileUploadServerAddress(FileUploadServerAddr.forEnv(env));
        }

        // Messages whose level value is above 2 go to the error log under the AIMLog tag with the
        // value prefixed, so level 3 with text x becomes "AIMLog error 3x". Lower levels go to the
        // info log, and empty messages are dropped.
        DPSEngine.setLogHandler(EIMLogUtil.getMinDPSLogLevel(), new DPSLogHandler() {
            @Override
            public void onLog(DPSLogLevel dpsLogLevel, String log) {
                if (TextUtils.isEmpty(log)) return;
                if (dpsLogLevel.getValue() > 2) {
                    LogMsg.buildMsg("AIMLog " + "error " + dpsLogLevel.getValue() + log).tag("AIMLog").e().submit();
                } else {
                    EIMLogUtil.i("AIMLog", log);
                }
            }
        });
    }

    /**
     * Returns an empty string only for a null context. getExternalFilesDir returns null when
     * external storage is unavailable, and the same directory name under getFilesDir is then used
     * instead.
     */
    private static String generateLocalPath(Context ctx) {
        String localPath = "";
        if (ctx != null) {
            File outputDir = ctx.getExternalFilesDir(DEFAULT_DATA_DIR_NAME);
            if (outputDir != null) {
                localPath = outputDir.getAbsolutePath();
            } else {
                outputDir = new File(ctx.getFilesDir(), DEFAULT_DATA_DIR_NAME);
                localPath = outputDir.getAbsolutePath();
            }
        }
        return localPath;
    }

    /**
     * Returns 0 until init has stored a config, and the next getter does the same.
     */
    public static long getValidMsgDurationAfterJoin() {
        return eimConfig != null ? eimConfig.visibleTimeBeforeEntry : 0L;
    }

    public static long getValidMsgDurationAfterLeave() {
        return eimConfig != null ? eimConfig.visibleTimeBeforeLastMessage : 0L;
    }

    /**
     * An empty configured id counts as absent, so the app UUID is returned in that case as well.
     */
    public static String getDeviceId() {
        if (eimConfig != null && !TextUtils.isEmpty(eimConfig.deviceId)) {
            return eimConfig.deviceId;
        } else {
            return Device.getAppUUID();
        }
    }

    /**
     * Returns false before init, and otherwise whatever the stored config reports.
     */
    public static boolean isShowMsgLongClickWindow() {
        if (eimConfig != null) {
            return eimConfig.isShowMsgLongClickWindow();
        }
        return false;
    }

    /**
     * Installs an engine auth callback that asks the app for a token, converts it for the engine
     * and records a token metric, then registers the AIM module and starts the engine. It returns
     * without doing any of this when the callback, engine or setting service is null. This is one
     * of the two places in this class that start the engine.
     */
    public static void setIM2AuthTokenCallback(final EIMAuthTokenCallback callback) {
        if (callback == null) return;
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine == null) return;
        DPSSettingService setting = engine.getSettingService();
        if (setting == null) return;
        setting.setAuthTokenCallback(new DPSAuthTokenCallback() {
            @Override
            public void onCallback(DPSUserId dpsUserId, final DPSAuthTokenGotCallback gotCallback, DPSAuthTokenExpiredReason dpsAuthTokenExpiredReason) {
                final HashMap<String, String> tags = new HashMap<>();
                tags.put("opentype", "1");
                // The first two characters of the uid become the role tag, but only for uids
                // longer than three characters; uid ab1234 gives role ab.
                if (dpsUserId != null && !TextUtils.isEmpty(dpsUserId.getUid()) && dpsUserId.getUid().length() > 3) {
                    String str = dpsUserId.getUid().substring(0, 2);
                    tags.put("role", str);
                }
                callback.obtainAuthToken(new EIMUserId(dpsUserId), new EIMAuthResultCallback() {
                    // Set by onStart, and while it stays 0 the cost entry is left out. For
                    // example, onStart(1000) followed by success at 1250 records a cost of 250.
                    public long startTime = 0;

                    @Override
                    public void onSuccess(EIMAuthToken authToken) {
                        // The engine hears of success only when both its callback and the token
                        // are non-null; the success metric is recorded either way.
                        if (gotCallback != null && authToken != null) {
                            gotCallback.onSuccess(new DPSAuthToken(authToken.accessToken, authToken.refreshToken));
                        }
                        Apf2Utils.logCustomAddTags("limoo_login_token", new HashMap<String, Number>() {
                            {
                                put("login_fetch_token_status", 1);
                                if (startTime != 0) {
                                    put("login_fetch_token_cost", (System.currentTimeMillis() - startTime));
                                }
                            }
                        }, tags, new HashMap<String, Object>() {{
                            put("detail", "Login fetch token succeed");
                        }});
                    }

                    @Override
                    public void onFail(final int code, final String msg) {
                        // The code and message reach the engine unchanged and are also logged at
                        // level 6. They appear in the metric's extra data as well, with the code
                        // turned into a string.
                        if (gotCallback != null) {
                            gotCallback.onFailure(code, msg);
                        }
                        LogMsg.buildMsg("obtainAuthToken onFail: code:" + code + ", msg" + msg).tag("AIMLog").level(6).submit();
                        Apf2Utils.logCustomAddTags("limoo_login_token", new HashMap<String, Number>() {
                            {
                                put("login_fetch_token_status", 0);
                                if (startTime != 0) {
                                    put("login_fetch_token_cost", (System.currentTimeMillis() - startTime));
                                }
                            }
                        }, tags, new HashMap<String, Object>() {{
                            put("detail", "Login fetch token failed");
                            put("code", code + "");
                            put("msg", msg);
                        }});
                    }

                    @Override
                    public void onStart(long l) {
                        startTime = l;
                    }
                });
            }
        });
        // Exceptions thrown by registerModule or start, including link errors, are caught here; a
        // start that fails later arrives in onFailure instead.
        try {
            engine.registerModule(AIMModule.getModuleInfo());
            engine.start(new DPSEngineStartListener() {
                @Override
                public void onSuccess() {
                    EIMLogUtil.d("AIMLog", "start engine success");
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    LogMsg.buildMsg("AIMLog", "start engine failed").level(6).submit();
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            LogMsg.buildMsg("AIMModule.getModuleInfo error !").e().submit();
        }
    }

    /**
     * Initialises the network SDK and the ACCS client, binds a receiver, calls the agoo register,
     * and then configures and starts DtAccsManager with a service id. For the ACCS environment and
     * config, ONLINE maps to 0, PRERELEASE to 1 and DEBUG to 2.
     */
    private static void initAccs(Context context, EIMConfig config) {
        NetworkSdkSetting.init(context);

        ACCSClient.setEnvironment(context,
                (getIMEnv() == EIMEnv.ONLINE) ? 0 :
                        ((getIMEnv() == EIMEnv.PRERELEASE) ? 1 : 2));

        AccsClientConfig.Builder accsBuilder = new AccsClientConfig.Builder();
        if (config == null) return;
        accsBuilder
                .setAppKey(config.accsAppKey)
                .setAppSecret(config.accsAppSecret)
                .setConfigEnv(
                        (getIMEnv() == EIMEnv.ONLINE) ? 0 :
                                ((getIMEnv() == EIMEnv.PRERELEASE) ? 1 : 2)
                )
                .setTag("default");
        // An AccsException from ACCSClient.init or the register call lands here and skips the rest
        // of the client steps, but DtAccsManager is still configured below.
        try {
            ACCSClient.init(context, accsBuilder.build());

            ACCSClient accsClient = null;
            try {
                // Failing to fetch the client skips only bindApp; the register call still runs.
                accsClient = ACCSClient.getAccsClient("default");
            } catch (AccsException e) {
                e.printStackTrace();
                LogMsg.buildMsg("initAccs", e).e().submit();
            }

            if (accsClient != null) {
                // The receiver resolves service names through SERVICES, and its other callbacks
                // ignore their events.
                accsClient.bindApp("", new IAppReceiver() {
                    @Override
                    public void onData(String userId, String s1, byte[] bytes) {

                    }

                    @Override
                    public String getService(String name) {
                        return SERVICES.get(name);
                    }

                    @Override
                    public Map<String, String> getAllServices() {
                        return SERVICES;
                    }

                    @Override
                    public void onBindApp(int code) {

                    }

                    @Override
                    public void onBindUser(String s, int code) {

                    }

                    @Override
                    public void onUnbindApp(int code) {

                    }

                    @Override
                    public void onUnbindUser(int code) {

                    }

                    @Override
                    public void onSendData(String s, int code) {

                    }
                });
            }

            TaobaoRegister.register(context, "default", config.accsAppKey, config.accsAppSecret,
                    "", new IRegister() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
        } catch (AccsException e) {
            e.printStackTrace();
        }

        // DtAccsManager uses its own numbering: ONLINE 0, DEBUG 1, PRERELEASE 2.
        DtAccsManager.getInstance().setEnv((getIMEnv() == EIMEnv.ONLINE) ? 0 :
                ((getIMEnv() == EIMEnv.PRERELEASE) ? 2 : 1));
        // Sends each of DtAccsManager's four log levels to the EIMLogUtil method of the same
        // level.
        DtAccsManager.getInstance().setLogger(new Logger() {
            @Override
            public void d(String tag, String msg) {
                EIMLogUtil.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                EIMLogUtil.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                EIMLogUtil.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                EIMLogUtil.e(tag, msg);
            }
        }, 2);
        // A null accsServiceId falls back to accs-impaas, while an empty string is passed on as it
        // is.
        DtAccsManager.getInstance().init(context, config.accsServiceId == null ? "accs-impaas" : config.accsServiceId);
    }

    public static EIMConfig getEimConfig() {
        return eimConfig;
    }

    public static EIMUserId getCurrentIM2UserId() {
        return EIMUserManager.INT().getCurrentEIMUserId();
    }

    /**
     * Returns an empty string rather than null when there is no current user.
     */
    public static String getCurrentUserId() {
        if (EIMUserManager.INT().getCurrentEIMUserId() == null) {
            return "";
        }

        return EIMUserManager.INT().getCurrentEIMUserId().getUid();
    }

    /**
     * Returns the uid of the first engine user, in engine order, that starts with role, or an
     * empty string. For role ab and ids cd1, ab2, ab3, it returns ab2.
     */
    public static String getEIMUserIdFromRole(String role) {
        if (TextUtils.isEmpty(role)) return "";

        String userId = "";
        List<EIMUserId> eimIds = getEIMUserIds();
        if (eimIds == null || eimIds.size() == 0) return userId;
        for (EIMUserId eimUserId : eimIds) {
            if (eimUserId == null || TextUtils.isEmpty(eimUserId.getUid())) continue;
            if (eimUserId.getUid().startsWith(role)) {
                userId = eimUserId.getUid();
                break;
            }
        }

        return userId;
    }

    /**
     * Same search as above, but matching the end of the uid: for suffix 12 and ids x12, y12, it
     * returns x12.
     */
    public static String getEIMUserIdFromSuffixId(String suffixId) {
        if (TextUtils.isEmpty(suffixId)) return "";

        String userId = "";
        List<EIMUserId> eimIds = getEIMUserIds();
        if (eimIds == null || eimIds.size() == 0) return userId;
        for (EIMUserId eimUserId : eimIds) {
            if (eimUserId == null || TextUtils.isEmpty(eimUserId.getUid())) continue;
            if (eimUserId.getUid().endsWith(suffixId)) {
                userId = eimUserId.getUid();
                break;
            }
        }

        return userId;
    }

    /**
     * Returns the first two characters only when the uid has at least three, so ab1 gives ab and
     * ab gives an empty string.
     */
    public static String getCurrentRoleType() {
        if (EIMUserManager.INT().getCurrentEIMUserId() == null) {
            return "";
        }

        String str = EIMUserManager.INT().getCurrentEIMUserId().getUid();
        if (!TextUtils.isEmpty(str) && str.length() > 2) {
            return str.substring(0, 2);
        }
        return "";
    }

    /**
     * Returns null when there is no engine or when uid matches no engine user.
     */
    public static DPSManager getDPSManager(String uid) {
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        DPSUserId userId = getDPSUserId(uid);
        if (engine != null && userId != null) {
            return engine.getDPSManager(userId);
        }
        return null;
    }

    /**
     * Never returns null: no engine or an empty id list gives an empty list, and each engine id is
     * wrapped in a new EIMUserId.
     */
    public static List<EIMUserId> getEIMUserIds() {
        List<EIMUserId> eimIds = new ArrayList<>();
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine == null) return eimIds;

        ArrayList<DPSUserId> allUserIds = engine.getUserIds();
        if (allUserIds == null || allUserIds.size() == 0) return eimIds;

        for (DPSUserId id : allUserIds) {
            eimIds.add(new EIMUserId(id));
        }
        return eimIds;
    }

    /**
     * Looks for an exact, case-sensitive uid match. Ids with null or empty uids are skipped, and
     * the first match wins.
     */
    public static DPSUserId getDPSUserId(String uid) {
        if (TextUtils.isEmpty(uid)) return null;
        DPSUserId userId = null;
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine == null) return null;

        ArrayList<DPSUserId> allUserIds = engine.getUserIds();
        if (allUserIds == null || allUserIds.size() == 0) return null;

        for (DPSUserId id : allUserIds) {
            if (id == null || TextUtils.isEmpty(id.getUid())) continue;
            if (id.getUid().equals(uid)) {
                userId = id;
                break;
            }
        }
        return userId;
    }

    public static AIMModule getAIMModule(String uid) {
        DPSUserId userId = getDPSUserId(uid);
        if (userId == null) return null;
        return AIMModule.getModuleInstance(userId);
    }

    /**
     * Requires an engine to exist, though not that it has started, and a current user with an
     * aimUserId. Otherwise it logs the current id and returns null.
     */
    public static AIMModule getCurrentAIMModule() {
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        EIMUserId currentUid = getCurrentIM2UserId();
        if (engine != null && currentUid != null && currentUid.aimUserId != null) {
            return AIMModule.getModuleInstance(currentUid.aimUserId);
        } else {
            EIMLogUtil.i(TAG, "getCurrentAIMManager fail, currentUserId= " + (currentUid == null ? "null" : currentUid.toString()));
        }
        return null;
    }

    public static boolean checkInitFinished() {
        return checkIM2InitFinished();
    }

    /**
     * True only when an engine exists and reports itself started, so it is false before init and
     * until a start succeeds.
     */
    public static boolean checkIM2InitFinished() {
        boolean finished = false;
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine != null) {
            finished = engine.isStarted();
        }
        return finished;
    }

    /**
     * This forwarder and the one after it do nothing while no engine exists.
     */
    public static void onAppEnterBackground() {
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine != null) {
            engine.onAppDidEnterBackground();
        }
    }

    public static void onAppEnterForeground() {
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine != null) {
            engine.onAppWillEnterForeground();
        }
    }

    /**
     * Starts the engine, and passes on the foreground event only after the start succeeds; a
     * failed start is logged at info level only.
     */
    public static void onStartedEnterForeground() {
        EIMLogUtil.i("eimsdk", "onStartedEnterForeground");
        DPSEngine engine = StatisticUtil.getInstance().getDPSEngine();
        if (engine != null) {
            engine.start(new DPSEngineStartListener() {
                @Override
                public void onSuccess() {
                    EIMLogUtil.i("eimsdk", "engine.start.onSuccess");
                    EIMClient.onAppEnterForeground();
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    EIMLogUtil.i("eimsdk", "engine.start.error: " + dpsError.toString());
                }
            });
        }
    }

    /**
     * Maps the service name to the bridge service class; the receiver bound in initAccs reads this
     * map.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        {
            put("eleme-dingtalk", AccsBridgeService.class.getName());
        }
    };

    /**
     * Each service getter delegates to EIMState, which declares SDKNotInitException for calls made
     * before init.
     */
    public static EIMConnectService getIM2ConnectService() throws SDKNotInitException {
        return EIMState.getInstance().getIM2ConnectService();
    }

    public static EIMMsgService getMessageService() throws SDKNotInitException {
        return EIMState.getInstance().getMessageService();
    }

    public static EIMSearchService getSearchService() throws SDKNotInitException {
        return EIMState.getInstance().getSearchService();
    }

    public static EIMConversationService getConversationService() throws SDKNotInitException {
        return EIMState.getInstance().getConversationService();
    }

    /**
     * Besides turning on debug logging, this makes init throw on a missing online config instead
     * of reporting it.
     */
    public static void enableDebug() {
        EIMLogUtil.DEBUG = true;
    }

    /**
     * Any exception while resolving the manager or its auth service counts as not logged in.
     */
    public static boolean isLogin(final String uid) {
        try {
            final DPSManager manager = EIMClient.getDPSManager(uid);
            if (manager != null && manager.getAuthService() != null) {
                return manager.getAuthService().isLocalLogin();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
