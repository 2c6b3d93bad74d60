package me.ele.saas.retail.base.manager;

import com.ut.device.UTDevice;
import com.valravel.ebai.util.AppUtils;

/**
 * 推送通道（ACCS/Agoo）的应用配置与设备标识
 */
public class PushManager {
    public static final String APP_KEY = "retail-saas-push";
    public static final String APP_SECRET = "retail-saas-push-secret";
    public static final String TTID = "saas_retail@android";
    /** 0 线上 */
    public static final int ENV = 0;

    private static volatile PushManager instance;

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to other
     * threads.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /** 设备标识 */
    public String getUmid() {
        // The identifier is fetched from the device library on every call; nothing is cached here.
        return UTDevice.getUtdid(AppUtils.getApplicationContext());
    }
}
