/*
 * Reports a successful SMS check through onValidateSuccess without reading any data, and passes
 * each server error to onFail.
 */
package com.valravel.ebai.login.net.callback;

public class ValidateSimpleSmsCallback extends BaseLoginCallback<Void> {

    @Override
    void onSuccess(Void resultObject) {
        onValidateSuccess();
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        onFail(errno, errmsg);
    }

    public void onValidateSuccess() {

    }
}
