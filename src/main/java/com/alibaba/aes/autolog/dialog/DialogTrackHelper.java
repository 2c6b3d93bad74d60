/*
 * Writes debug log lines when a dialog is shown or dismissed, each one tagged with the given
 * object's string form.
 */
package com.alibaba.aes.autolog.dialog;

import com.alibaba.aes.log.AESLog;

/**
 * 埋点帮助器
 *
 */

public class DialogTrackHelper {
    private static final String LOG_TAG = "DialogTrackHelper";

    public static void trackDialogShow(Object object){
        AESLog.d(LOG_TAG,"show object=" + object);
    }

    public static void trackDialogDismiss(Object object){
        AESLog.d(LOG_TAG,"dismiss object=" + object);
    }
}
