package me.ele.saas.retail.base.manager;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aes.AES;
import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.look.EBLook;
import com.valravel.ebai.util.AppUtils;

import java.util.HashMap;

import me.ele.foundation.Foundation;
import me.ele.privacycheck.PrivacyDataCallback;
import me.ele.privacycheck.PrivacyEvent;
import me.ele.privacycheck.PrivacyManager;
import me.ele.saas.retail.activity.SplashActivity;
import me.ele.saas.retail.activity.login.LoginManager;
import me.ele.saas.retail.base.SaasApp;
import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.helper.bundle.MultiBundleHelper;
import me.ele.saas.retail.im.mist.MistInitManager;
import me.ele.saas.retail.push.PushLoginListener;
import me.ele.saas.retail.push.agoo.PushSDK;
import me.ele.saas.retail.rn.BundleUpdater;
import me.ele.saas.retail.web.NewWebContainerActivity;
import me.ele.wp.apfanswers.APFAnswers;

/**
 * 用户同意隐私协议后才做的 App 初始化（各 SDK 的 init）
 */
public class AppInitManager {
    private static final AppInitManager INSTANCE = new AppInitManager();

    private AppInitManager() {
    }

    public static AppInitManager getInstance() {
        return INSTANCE;
    }

    /**
     * SplashActivity calls this when the user agrees to the privacy protocol.
     */
    public void initAPP() {
        Application application = (Application) AppUtils.getApplicationContext();
        Foundation.init(application);
        // Taken when init runs, not when the process starts. On a first start this is the moment
        // of agreement.
        final long launchTime = System.currentTimeMillis();
        PrivacyManager.getInstance().init(application).setDataCallback(new PrivacyDataCallback() {
            @Override
            public boolean isAppBackground() {
                // This is false until an activity has started, so a call before any page is shown
                // reports background.
                return !AppLifecycleCallback.isForeground;
            }

            @Override
            public boolean isAgreePrivacy() {
                // The setting is read on every call, not captured at init, so it follows later
                // changes of the stored flag.
                return SettingsManager.getInstance().getInt(SplashActivity.AGREE_PRIVACY_CONTENT, 0) == 1;
            }

            @Override
            public String getCurrentPageName() {
                Activity top = AppLifecycleCallback.get().topActivity();
                // Empty text, not null, when no activity is alive.
                return top != null ? top.getClass().getName() : "";
            }

            @Override
            public long getLaunchTimestamp() {
                // The value is captured by the callback, so every later call reports the same
                // time.
                return launchTime;
            }

            @Override
            public long getBackgroundTimestamp() {
                return AppLifecycleCallback.backgroundTime;
            }

            @Override
            public String getCurrentWebUrl() {
                Activity top = AppLifecycleCallback.get().topActivity();
                // Null unless the top page is a web container.
                return top instanceof NewWebContainerActivity ? ((NewWebContainerActivity) top).getWebView().getUrl() : null;
            }

            @Override
            public void addCustomData(PrivacyEvent privacyEvent, HashMap<String, Object> data) {
            }
        });
        APFAnswers.init(application);
        AES.init(application, new HashMap<String, String>());
        EBLook.init(application);
        SaasApp.initWMPass();
        NetworkInterface.init();
        MistInitManager.init(application);
        MultiBundleHelper.init(application);
        BundleUpdater.install(application);
        PushSDK.initV2();
        // The push listener hears login events only from this point on. Earlier checks are not
        // replayed to it.
        LoginManager.getInstance().addListener(new PushLoginListener());
    }
}
