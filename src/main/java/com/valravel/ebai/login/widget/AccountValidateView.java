/*
 * Compound view that proves account ownership with an SMS code, in one of two modes chosen through
 * setType. Mode 1 uses a token from setToken to request and check a code. Mode 2 reads the phone
 * number typed into the view and requests a password-reset code. On success it passes the account
 * and the server's response data to the reset listener. Each request shows a loading dialog,
 * dismissed in both callbacks, and a successful send starts the countdown on the send button.
 * Hosts should forward onResume and onPause so the countdown carries on after the screen is
 * hidden.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnValidateResetSmsSuccessListener;
import com.valravel.ebai.login.behavior.OnValidateSimpleSmsSuccessListener;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.SmsCodeCallback;
import com.valravel.ebai.login.net.callback.ValidateSimpleSmsCallback;
import com.valravel.ebai.login.net.callback.ValidateSmsCallback;
import com.valravel.ebai.login.utils.PassUtils;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.widget.commonui.dialog.LoadingDialogUtil;

public class AccountValidateView extends LinearLayout implements View.OnClickListener {
    /**
     * 根据token类型验证
     */
    private static final int DEFAULT_TYPE = 1;
    /**
     * 验证类型：1 根据token验证，2 根据账号和短信验证码验证
     */
    private int mType = DEFAULT_TYPE;

    private Context mContext;
    private View mRootView;
    private TextView mTvPhone;
    private EditText mEtPhone, mEtSmsCode;
    private CountDownButton mBtnSendSms;
    private Button mBtnValidateAccount;
    // token
    private String mToken;
    // 账号
    private String mAccount;
    private OnValidateSimpleSmsSuccessListener mOnValidateSimpleSmsSuccessListener;
    private OnValidateResetSmsSuccessListener mOnValidateResetSmsSuccessListener;
    /**
     * Re-evaluates the verify button's enabled state on every edit of the SMS code field, without
     * toasts. The button is therefore enabled only while the trimmed code is non-empty.
     */
    private TextWatcher mCheckTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mBtnValidateAccount.setEnabled(checkValidateSms(false));
        }
    };

    public AccountValidateView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AccountValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void init() {
        // Inflating with this view as parent attaches the layout to it and returns this view, so
        // the lookups below search the inflated children.
        mRootView = View.inflate(mContext, R.layout.view_account_validate, this);
        initView();
        initAction();
    }

    private void initView() {
        mTvPhone = mRootView.findViewById(R.id.tv_phone);
        mEtPhone = mRootView.findViewById(R.id.et_phone);
        mEtSmsCode = mRootView.findViewById(R.id.et_sms_code);
        mBtnSendSms = mRootView.findViewById(R.id.btn_send_sms);
        mBtnValidateAccount = mRootView.findViewById(R.id.btn_validate_account);
    }

    private void initAction() {
        mBtnSendSms.setOnClickListener(this);
        mBtnValidateAccount.setOnClickListener(this);
        mEtSmsCode.addTextChangedListener(mCheckTextWatch);
        // The button starts disabled because the code field is empty until the user types.
        mBtnValidateAccount.setEnabled(false);
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setToken(String token) {
        // Empty values are ignored, so a token set earlier is kept rather than cleared.
        if (!TextUtils.isEmpty(token)) {
            mToken = token;
        }
    }

    public void setAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            mAccount = account;
        }
    }

    @Override
    public void onClick(View view) {
        // Mode 1 needs a token before either button does anything.
        if (mType == 1) {
            if (TextUtils.isEmpty(mToken)) {
                AlertMessage.showShort("获取token失败，请稍后再重试");
                return;
            }
            if (view.getId() == R.id.btn_send_sms) {
                getAccountSimpleValidateSms();
            } else if (view.getId() == R.id.btn_validate_account) {
                // Passing true shows the empty-code toast when the user taps verify without
                // entering a code.
                if (!checkValidateSms(true)) {
                    return;
                }
                LoadingDialogUtil.createLoadingDialog(mContext);
                NetworkInterface.validateSimpleSmsCode(mToken, PassUtils.getValue(mEtSmsCode), new ValidateSimpleSmsCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        AlertMessage.showShort(msg);
                    }

                    @Override
                    public void onValidateSuccess() {
                        LoadingDialogUtil.dismissLoadingDialog();
                        if (mOnValidateSimpleSmsSuccessListener != null) {
                            // The code is read from the field again when the callback runs, so the
                            // listener receives any edits made while the request was in progress.
                            mOnValidateSimpleSmsSuccessListener.onValidateSimpleSmsSuccess(mToken, PassUtils.getValue(mEtSmsCode));
                        }
                    }
                });
            }
        } else if (mType == 2) {
            // In mode 2 the typed phone number replaces any account given through setAccount on
            // every click, untrimmed. Only emptiness is checked, not the 11-digit length.
            mAccount = mEtPhone.getText().toString();
            if (TextUtils.isEmpty(mAccount)) {
                AlertMessage.showShort("请输入11位手机号");
                return;
            }
            if (view.getId() == R.id.btn_send_sms) {
                getRetrievePwdSms();
            } else if (view.getId() == R.id.btn_validate_account) {
                if (!checkValidateSms(true)) {
                    return;
                }
                LoadingDialogUtil.createLoadingDialog(mContext);
                NetworkInterface.validateSmsRequest(mAccount, PassUtils.getValue(mEtSmsCode), new ValidateSmsCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        AlertMessage.showShort(msg);
                    }

                    @Override
                    public void onValidateSuccess(String data) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        if (mOnValidateResetSmsSuccessListener != null) {
                            // The data from the validation response is passed on together with the
                            // account; ForgetPwdStepView uses it as the reset token.
                            mOnValidateResetSmsSuccessListener.onValidateResetSmsSuccess(mAccount, data);
                        }
                    }
                });
            }
        }
    }

    /**
     * The token check is repeated because this public method can also be called from outside
     * onClick.
     */
    public void getAccountSimpleValidateSms() {
        if (TextUtils.isEmpty(mToken)) {
            AlertMessage.showShort("获取token失败，请稍后再重试");
            return;
        }
        LoadingDialogUtil.createLoadingDialog(mContext);
        NetworkInterface.getAccountValidateSms(mToken, new SmsCodeCallback() {
            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                AlertMessage.showShort(msg);
            }

            @Override
            public void onCountdown(int data) {
                LoadingDialogUtil.dismissLoadingDialog();
                AlertMessage.showShort(R.string.sms_vcode_send_success_tips);
                // data is the countdown length in seconds and goes straight to the button; a value
                // of 0 or less starts no countdown there.
                mBtnSendSms.startCountDown(data);
            }
        });
    }

    public void getRetrievePwdSms() {
        if (TextUtils.isEmpty(mAccount)) {
            AlertMessage.showShort("请输入11位手机号");
            return;
        }
        LoadingDialogUtil.createLoadingDialog(mContext);
        NetworkInterface.getRetrievePwdSms(mAccount, new SmsCodeCallback() {
            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                AlertMessage.showShort(msg);
            }

            @Override
            public void onCountdown(int data) {
                LoadingDialogUtil.dismissLoadingDialog();
                AlertMessage.showShort(R.string.sms_vcode_send_success_tips);
                // Unlike the token flow, a zero countdown from the server is replaced by 60
                // seconds so the button still locks. A negative value is passed on and starts
                // nothing.
                if (data == 0) {
                    data = 60;
                }
                mBtnSendSms.startCountDown(data);

            }
        });
    }

    /**
     * Recomputes the remaining seconds from the saved end time, or restores the button if that
     * time has already passed.
     */
    public void onResume() {
        if (mBtnSendSms != null) {
            mBtnSendSms.resumeCountDown();
        }
    }

    /**
     * Only pending ticks are removed; the end time is kept so onResume can continue the countdown.
     */
    public void onPause() {
        if (mBtnSendSms != null) {
            mBtnSendSms.stopCountDown();
        }
    }

    private boolean checkValidateSms(boolean isToast) {
        // Returns true when the trimmed code is non-empty; a null context counts as empty.
        return !PassUtils.isVcodeNull(mContext, mEtSmsCode, isToast);
    }

    public void setOnValidateSimpleSmsSuccessListener(OnValidateSimpleSmsSuccessListener mListener) {
        this.mOnValidateSimpleSmsSuccessListener = mListener;
    }

    public void setOnValidateResetSmsSuccessListener(OnValidateResetSmsSuccessListener mOnValidateResetSmsSuccessListener) {
        this.mOnValidateResetSmsSuccessListener = mOnValidateResetSmsSuccessListener;
    }

    public TextView getTvPhone() {
        return mTvPhone;
    }

    public EditText getEtSmsCode() {
        return mEtSmsCode;
    }

    public CountDownButton getBtnSendSms() {
        return mBtnSendSms;
    }

    public Button getBtnCheckSms() {
        return mBtnValidateAccount;
    }
}
