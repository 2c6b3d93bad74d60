// Stands in for the ACCS push/long-link SDK's checked exception.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
