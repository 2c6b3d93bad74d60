// Stands in for the ACCS SDK's remote-config switches; the reg-id re-bind switch is read from the
// Orange stand-in's "accs" namespace (off unless set).
package com.taobao.accs.utl;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

public class OrangeAdapter {
    public static boolean isRegIdSwitchEnableAndValid(Context context) {
        return "true".equals(OrangeConfig.getInstance().getConfig("accs", "reg_id_switch", "false"));
    }
}
