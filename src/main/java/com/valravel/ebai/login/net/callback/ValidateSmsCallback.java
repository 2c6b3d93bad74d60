/*
 * Takes the raw data string as the verification token, since onSuccess(String) is overridden and
 * no Gson step runs; an empty token becomes onFail with -1.
 */
package com.valravel.ebai.login.net.callback;

import android.text.TextUtils;

public class ValidateSmsCallback extends BaseLoginCallback<String> {

    @Override
    public void onSuccess(String token) {
        if (!TextUtils.isEmpty(token)) {
            onValidateSuccess(token);
        } else {
            onFail("-1", "验证失败，token获取异常");
        }
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        onFail(errno, errmsg);
    }

    public void onValidateSuccess(String token) {

    }
}
