package com.alibaba.openid.oppo;

import android.os.IInterface;

/**
 * The "com.heytap.openid.IOpenID" binder interface: one identifier of the calling package.
 */
interface OppoIInterface extends IInterface {
    /**
     * type is the name of the identifier asked for, as passed by getOppoIdByName.
     */
    String query(String pkgName, String signature, String type);
}
