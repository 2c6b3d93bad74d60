/*
 * Handles a login response: a parsed PassAccount becomes the current session, is reported through
 * onLogin, and is then checked so accounts without a strong password or with a BUC login are
 * routed to a follow-up page. Failures are sorted by server code into captcha and weak-password
 * handlers, which need a token, or a token and phone, taken from the data field; when those values
 * are missing the case falls back to onFail with -1.
 */
package com.valravel.ebai.login.net.callback;

import android.text.TextUtils;

import com.valravel.ebai.erouter.ERouter;
import com.valravel.ebai.login.behavior.CaptchaRequireAware;
import com.valravel.ebai.login.behavior.WeakPwdAware;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.utils.JSONUtils;
import com.valravel.ebai.util.AppUtils;

import java.net.URLEncoder;

public class LoginCallback extends BaseLoginCallback<PassAccount> implements CaptchaRequireAware, WeakPwdAware {

    @Override
    void onSuccess(PassAccount resultObject) {
        if (resultObject != null) {
            // The session is stored before onLogin so handlers already see the logged-in account.
            PassManager.getInstance().setSession(resultObject);
            onLogin(resultObject);
            // Runs after onLogin and its result is not used; the routing happens as a side effect.
            checkIfSafeAccount(resultObject);
        } else {
            onFail("-1", "登录失败，账号信息获取异常");
        }
    }

    /***
     * 判断是否需要强制修改密码
     * @param passAccount
     * @return true : 账号安全， false
     */
    private boolean checkIfSafeAccount(PassAccount passAccount) {
        if (!passAccount.isStrongPass()) {
            // The args value is a percent-encoded JSON object holding the phone; the phone is
            // placed between the encoded quotes as given.
            String params = "%7B%22phone%22%3A%22" + passAccount.getPhone() + "%22%7D";
            ERouter.route(AppUtils.getApplicationContext(),
                    "saasretail://rn?pageName=setStrongPassword" +
                            "&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json" +
                            "&embeddedBundleName=saas-retail-bundles_basic-setting" +
                            "&args=" + params);
            return false;
        } else if (passAccount.isBucAccount()) {
            try {
                // Here the PC login URL itself is percent-encoded before being placed in the
                // encoded JSON argument.
                String params = "%7B%22bucLoginPcUrl%22%3A%22" + URLEncoder.encode(passAccount.getBucLoginPcUrl()) + "%22%7D";
                ERouter.route(AppUtils.getApplicationContext(), "saasretail://rn?pageName=bucLogin" +
                        "&manifest=https%3A%2F%2Fbundles.example%2Fapp%2Fsaas-retail-bundles%2Fbasic-setting%2FRNEntry.json" +
                        "&embeddedBundleName=saas-retail-bundles_basic-setting" +
                        "&args=" + params);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        // Each recognised code needs specific fields in data: 3007 needs weak_pass_token and
        // phone, 3006 needs weak_pass_token, 3001 needs token, and 3008 needs none; unrecognised
        // codes reach onFail unchanged.
        if ("3008".equals(errno)) {
            onWeakPwdNoPhoneException(errmsg);
        } else if ("3007".equals(errno)) {
            String weakPwdToken = JSONUtils.extractValue(data, "weak_pass_token");
            String phone = JSONUtils.extractValue(data, "phone");
            if (TextUtils.isEmpty(weakPwdToken)) {
                onFail("-1", "登录失败，获取弱密码token失败");
            } else if (TextUtils.isEmpty(phone)) {
                onFail("-1", "登录失败，获取手机号失败");
            } else {
                // The phone from data is passed in the parameter named mask.
                onWeakPwdWithPhoneException(weakPwdToken, phone, errmsg);
            }
        } else if ("3006".equals(errno)) {
            String weakPwdToken = JSONUtils.extractValue(data, "weak_pass_token");
            if (!TextUtils.isEmpty(weakPwdToken)) {
                onWeakPwdException(weakPwdToken, errmsg);
            } else {
                onFail("-1", "登录失败，弱密码异常");
            }
        } else if ("3001".equals(errno)) {
            String captchaToken = JSONUtils.extractValue(data, "token");
            if (!TextUtils.isEmpty(captchaToken)) {
                onCaptchaRequire(captchaToken, errmsg);
            } else {
                onFail("-1", "登录失败，获取图片验证码异常");
            }
        } else {
            onFail(errno, errmsg);
        }
    }

    /***
     * 登录成功
     * @param resultObject
     */
    public void onLogin(PassAccount resultObject) {
    }

    @Override
    public void onCaptchaRequire(String token, String errmsg) {
    }

    @Override
    public void onFail(String errno, String errmsg) {
    }

    @Override
    public void onWeakPwdNoPhoneException(String errmsg) {
    }

    @Override
    public void onWeakPwdException(String token, String errmsg) {
    }

    @Override
    public void onWeakPwdWithPhoneException(String token, String mask, String errmsg) {
    }
}
