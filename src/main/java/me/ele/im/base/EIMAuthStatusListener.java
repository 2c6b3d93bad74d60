/*
 * Callback contract for IM login, logout and kick-out, each reported with a user id.
 */
package me.ele.im.base;

/**
 * IM登入注销状态监听
 */
public interface EIMAuthStatusListener {
    String getUserId();

    void onLogin(String userId);

    void onLogout(String userId);

    void onKickOut(String userId);
}
