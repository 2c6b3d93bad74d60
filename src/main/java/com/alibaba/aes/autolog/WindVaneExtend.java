/*
 * Registers WVAesAutoLog under the bridge name WVAliAes, but only after Class.forName shows the
 * WindVane plugin manager can be loaded; a failure in either step is printed and swallowed.
 */
package com.alibaba.aes.autolog;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WindVaneExtend {


    public static void registerWindvane() {
        boolean windvaneInClasspath = true;
        try {
            Class.forName("android.taobao.windvane.jsbridge.WVPluginManager");
        } catch (Exception e) {
            windvaneInClasspath = false;
            e.printStackTrace();
        }
        if (windvaneInClasspath) {
            try {
                WVPluginManager.registerPlugin("WVAliAes", WVAesAutoLog.class, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
