// Stand-in for the Alipay scan SDK's device description (com.alipay.ma.common.result.ScanDeviceInfo).
package com.alipay.ma.common.result;

public class ScanDeviceInfo {
}
