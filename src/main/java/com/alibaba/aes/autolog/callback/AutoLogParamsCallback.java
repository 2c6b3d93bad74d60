package com.alibaba.aes.autolog.callback;

/**
 * Receives the choice made in AutoLogSettingsDialog: the dialog type and the picked item's text,
 * or type 0 and null when the user backs out.
 */
public interface AutoLogParamsCallback {

    /**
     * 回调
     * @param type
     * @param params
     */
    void callBack(int type, String params);
}
