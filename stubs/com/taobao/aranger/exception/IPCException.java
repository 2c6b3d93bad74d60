// Stands in for the cross-process call library's checked exception that ACCS callbacks declare.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    public IPCException(String message) {
        super(message);
    }
}
