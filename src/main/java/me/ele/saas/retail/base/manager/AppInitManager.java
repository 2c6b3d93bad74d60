package me.ele.saas.retail.base.manager;

import android.app.Application;

import com.alibaba.aes.AES;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.look.EBLook;
import com.valravel.ebai.util.AppUtils;

import java.util.HashMap;

import me.ele.foundation.Foundation;
import me.ele.privacycheck.PrivacyManager;
import me.ele.saas.retail.activity.login.LoginManager;
import me.ele.saas.retail.base.SaasApp;
import me.ele.saas.retail.helper.bundle.MultiBundleHelper;
import me.ele.saas.retail.im.mist.MistInitManager;
import me.ele.saas.retail.push.PushLoginListener;
import me.ele.saas.retail.push.agoo.PushSDK;
import me.ele.saas.retail.rn.BundleUpdater;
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

    public void initAPP() {
        Application application = (Application) AppUtils.getApplicationContext();
        Foundation.init(application);
        PrivacyManager.getInstance().init(application);
        APFAnswers.init(application);
        AES.init(application, new HashMap<String, String>());
        EBLook.init(application);
        SaasApp.initWMPass();
        NetworkInterface.init();
        MistInitManager.init(application);
        MultiBundleHelper.init(application);
        BundleUpdater.install(application);
        PushSDK.initV2();
        LoginManager.getInstance().addListener(new PushLoginListener());
    }
}
