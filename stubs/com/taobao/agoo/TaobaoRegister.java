// Stands in for the Agoo push SDK's device registration; there is no vendor push here, so the
// device is registered under a token made from the app key.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.AccsException;

public class TaobaoRegister {
    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback) throws AccsException {
        if (appKey == null || appKey.isEmpty()) {
            throw new AccsException("appKey is empty");
        }
        if (callback != null) {
            callback.onSuccess("local-" + appKey);
        }
    }
}
