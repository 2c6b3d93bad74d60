// Stand-in for the Alipay scan SDK's code kinds (com.alipay.mobile.mascanengine.MaScanType).
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    PRODUCT, EXPRESS, QR, DM, PDF417
}
