/*
 * Delegates to OppoOpenIDSDK, initialised in the constructor, and returns null when the SDK
 * reports no support.
 */
package com.alibaba.openid;

import android.content.Context;

import com.alibaba.openid.oppo.OppoOpenIDSDK;

class OppoDeviceIdSupplier implements IDeviceIdSupplier {

    public OppoDeviceIdSupplier(Context context){
        OppoOpenIDSDK.init(context);
    }

    @Override
    public String getOAID(Context context) {
        String id = null;
        if(OppoOpenIDSDK.isSupported()){
            id = OppoOpenIDSDK.getOAID(context);
        }
        return id;
    }
}
