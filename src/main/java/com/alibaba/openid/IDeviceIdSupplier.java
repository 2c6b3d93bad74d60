package com.alibaba.openid;

import android.content.Context;

/**
 * One manufacturer's way to read the device's OAID.
 */
interface IDeviceIdSupplier {
    /**
     * Each call receives the caller's context.
     */
    String getOAID(Context context);
}
