package me.ele.saas.retail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.login.controller.PassManager;

import me.ele.saas.retail.R;
import me.ele.saas.retail.activity.protocol.ProtocolUtil;
import me.ele.saas.retail.base.manager.AppInitManager;
import me.ele.saas.retail.router.arouter.RouterConstant;

/**
 * 启动页：首次启动先请用户同意隐私协议（同意后才初始化 App），然后有登录态去自动登录，否则去登录页
 */
public class SplashActivity extends Activity {
    public static final String AGREE_PRIVACY_CONTENT = "agree_privacy_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the stored value 1 counts as agreed. The default 0 shows the dialog.
        if (SettingsManager.getInstance().getInt(AGREE_PRIVACY_CONTENT, 0) == 1) {
            goNext();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        // The dialog cannot be cancelled, so the only ways out are agree (go on) or disagree
        // (close the page).
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(ProtocolUtil.getDialogTipProtocol(this))
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> {
                    // The flag is stored before initAPP, so the isAgreePrivacy callback registered
                    // there already answers true.
                    SettingsManager.getInstance().putInt(AGREE_PRIVACY_CONTENT, 1);
                    AppInitManager.getInstance().initAPP();
                    goNext();
                })
                .setNegativeButton(R.string.privacy_disagree, (d, which) -> finish())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void goNext() {
        String path = PassManager.getInstance().isLogin() ? RouterConstant.AUTO_LOGIN_PAGE
                : RouterConstant.BOOKING_MANUAL_LOGIN_PAGE;
        ERouter.getInstance().build(path).navigation(this);
        // The splash page closes, so back from the next page does not return to it.
        finish();
    }
}
