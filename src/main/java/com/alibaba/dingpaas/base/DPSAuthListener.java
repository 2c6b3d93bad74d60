package com.alibaba.dingpaas.base;

/**
 * 登录与连接状态
 */
public interface DPSAuthListener {
    void onConnectionStatusChanged(DPSConnectionStatus status);

    void onLocalLogin();

    void onKickout(String reason);

    /**
     * type, status and deviceType are raw ints, with no enum here to decode them.
     */
    void onDeviceStatus(int type, int status, int deviceType, long time);

    void onGetAuthCodeFailed(int code, String reason);

    void onMainServerCookieRefresh(String cookie);

}
