// Stand-in for the Alipay scan SDK's frame result (com.alipay.mobile.mascanengine.MultiMaScanResult):
// every code decoded from one frame or picture.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MultiMaScanResult extends BQCScanResult {
    public MaScanResult[] maScanResults;
}
