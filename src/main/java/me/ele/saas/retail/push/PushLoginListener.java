package me.ele.saas.retail.push;

import com.valravel.ebai.notification.AppNotification;
import com.valravel.ebai.soundpool.SoundController;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.activity.login.LoginListener;
import me.ele.saas.retail.model.account.SessionMetaData;
import me.ele.saas.retail.push.agoo.PushSDK;

/**
 * 登录成功后把账号绑定到推送通道，读取该门店的提醒音设置并上报通知设置；退出登录时解绑
 */
public class PushLoginListener implements LoginListener {

    @Override
    public void onLoginSuccess(int loginFrom, String userId) {
        // The push channel is bound to the userId passed in, before any session data is read.
        PushSDK.bindUser(userId);
        SessionMetaData metaData = SessionDataManager.getInstance().getSessionMetaData();
        // Without session metadata no store sound settings are loaded, but notification settings
        // are still uploaded.
        if (metaData != null) {
            SoundController.getInstance().initSettingManager(metaData.getStoreCode(), false);
        }
        AppNotification.get().uploadNotificationSettings();
    }

    /**
     * A failed login leaves the push binding as it was.
     */
    @Override
    public void onLoginFailed(int loginFrom, String reason) {
    }

    @Override
    public void onLogout() {
        PushSDK.unbindUser();
    }
}
