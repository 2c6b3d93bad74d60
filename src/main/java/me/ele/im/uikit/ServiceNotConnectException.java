package me.ele.im.uikit;

public class ServiceNotConnectException extends Exception {
    public ServiceNotConnectException() {
        super("IM service is not connected");
    }

    public ServiceNotConnectException(String message) {
        super(message);
    }
}
