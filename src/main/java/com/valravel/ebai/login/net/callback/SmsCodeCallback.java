/*
 * Turns the SMS-code response's count string into an integer countdown for onCountdown, so "60"
 * gives 60.
 */
package com.valravel.ebai.login.net.callback;

import com.valravel.ebai.login.model.SmsCodeModel;

import me.ele.ebai.logger.Logger;

public class SmsCodeCallback extends BaseLoginCallback<SmsCodeModel> {

    @Override
    void onSuccess(SmsCodeModel resultObject) {
        int countdown = 0;
        // A null model, or a count that fails to parse, leaves countdown at 0; on a parse failure
        // onFail runs first and onCountdown(0) still follows.
        if (resultObject != null) {
            try {
                countdown = Integer.parseInt(resultObject.getCount());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.t("SmsCodeCallback").e(e.getMessage());
                onFail("-1", "获取短信验证码失败，倒计时为" + resultObject.getCount());
            }
        }
        onCountdown(countdown);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        onFail(errno, errmsg);
    }

    public void onCountdown(int countdown) {

    }
}
