// Stand-in for the Alipay scan SDK's result base type (com.alipay.mobile.bqcscanservice.BQCScanResult).
package com.alipay.mobile.bqcscanservice;

public class BQCScanResult {
}
