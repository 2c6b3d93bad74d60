// Stand-in for the Alipay scan SDK's entry point (com.alipay.scansdk.ScanSdkService): remembers the
// host application the SDK was started with.
package com.alipay.scansdk;

import android.content.Context;

public class ScanSdkService {
    private static final ScanSdkService INSTANCE = new ScanSdkService();
    private Context context;
    private String oaid;

    public static ScanSdkService getInstance() { return INSTANCE; }

    public void initScanSdk(Context context, String oaid) {
        this.context = context.getApplicationContext();
        this.oaid = oaid;
    }
}
