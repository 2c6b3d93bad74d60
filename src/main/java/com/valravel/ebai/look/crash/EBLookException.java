/*
 * Singleton facade over EBCrashHandler. listenException installs the crash handler, using the
 * upload choice from the given IEBLookException. logException reports a caught throwable through
 * the same path as an uncaught one, without killing the process.
 */
package com.valravel.ebai.look.crash;

/**
 * EBLook 监听并上传捕获到的异常
 */
public class EBLookException {
    private static EBLookException mInstance = null;

    private EBLookException() {
    }

    public static EBLookException getInstance() {
        if (mInstance == null) {
            synchronized (EBLookException.class) {
                if (mInstance == null) {
                    mInstance = new EBLookException();
                }
            }
        }
        return mInstance;
    }

    /**
     * listen to catched exception
     */
    public void listenException(IEBLookException mEBLookException) {
        // isUpload is read once here; a later change in its answer has no effect until this method
        // is called again.
        EBCrashHandler.getInstance().listenException(mEBLookException.isUpload());
    }

    /**
     * log the exception
     */
    public void logException(Thread thread, Throwable ex) {
        EBCrashHandler.getInstance().logCrash(thread, ex);
    }

}
