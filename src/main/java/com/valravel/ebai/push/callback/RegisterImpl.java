/*
 * Receives the result of TaobaoRegister.register. Each outcome is logged and tracked under
 * "agoo_register" with value 1 or 0, then forwarded to the config's IRegister when one is present.
 * On success, if the OrangeAdapter switch reports enabled and valid, it reruns the bind runnable
 * from AppPush at most once per instance.
 */
package com.valravel.ebai.push.callback;

import android.text.TextUtils;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.valravel.ebai.util.AppUtils;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.OrangeAdapter;
import com.taobao.agoo.IRegister;

/**
 *register回调
 */
public class RegisterImpl extends IRegister {

    protected IRegister agooRegister;
    protected Runnable bindAppRunnable;
    /**
     * Starts false and is set only after a successful rerun. AppPush creates a new RegisterImpl on
     * each init, so each init allows one more rerun.
     */
    private boolean hasSynRegIdToServer;

    public RegisterImpl(IRegister agooRegister, Runnable bindAppRunnable) {
        this.agooRegister = agooRegister;
        this.bindAppRunnable = bindAppRunnable;
    }

    @Override
    public void onFailure(String errCode, String errDesc) {
        ALog.i("AppPush","Agoo_register onFailure","errCode",errCode,"errDesc",errDesc);
        Trackers.timingBuilder("agoo_register", 0)
                .extra("errCode", errCode)
                .extra("errDesc", errDesc)
                .log();

        if (agooRegister != null) {
            agooRegister.onFailure(errCode, errDesc);
        }
    }

    @Override
    public void onSuccess(String deviceToken) {
        ALog.i("AppPush","Agoo_register onSuccess","deviceToken",deviceToken);

        boolean regIdSwitchEnableAndValid = OrangeAdapter.isRegIdSwitchEnableAndValid(AppUtils.getApplicationContext());
        // The runnable runs before the flag is set, so if it throws, the flag stays false and a
        // later onSuccess tries the bind again.
        if (regIdSwitchEnableAndValid && !hasSynRegIdToServer) {
            bindAppRunnable.run();
            hasSynRegIdToServer = true;
        }
        // The hasDeviceToken tag is "false" for a null or empty token and "true" otherwise.
        Trackers.timingBuilder("agoo_register", 1)
                .tag("hasDeviceToken", String.valueOf(!TextUtils.isEmpty(deviceToken)))
                .tag("regIdEnabled", String.valueOf(regIdSwitchEnableAndValid))
                .extra("deviceToken", deviceToken)
                .log();

        if (agooRegister != null) {
            agooRegister.onSuccess(deviceToken);
        }
    }
}
