// Stand-in for the mobile framework's IllegalParameterException (outside code, not fetched here):
// the unchecked exception the block system throws for a missing argument.
package com.alipay.mobile.framework.exception;

public class IllegalParameterException extends RuntimeException {

    public IllegalParameterException(String message) {
        super(message);
    }
}
