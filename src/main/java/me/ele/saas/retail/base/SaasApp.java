/*
 * Application entry point that wires global services as the process starts: debug setup, lifecycle
 * tracking, the network-change receiver in the main process only, routing, and the push message
 * receiver. Full app initialisation runs at startup only when the stored privacy-consent flag
 * equals 1. An app-state listener forwards foreground and background changes to the IM client, and
 * memory-trim events are reported only while the app is in the foreground. It hosts React Native
 * with the autolinked packages plus the app's own package, without developer support.
 */
package me.ele.saas.retail.base;

import android.content.Context;
import android.graphics.Color;

import androidx.multidex.MultiDex;

import com.valravel.ebai.baselib.netlistener.NetReceiverManager;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.login.controller.PassConfiguration;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.controller.PassUIConfiguration;
import com.valravel.ebai.login.controller.PassUIManager;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.PackageList;
import com.facebook.react.ReactPackage;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.saas.retail.R;
import me.ele.saas.retail.base.manager.AppInitManager;
import me.ele.saas.retail.base.manager.PlatformEnvManager;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.global.ReactHostApp;
import me.ele.saas.retail.helper.DebugHelper;
import me.ele.saas.retail.helper.NativeRouter;
import me.ele.saas.retail.msgcenter.AgooMsgReceiver;
import me.ele.saas.retail.rn.modules.AppReactPackage;
import me.ele.saas.retail.router.EBRouterManager;
import me.ele.saas.retail.router.core.AppRouter;
import me.ele.saas.retail.utils.AppProcessUtil;
import me.ele.saas.retail.utils.DeviceIdUtil;
import me.ele.saas.retail.utils.UTUtil;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class SaasApp extends ReactHostApp {
    /**
     * Assigned in onCreate; null until the application object has been created.
     */
    public static SaasApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DebugHelper.initDebugEnv();
        AppLifecycleCallback.get().register(this);
        registerNetReceiver();
        reportBundleInfo();
        // The flag defaults to 0 when never stored, so a first launch skips initAPP, as does any
        // stored value other than 1.
        int hasAgreePrivacy = SettingsManager.getInstance().getInt("agree_privacy_content", 0);
        if (hasAgreePrivacy == 1) {
            AppInitManager.getInstance().initAPP();
        }
        AgooMsgReceiver.register(this);
        createReactNativeHost();
    }

    /**
     * Sets up routing: initialises ERouter and its processors, then registers a NativeRouter with
     * AppRouter.
     */
    private void reportBundleInfo() {
        ERouter.init(this);
        EBRouterManager.initProcessor();
        AppRouter.getInstance().registerRouter(new NativeRouter());
    }

    /**
     * Configures PassManager with the environment's scheme, host and port, device identifiers, a
     * connect timeout of 10000, one retry and encryption on, then overrides the NetworkInterface
     * paths and sets the login UI button and app colours.
     */
    public static void initWMPass() {
        PassConfiguration config = new PassConfiguration.Builder(AppUtils.getApplicationContext())
                .protocol(PlatformEnvManager.URL_PASS_SCHEME)
                .host(PlatformEnvManager.URL_PASS_HOST)
                .port(PlatformEnvManager.URL_PASS_PORT)
                .debug(true)
                .platform("SAAS")
                .extra("deviceSystem", "android")
                .extra("utdid", UTDevice.getUtdid(AppUtils.getApplicationContext()))
                .extra("channel", "ANDROID")
                .connectTimeout(10000)
                .retryLimit(1)
                .cuid(DeviceIdUtil.getDeviceID(AppUtils.getApplicationContext()))
                .encrypt(true)
                .build();
        PassManager.getInstance().init(config);
        // These path fields are static, so the assignments affect every later NetworkInterface
        // user in the process.
        NetworkInterface.PATH_LOGIN = "/account/login";
        NetworkInterface.PATH_LOGOUT = "/account/logout";
        NetworkInterface.PATH_GETSMSCODE = "/account/getLoginSmsCode";
        NetworkInterface.PATH_VALIDATE_SMSCODE = "/account/useraccount/pwd/reset/verify";
        NetworkInterface.PATH_RESET_PWD = "/account/useraccount/pwd/reset/update";
        PassUIConfiguration uiConfiguration = new PassUIConfiguration.Builder(AppUtils.getApplicationContext())
                .buttonBackground(R.drawable.corner_blue)
                .buttonTextColor(R.color.white)
                .appColor(Color.parseColor("#ff007aff"))
                .build();
        PassUIManager.getInstance().init(uiConfiguration);
    }

    /**
     * Registers an app-state listener that forwards foreground and background transitions to
     * EIMClient; exceptions from the IM client are only printed, so a lifecycle change never
     * crashes the app.
     */
    private void createReactNativeHost() {
        AppLifecycleCallback.registerAppStateListener(new AppLifecycleCallback.AppStateListener() {
            @Override
            public void onAppForeground() {
                try {
                    EIMClient.onAppEnterForeground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAppBackground() {
                try {
                    EIMClient.onAppEnterBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs code from secondary dex files.
        MultiDex.install(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Background trim events are dropped. In the foreground the level, such as 15 sent as
        // "15", is logged to APFAnswers as a timing of 1 and sent as a UT control event.
        if (!AppLifecycleCallback.isForeground) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", String.valueOf(level));
        APFAnswers.getDefaultInstance().logTiming("LowMemory", 1L, params, null, null, APFAnswersLogLevel.Info);
        Map<String, String> trackParams = new HashMap<>();
        trackParams.put("level", String.valueOf(level));
        UTUtil.sendControlEvent("Page_Pref", "Page_Pref_MemoryWarning", "a2zz12.Pref.0.0", trackParams);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this teardown does not normally
        // run on real devices.
        ERouter.getInstance().destory();
    }

    private void registerNetReceiver() {
        // Compares this process's pid with the main process so that secondary processes skip
        // registering the network receiver.
        boolean isMainProcess = AppProcessUtil.isMainProcess(this, android.os.Process.myPid());
        if (!isMainProcess) {
            return;
        }
        NetReceiverManager.getInstance().registerNetReceiverV2();
    }

    @Override
    protected List<ReactPackage> getReactPackages() {
        // PackageList supplies the autolinked native-module packages, and AppReactPackage appends
        // the app's own modules.
        @SuppressWarnings("UnnecessaryLocalVariable")
        List<ReactPackage> packages = new PackageList(this).getPackages();
        // Add your app package
        packages.add(new AppReactPackage());
        return packages;
    }

    @Override
    protected boolean getReactUseDeveloperSupport() {
        // 若为true将连接本地metro作开发调试
        return false;
    }
}
