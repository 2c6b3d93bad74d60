package me.ele.im.base.connect;

import me.ele.im.base.EIMAuthStatusListener;
import me.ele.im.base.EIMConnectStatusListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.user.EIMUserId;

/**
 * Long-connection operations keyed by EIMUserId; implementations return false for invalid ids.
 */
public interface EIMConnectService {

    /**
     * 长连接是否连接
     *
     * @param dpsUserId dp用户id
     * @return 是否连接
     */
    boolean isConnected(final EIMUserId dpsUserId);

    /**
     * 长连接是否登录
     *
     * @param dpsUserId dp用户id
     * @return 是否登录
     */
    boolean isLogin(final EIMUserId dpsUserId);

    /**
     * 长连接登录方法
     *
     * @param option   登陆的相关信息
     * @param callback 请求成功或失败的回调
     */
    void login(EIMLoginOption option, EIMRequestCallback<String> callback);

    /**
     * 长连接登出方法
     *
     * @param dpsUserId dp用户id
     * @param callback  请求成功或失败的回调
     */
    void logout(EIMUserId dpsUserId, EIMRequestCallback<Void> callback);

    /**
     * The third argument is accepted but its effect depends on the implementation; the
     * two-argument form passes true.
     */
    void logout(EIMUserId dpsUserId, EIMRequestCallback<Void> callback, boolean everything);

    /**
     * 添加长连接连接状态监听
     *
     * @param listener
     */
    void addConnectStatusListener(EIMConnectStatusListener listener);

    /**
     * 移除长连接连接状态监听
     *
     * @param listener
     */
    void removeConnectStatusListener(EIMConnectStatusListener listener);

    /**
     * 添加长连接认证状态监听
     *
     * @param listener
     */
    void addAuthStatusListener(EIMAuthStatusListener listener);

    /***
     * 移除长连接认证状态监听
     *
     * @param listener
     */
    void removeAuthStatusListener(EIMAuthStatusListener listener);
}
