package me.ele.saas.retail.activity.login;

import android.os.Bundle;

import me.ele.saas.retail.base.BaseEBaiActivity;

/**
 * Opened at start when a session is stored: asks the server whether it still knows the session,
 * then goes on to the home page or back to the login screen (BaseLoginListener).
 */
public class AutoLoginActivity extends BaseEBaiActivity {

    private final LoginListener loginListener = new BaseLoginListener(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added before the check because, without a stored session, checkLogin
        // reports failure at once and a later listener would miss it.
        LoginManager.getInstance().addListener(loginListener);
        LoginManager.getInstance().checkLogin(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The once-listener leaves only after an answer, so it is also removed here in case the
        // page closes first.
        LoginManager.getInstance().removeListener(loginListener);
    }
}
