package me.ele.im.base.exception;

/**
 * Thrown when an IM service is asked for before EIMClient.init has set it up.
 */
public class SDKNotInitException extends Exception {
    /**
     * A checked exception, so callers must catch it or declare it.
     */
    public SDKNotInitException(String message) {
        super(message);
    }
}
