/*
 * Turns an account-existence lookup into one of three outcomes: a parsed model goes to
 * onAccountExist, server code 3009 goes to onPhoneNoBind, and a null model or any other error goes
 * to onFail.
 */
package com.valravel.ebai.login.net.callback;

import com.valravel.ebai.login.model.AccountExistModel;

public class AccountExistCallback extends BaseLoginCallback<AccountExistModel> {

    @Override
    void onSuccess(AccountExistModel result) {
        if (result == null) {
            onFail("-1", "获取手机失败");
        } else {
            onAccountExist(result);
        }
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        if ("3009".equals(errno)) {
            onPhoneNoBind(errmsg);
        } else {
            onFail(errno, errmsg);
        }
    }

    public void onAccountExist(AccountExistModel result) {
    }

    public void onPhoneNoBind(String errmsg) {

    }
}
