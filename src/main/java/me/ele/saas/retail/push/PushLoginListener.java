package me.ele.saas.retail.push;

import me.ele.saas.retail.activity.login.LoginListener;
import me.ele.saas.retail.push.agoo.PushSDK;

/**
 * 登录成功后把账号绑定到推送通道，退出登录时解绑
 */
public class PushLoginListener implements LoginListener {

    @Override
    public void onLoginSuccess(int loginFrom, String userId) {
        PushSDK.bindUser(userId);
    }

    @Override
    public void onLoginFailed(int loginFrom, String reason) {
    }

    @Override
    public void onLogout() {
        PushSDK.unbindUser();
    }
}
