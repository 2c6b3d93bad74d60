package me.ele.saas.retail.base.manager;

import com.valravel.ebai.login.net.NetworkInterface;

import me.ele.saas.retail.base.SaasApp;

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
        SaasApp.initWMPass();
        NetworkInterface.init();
    }
}
