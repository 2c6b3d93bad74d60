/*
 * Login listener that acts only on logout. It logs out of IM through IMHelper and records the
 * result as an IM_logout timing: 1 on success, and 0 with the error code and reason on failure.
 * Login success and failure are ignored.
 */
package me.ele.saas.retail.im.listener;

import com.valravel.ebai.util.AppUtils;

import me.ele.im.base.EIMRequestCallback;
import me.ele.saas.retail.activity.login.LoginListener;
import me.ele.saas.retail.base.tracker.Trackers;
import me.ele.saas.retail.helper.IMHelper;

public class SassLoginListener implements LoginListener {
    @Override
    public void onLoginSuccess(int loginFrom, String userId) {

    }

    @Override
    public void onLoginFailed(int loginFrom, String userId) {

    }

    @Override
    public void onLogout() {
        // Tracking happens in the callback, so it reflects the result of the IM logout request
        // itself.
        IMHelper.logout(AppUtils.getApplicationContext(), new EIMRequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                Trackers.timingBuilder("IM_logout", 1L).log();
            }

            @Override
            public void onFailed(String code, String reason) {
                // Value 0 marks a failed logout; errorCode and error carry the code and reason the
                // SDK returned.
                Trackers.timingBuilder("IM_logout", 0L)
                        .extra("errorCode", code)
                        .extra("error", reason)
                        .log();
            }
        });
    }
}
