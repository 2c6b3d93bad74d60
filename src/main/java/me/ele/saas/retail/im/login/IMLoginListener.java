package me.ele.saas.retail.im.login;

/**
 * Receives the IM login result. IMRequestCallback calls it only when it is non-null.
 */
public interface IMLoginListener {
    /**
     * 登录成功
     * @param userId 登录成功的用户id
     */
    void onSuccess(String userId);

    /**
     * 登录失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFailed(String code, String msg);
}
