/*
 * Callback contract for a user's IM connection states, including the raw int status code.
 */
package me.ele.im.base;

/**
 * 连接状态监听
 */
public interface EIMConnectStatusListener {
    String getUserId();

    void onConnected(String userId);

    void onConnecting(String userId);

    void onDisconnected(String userId);

    void onRawConnectionStatus(String userId, int status);
}
