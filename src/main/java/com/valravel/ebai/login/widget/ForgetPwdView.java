/*
 * Collects an account name and a picture captcha, then asks the server whether the account exists
 * so a password reset can go on. On construction it requests a captcha token and then the image
 * for that token. The token is kept in mCaptchaToken and sent with the account check, so the
 * captcha path and the check path share it. An overlay TextView over the image reports loading,
 * failure or expiry, and its text decides whether a tap on it reloads. A passed check hands the
 * account's phone to OnValidateAccountSuccessListener; an account without a bound phone shows a
 * tips dialog whose button reports to OnValidateNoPhoneFailListener.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.controller.PassUIManager;
import com.valravel.ebai.login.model.AccountExistModel;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.AccountExistCallback;
import com.valravel.ebai.login.net.callback.CaptchaCallback;
import com.valravel.ebai.login.net.callback.CaptchaTokenCallback;
import com.valravel.ebai.login.utils.PassUtils;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.widget.commonui.dialog.DialogManager;
import com.valravel.ebai.widget.commonui.dialog.LoadingDialogUtil;

public class ForgetPwdView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvCaptcha;
    private EditText mEtUsername;
    private TextView mTvCaptcha;
    private Button mBtnValidateAccount;
    private EditText mEtCaptcha;
    private View mRootView;
    private OnValidateAccountSuccessListener mOnValidateAccountSuccessListener;
    private OnValidateNoPhoneFailListener mOnValidateNoPhoneFailListener;
    /**
     * Empty means no token has been received yet, and refreshCaptcha then fetches a token instead
     * of an image. It is overwritten whenever getCaptcha runs or a new token arrives.
     */
    private String mCaptchaToken = "";


    public ForgetPwdView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ForgetPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflation must come first because initView looks the children up in the inflated tree, and
     * initAction and initStyle both use those fields. Because initAction starts a network request,
     * each construction fires one token request.
     */
    public void init() {
        // With this as the root, View.inflate attaches the layout to this view and returns this,
        // so mRootView is the view itself.
        mRootView = View.inflate(mContext, R.layout.view_forget_pwd, this);
        initView();
        initAction();
        initStyle();
    }

    /**
     * Each style is applied only when PassUIManager supplies a non-null value; otherwise the
     * layout's own drawable or color stays.
     */
    private void initStyle() {
        if (PassUIManager.getInstance().getButtonBackground() != null){
            mBtnValidateAccount.setBackgroundDrawable(PassUIManager.getInstance().getButtonBackground());
        }
        if (PassUIManager.getInstance().getButtonTextColor() != null){
            mBtnValidateAccount.setTextColor(PassUIManager.getInstance().getButtonTextColor());
        }
        if (PassUIManager.getInstance().getEditTextBackground() != null){
            mEtCaptcha.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
            mEtUsername.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
        }
    }

    private void initView() {
        mEtCaptcha = (EditText) mRootView.findViewById(R.id.et_captcha);
        mIvCaptcha = (ImageView) mRootView.findViewById(R.id.iv_captcha);
        mEtUsername = (EditText) mRootView.findViewById(R.id.et_phone);
        mTvCaptcha = (TextView) mRootView.findViewById(R.id.tv_captcha);
        mBtnValidateAccount = (Button) mRootView.findViewById(R.id.btn_validate_account);
    }

    private void initAction() {
        mIvCaptcha.setOnClickListener(this);
        mTvCaptcha.setOnClickListener(this);
        mBtnValidateAccount.setOnClickListener(this);

        // The overlay text shows until the first image loads. If the token request fails, it shows
        // "加载失败", so a click on it retries through onClick.
        mTvCaptcha.setVisibility(VISIBLE);
        mTvCaptcha.setText("加载中...");
        // Only this first fetch goes straight on to load the image. The later getCaptchaToken
        // stores its token without loading one.
        NetworkInterface.getCaptchaToken(new CaptchaTokenCallback() {
            @Override
            public void onFail(String code, String msg) {
                mTvCaptcha.setVisibility(VISIBLE);
                mTvCaptcha.setText("加载失败");
                AlertMessage.showShort(msg);
            }

            @Override
            public void onGetToken(String token) {
                getCaptcha(token);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Taps on the overlay are ignored while it reads "加载中...", so a load in progress is not
        // restarted from there.
        if (v.getId() == R.id.tv_captcha) {
            // 获取验证码失败
            if ("加载失败".equals(mTvCaptcha.getText())
                    || "验证过期".equals(mTvCaptcha.getText())) {
                refreshCaptcha();
            }
        } else if (v.getId() == R.id.iv_captcha) {
            // Tapping the image always reloads with the current token (or fetches one if none was
            // received), even while a load is still in progress.
            refreshCaptcha();
        } else if (v.getId() == R.id.btn_validate_account) {
            // checkValidate stops at the first empty field, so no loading dialog or request starts
            // until both the account and the captcha have text.
            if (checkValidate()) {
                LoadingDialogUtil.createLoadingDialog(mContext);
                // The typed account, the typed captcha and the token behind the shown image go out
                // together. If no token has arrived yet, the empty string is sent.
                NetworkInterface.getExistUser(PassUtils.getValue(mEtUsername), PassUtils.getValue(mEtCaptcha), mCaptchaToken, new AccountExistCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        // After a failed check the captcha is reloaded through refreshCaptcha, so
                        // the next attempt is typed against a newly loaded image.
                        refreshCaptcha();
                        AlertMessage.showShort(msg);
                    }

                    // 未绑定手机提醒
                    @Override
                    public void onPhoneNoBind(final String msg) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        refreshCaptcha();
                        // String.valueOf turns a null message into the text "null" instead of
                        // failing. The listener is told only when the dialog's button is clicked,
                        // and it gets the original msg.
                        DialogManager.showTips(mContext, String.valueOf(msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mOnValidateNoPhoneFailListener != null){
                                    mOnValidateNoPhoneFailListener.OnValidateNoPhoneFail(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAccountExist(AccountExistModel existModel) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        // A missing model or an empty phone is shown only as a toast. The success
                        // listener runs only with a non-empty phone.
                        if (existModel == null || TextUtils.isEmpty(existModel.getPhone())) {
                            AlertMessage.showShort("获取token失败");
                        } else {
                            if (mOnValidateAccountSuccessListener != null) {
                                mOnValidateAccountSuccessListener.onValidateAccountSuccess(existModel.getPhone());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取图形验证码
     */
    private void getCaptcha(String token) {
        // The token is stored before the request, so a later account check sends this token even
        // if the image fails to load.
        mCaptchaToken = token;
        mTvCaptcha.setVisibility(VISIBLE);
        mTvCaptcha.setText("加载中...");
        NetworkInterface.getCaptcha(token, new CaptchaCallback() {
            @Override
            public void onFail(String code, String msg) {
                mTvCaptcha.setVisibility(VISIBLE);
                mTvCaptcha.setText("加载失败");
                AlertMessage.showShort(msg);
            }

            @Override
            public void onCaptchaExpire(String msg) {
                // On expiry the token is not reused. getCaptchaToken fetches a new one and leaves
                // the overlay on "验证过期", which the user taps to load the image for it.
                AlertMessage.showShort(msg);
                getCaptchaToken();
            }

            @Override
            public void onCaptchaSuccess(Bitmap bitmap) {
                // Once the image is shown the overlay is removed, and further reloads come from
                // tapping the image.
                mIvCaptcha.setImageBitmap(bitmap);
                mTvCaptcha.setVisibility(GONE);
            }
        });
    }

    /**
     * 获取验证码令牌
     */
    private void getCaptchaToken() {
        // No image is loaded here. The overlay reads "验证过期" first, and a tap on it calls
        // refreshCaptcha, which now finds the new token and loads the image. If the fetch fails
        // the text stays the same, so that tap retries the token request.
        mTvCaptcha.setVisibility(VISIBLE);
        mTvCaptcha.setText("验证过期");
        NetworkInterface.getCaptchaToken(new CaptchaTokenCallback() {
            @Override
            public void onFail(String code, String msg) {
                AlertMessage.showShort(msg);
            }

            @Override
            public void onGetToken(String token) {
                mCaptchaToken = token;
            }
        });
    }

    /**
     * Example: before any token arrives mCaptchaToken is "", so this only requests a token. After
     * one arrives, the next call reloads the image with that same token.
     */
    public void refreshCaptcha() {
        if (TextUtils.isEmpty(mCaptchaToken)) {
            getCaptchaToken();
        } else {
            getCaptcha(mCaptchaToken);
        }
    }

    /**
     * 输入校验
     *
     * @return true为校验通过
     */
    private boolean checkValidate() {
        // 账号非空
        if (PassUtils.isEditTextNull(mContext, mEtUsername, R.string.account_or_phone_null_tips))
            return false;

        // 验证码非空
        if (PassUtils.isEditTextNull(mContext, mEtCaptcha, R.string.please_input_vcode))
            return false;

        return true;
    }

    /**
     * @param listener 回调
     */
    public void setOnValidateAccountSuccessListener(
            OnValidateAccountSuccessListener listener) {
        mOnValidateAccountSuccessListener = listener;
    }

    public void setOnValidateNoPhoneFailListener(
            OnValidateNoPhoneFailListener listener) {
        mOnValidateNoPhoneFailListener = listener;
    }

    public EditText getEtUsername() {
        return mEtUsername;
    }

    public Button getBtnValidateAccount() {
        return mBtnValidateAccount;
    }

    public interface OnValidateAccountSuccessListener {
        void onValidateAccountSuccess(String phone);
    }

    public interface OnValidateNoPhoneFailListener {
        void OnValidateNoPhoneFail(String msg);
    }
}
