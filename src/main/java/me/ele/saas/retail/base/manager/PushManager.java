package me.ele.saas.retail.base.manager;

import com.valravel.ebai.util.AppUtils;

import me.ele.paganini.Paganini;

/**
 * The push channel's identity of this device: its umid token, as the device-security module keeps
 * it.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getUmid() {
        return Paganini.getInstance(AppUtils.getApplicationContext()).getUmidToken();
    }
}
