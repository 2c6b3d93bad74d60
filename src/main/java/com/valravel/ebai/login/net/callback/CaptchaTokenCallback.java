/*
 * Extracts a captcha token from the parsed model, calling onGetToken when it is non-empty and
 * onFail with -1006 when the model or token is missing; every server error goes straight to
 * onFail.
 */
package com.valravel.ebai.login.net.callback;

import android.text.TextUtils;

import com.valravel.ebai.login.model.CaptchaTokenModel;

public class CaptchaTokenCallback extends BaseLoginCallback<CaptchaTokenModel> {

    @Override
    void onSuccess(CaptchaTokenModel resultObject) {
        if (resultObject != null && !TextUtils.isEmpty(resultObject.getToken())) {
            onGetToken(resultObject.getToken());
        } else {
            onFail("-1", "图片验证码解析失败：-1006");
        }
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        onFail(errno, errmsg);
    }

    public void onGetToken(String token) {

    }
}
