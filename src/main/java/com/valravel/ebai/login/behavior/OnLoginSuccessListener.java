/*
 * Login outcome callback: success yields the account and pass mode; cancel and failure pass the
 * OkHttp Call, and failure also the exception.
 */
package com.valravel.ebai.login.behavior;

import com.valravel.ebai.login.model.LoginPassMode;
import com.valravel.ebai.login.model.PassAccount;

import okhttp3.Call;

public interface OnLoginSuccessListener {

    void onLoginSuccess(PassAccount account, LoginPassMode loginPassMode);

    void onLoginCancel(Call call);

    void onLoginFailure(Call call, Exception e);

}
