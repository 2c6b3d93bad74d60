// Stand-in for the Alipay scan SDK's camera/scan error (com.alipay.mobile.bqcscanservice.BQCScanError).
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public final String msg;

    public BQCScanError(String msg) {
        this.msg = msg;
    }

    public static class OperateCameraException extends RuntimeException {
        public OperateCameraException(String msg) {
            super(msg);
        }
    }
}
