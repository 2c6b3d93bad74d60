/*
 * WindVane bridge plugin in which the openAesAutologView action opens the auto-log view through
 * AES and reports success; any other action returns false, leaving it unhandled.
 */
package com.alibaba.aes.autolog;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.aes.AES;

public class WVAesAutoLog extends WVApiPlugin {

    private static final String AES_AUTOLOG_VIEW_METHOD = "openAesAutologView";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (AES_AUTOLOG_VIEW_METHOD.equals(action)) {
            AES.startAutoLogView(getContext());
            callbackContext.success();
            return true;
        } else {
            return false;
        }
    }
}
