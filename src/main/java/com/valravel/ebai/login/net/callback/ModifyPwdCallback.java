/*
 * Reports a password change: both success and server code 1003 clear the PassManager cache before
 * calling onModifySuccess or onExpired, so the stored login state is dropped in either case; other
 * errors go to onFail.
 */
package com.valravel.ebai.login.net.callback;

import com.valravel.ebai.login.behavior.ModifyPwdExpireAware;
import com.valravel.ebai.login.controller.PassManager;

public class ModifyPwdCallback extends BaseLoginCallback<Void> implements ModifyPwdExpireAware {

    @Override
    void onSuccess(Void resultObject) {
        PassManager.getInstance().clearCache();
        onModifySuccess();
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        if ("1003".equals(errno)) {
            PassManager.getInstance().clearCache();
            onExpired(errmsg);
        } else {
            onFail(errno, errmsg);
        }
    }

    @Override
    public void onExpired(String errmsg) {
    }

    public void onModifySuccess() {

    }
}
