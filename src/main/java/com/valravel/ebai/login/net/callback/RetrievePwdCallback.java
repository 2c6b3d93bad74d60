/*
 * Maps a password-retrieval response to onRetrieveSuccess, ignoring the parsed Void data, or
 * passes any server error to onFail.
 */
package com.valravel.ebai.login.net.callback;

public class RetrievePwdCallback extends BaseLoginCallback<Void> {

    @Override
    void onSuccess(Void resultObject) {
        onRetrieveSuccess();
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        onFail(errno, errmsg);
    }

    public void onRetrieveSuccess() {
    }
}
