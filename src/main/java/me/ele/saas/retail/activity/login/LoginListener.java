package me.ele.saas.retail.activity.login;

/**
 * Told by LoginManager how a login check ended and when the user logged out. loginFrom is one of
 * LoginManager.LOGIN_FROM_*.
 */
public interface LoginListener {

    void onLoginSuccess(int loginFrom, String userId);

    /**
     * reason is never empty, because LoginManager puts a default text in its place.
     */
    void onLoginFailed(int loginFrom, String reason);

    void onLogout();
}
