package com.valravel.ebai.scan.camera;

import android.content.Context;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * Gives the capture page its scan service; each page gets its own.
 */
public class MPaasScanServiceFactory {

    /**
     * A new service is made on every call, so two pages never share one.
     */
    public static MPaasScanService getMPaasScanService(Context context) {
        return new MPaasScanService();
    }
}
