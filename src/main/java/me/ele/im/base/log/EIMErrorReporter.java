package me.ele.im.base.log;

/**
 * Receives the IM SDK's errors for the host app's monitoring.
 */
public interface EIMErrorReporter {
    void onError(String errorMsg);

    /**
     * For failures that carry a Throwable; onError gets only the message.
     */
    void onException(String errorMsg, Throwable throwable);
}
