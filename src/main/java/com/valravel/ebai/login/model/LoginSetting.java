/*
 * Mutable settings for one login tab: a title, a LoginType and a set of feature switches that the
 * login screen reads through getters. The constructor fixes the title, the type and five flags,
 * while custom args, styled protocol text, the record-account flag and the account icon can only
 * be changed afterwards through setters. Stored values are neither validated nor copied, so lists
 * and builders passed in stay shared with the caller.
 */
package com.valravel.ebai.login.model;

import android.text.SpannableStringBuilder;

import java.util.List;

public class LoginSetting {

    /**
     * 用于区分登陆控件类型
     */
    private LoginType mLoginType = LoginType.PWD_CAPTCHA;

    /**
     * 是否需要注册功能
     */
    private boolean mNeedRegister = false;

    /**
     * 是否需要忘记密码功能
     */
    private boolean mNeedForgetPwd = false;

    /**
     * 是否需要语音验证码功能
     */
    private boolean mNeedVoiceCode = false;

    /**
     * 是否需要同意协议
     */
    private boolean mNeedProtocol = false;

    /**
     * 协议文案
     */
    private String mProtocolText;

    /**
     * tabTitle
     */
    private String mTabTitle;

    /**
     * 自定义args参数
     */
    private List<CustomArgModel> mCustomArgs;
    /**
     * Set only through its setter and independent of mProtocolText; neither value is derived from
     * the other.
     */
    private SpannableStringBuilder mProtocolSpannableStringBuilder;

    /**
     * Backed by mAccountSms, which is declared below and set from the constructor's
     * accountWithSmsCode argument.
     */
    public boolean isAccountSms() {
        return mAccountSms;
    }

    public void setAccountSms(boolean accountSms) {
        this.mAccountSms = accountSms;
    }

    /**
     * 手机 + 验证码 验证码登陆类型
     */
    private boolean mAccountSms = true;

    /**
     * 是否需要记录上次登陆账号功能
     */
    private boolean mNeedRecordAccount = false;

    /**
     * 登陆账号icon
     */
    private int mAccountDrawableRes;

    /**
     * Since this is the only constructor, the field initializers for these seven values are always
     * overwritten; for example, mAccountSms takes accountWithSmsCode even though the field
     * defaults to true.
     */
    public LoginSetting(String tabTitle, LoginType loginType, boolean needRegister,
            boolean needForgetPwd, boolean needVoiceCode, boolean accountWithSmsCode,
            boolean needProtocol) {
        this.mLoginType = loginType;
        this.mNeedRegister = needRegister;
        this.mNeedForgetPwd = needForgetPwd;
        this.mNeedVoiceCode = needVoiceCode;
        this.mAccountSms = accountWithSmsCode;
        this.mNeedProtocol = needProtocol;
        this.mTabTitle = tabTitle;
    }

    /**
     * Returns the stored list itself, so the caller's later changes to that list show up here; it
     * is null until setCustomArgs is called.
     */
    public List<CustomArgModel> getCustomArgs() {
        return mCustomArgs;
    }

    public void setCustomArgs(List<CustomArgModel> customArgs) {
        this.mCustomArgs = customArgs;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.mTabTitle = tabTitle;
    }

    public LoginType getLoginType() {
        return mLoginType;
    }

    public void setLoginType(LoginType loginType) {
        this.mLoginType = loginType;
    }

    public boolean isNeedProtocol() {
        return mNeedProtocol;
    }

    public void setNeedProtocol(boolean needProtocol) {
        this.mNeedProtocol = needProtocol;
    }

    public boolean isNeedRegister() {
        return mNeedRegister;
    }

    public void setNeedRegister(boolean needRegister) {
        this.mNeedRegister = needRegister;
    }

    public boolean isNeedForgetPwd() {
        return mNeedForgetPwd;
    }

    public void setNeedForgetPwd(boolean needForgetPwd) {
        this.mNeedForgetPwd = needForgetPwd;
    }

    public boolean isNeedVoiceCode() {
        return mNeedVoiceCode;
    }

    /**
     * The only way to change mNeedVoiceCode after construction.
     */
    public void setmNeedVoiceCode(boolean needVoiceCode) {
        this.mNeedVoiceCode = needVoiceCode;
    }

    public void setProtocolSpannableStringBuilder(
            SpannableStringBuilder spannableStringBuilder) {
        this.mProtocolSpannableStringBuilder = spannableStringBuilder;
    }

    public SpannableStringBuilder getProtocolSpannableStringBuilder() {
        return mProtocolSpannableStringBuilder;
    }

    /**
     * False unless setNeedRecordAccount(true) is called, since the constructor leaves this flag
     * alone.
     */
    public boolean isNeedRecordAccount() {
        return mNeedRecordAccount;
    }

    public void setNeedRecordAccount(boolean needRecordAccount) {
        this.mNeedRecordAccount = needRecordAccount;
    }

    /**
     * Returns 0 when setAccountRes was never called, because the field has no initializer.
     */
    public int getAccountRes() {
        return mAccountDrawableRes;
    }

    public void setAccountRes(int accountDrawableRes) {
        this.mAccountDrawableRes = accountDrawableRes;
    }
}
