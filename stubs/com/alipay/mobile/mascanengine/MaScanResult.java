// Stand-in for the Alipay scan SDK's single decoded code (com.alipay.mobile.mascanengine.MaScanResult).
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MaScanResult extends BQCScanResult {
    public MaScanType type;
    public String typeName;
    public String text;
    public Rect rect;
    public int version;
    public int ecLevel;
    public int bitErrors;
    public int strategy;
    public String charset;
}
