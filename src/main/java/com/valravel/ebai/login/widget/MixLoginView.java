/*
 * A LinearLayout login form that switches between three modes set by the LoginSetting login type:
 * password with an on-demand graphic captcha (PWD_CAPTCHA), SMS code (SMS), and password plus SMS
 * code (PWD_SMS). Construction inflates the layout, binds the views, wires clicks and text
 * watchers, applies PassUIManager styles and then calls updateLoginSetting to set what is visible.
 * Every edit re-runs checkLoginCondition(false) to enable the login button. A login click runs it
 * with true, which shows errors and sends the request through NetworkInterface, and results go to
 * the listeners the host sets. The host must forward onResume and onPause so the SMS countdown and
 * the keyboard listener are resumed and released. onSizeChanged treats a large height shrink as
 * the keyboard opening and posts the height to mHandler, which scrolls the host's ScrollView.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnCountDownFinishListener;
import com.valravel.ebai.login.behavior.OnLoginSuccessListener;
import com.valravel.ebai.login.behavior.OnProtocolClickListener;
import com.valravel.ebai.login.behavior.OnRegisteredShopListener;
import com.valravel.ebai.login.behavior.OnWeakPwdListener;
import com.valravel.ebai.login.behavior.OnWeakPwdWithPhoneListener;
import com.valravel.ebai.login.behavior.SoftKeyBoardListener;
import com.valravel.ebai.login.controller.PassUIManager;
import com.valravel.ebai.login.model.LoginPassMode;
import com.valravel.ebai.login.model.LoginSetting;
import com.valravel.ebai.login.model.LoginType;
import com.valravel.ebai.login.model.PassAccount;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.CaptchaCallback;
import com.valravel.ebai.login.net.callback.CaptchaTokenCallback;
import com.valravel.ebai.login.net.callback.LoginCallback;
import com.valravel.ebai.login.net.callback.SmsCodeCallback;
import com.valravel.ebai.login.utils.PassUtils;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.widget.commonui.dialog.DialogManager;
import com.valravel.ebai.widget.commonui.dialog.LoadingDialogUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * 密码/验证码登录界面 , 支持功能定制
 */
public class MixLoginView extends LinearLayout implements View.OnClickListener {
    /**
     * Context passed to the constructor; it is used for toasts, dialogs, loading dialogs and
     * starting the forgot-password activity.
     */
    private Context mContext;
    /**
     * Holds what inflate returns with this view as the root, so every findViewById in initView
     * searches this view's own children.
     */
    private View mRootView;
    /**
     * 账户
     */
    private EditText mEtUsername;
    /**
     * 密码
     */
    private EditText mEtPassword;
    /**
     * 图形验证码
     */
    private EditText mEtCaptcha;
    /**
     * 图形验证码
     */
    private ImageView mIvCaptcha;
    /**
     * 登录按钮
     */
    private Button mBtnLogin;
    /**
     * 忘记密码
     */
    private TextView mTvForgetPwd;
    /**
     * 注册按钮
     */
    private TextView mTvRegister;
    /**
     * 协议
     */
    private TextView mTvProtocol;
    /**
     * 语音验证码
     */
    private TextView mTvVoiceCode;
    /**
     * 短信验证码
     */
    private EditText mEtSmsCode;
    /**
     * 发送短信验证码
     */
    private CountDownButton mBtnSendSms;
    /**
     * 短信验证码
     */
    private LinearLayout mSmsCodeLin;
    /**
     * 语音验证码
     */
    private LinearLayout mLlVoiceCode;
    /**
     * 用户协议选中按钮
     */
    private ImageView mIvProtocol;
    /**
     * 用户协议区域
     */
    private LinearLayout mLlProtocol;
    /**
     * 图形验证码区域
     */
    private RelativeLayout mRlVCaptcha;
    /**
     * 错误提示
     */
    private TextView tvNotice;
    /**
     * 忘记密码和立即注册需要同时控制显示隐藏
     */
    private RelativeLayout mRlControlLink;
    private RelativeLayout mRlOther;
    /**
     * 图形验证码
     */
    private TextView mTvCaptcha;

    /**
     * 登录配置
     */
    private LoginSetting mLoginUISetting;
    /**
     * Stored unchecked from the constructor, so it may be null; it is handed unchanged to
     * onLoginSuccess together with the account.
     */
    private LoginPassMode mLoginPassMode; //组件来源类型


    /**
     * 忘记密码页面,可自定义进行覆盖
     */
    private Class<?> mForgetPwdActivityClazz;
    /**
     * 注册页面,可自定义进行覆盖
     */
    private Class<?> mRegisterActivityClazz;
    /**
     * 软键盘监听
     */
    private SoftKeyBoardListener mBoardListener;
    /**
     * 键盘自动上推时的至少>100
     */
    private static final int CHANGE_SIZE = 100;
    /**
     * 软键盘弹出时需要滚动的ScrollView
     */
    private ScrollView mScrollView;
    /**
     * The one-argument Handler constructor binds to the looper of the thread that builds the view,
     * so keyboard messages are handled on that thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 0 is handled; its obj carries the boxed keyboard height in pixels that
            // keyBoardVisable posts from onResume.
            if (msg.what == 0) {
                int height = (int) msg.obj;
                // With no ScrollView supplied through setScrollView, the message is dropped and
                // nothing scrolls.
                if (mScrollView != null) {
                    mScrollView.smoothScrollBy(0, height);
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing here.
            return false;
        }
    });
    /**
     * caPtchaToken
     */
    private String mCaptchaToken = "";

    /**
     * 登录结果监听
     */
    private OnLoginSuccessListener mOnLoginSuccessListener;
    /**
     * 点击注册按钮
     */
    private OnRegisteredShopListener mOnRegisteredShopListener;
    /**
     * 点击协议
     */
    private OnProtocolClickListener mOnProtocolClickListener;
    /**
     * 弱密码
     */
    private OnWeakPwdListener mOnWeakPwdListener;
    /**
     * 弱密码(有手机号)
     */
    private OnWeakPwdWithPhoneListener mOnWeakPwdWithPhoneListener;

    /**
     * 根据登录配置创建登录界面
     */
    public MixLoginView(Context context, LoginSetting loginSetting, LoginPassMode passMode) throws IllegalArgumentException {
        // The setting is checked before init because init ends in updateLoginSetting, which reads
        // the setting at once.
        super(context);
        if (loginSetting == null) {
            throw new IllegalArgumentException("loginSetting为空");
        }
        this.mLoginUISetting = loginSetting;
        // passMode is not checked; it is only passed on to the success listener.
        this.mLoginPassMode = passMode;
        init(context);
    }

    /**
     * 初始化View
     */
    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the layout to this view at once, which initView relies
        // on.
        mRootView = inflate(context, R.layout.view_mix_mode, this);
        // Views are looked up first, listeners attached second and styles third, because each step
        // uses the fields set by the one before; updateLoginSetting runs last for the same reason.
        initView();
        initAction();
        initStyle();
        //初始化配置
        updateLoginSetting(mLoginUISetting);
    }

    private void initView() {
        mEtUsername = mRootView.findViewById(R.id.et_username);
        mEtPassword = mRootView.findViewById(R.id.et_password);
        mEtCaptcha = mRootView.findViewById(R.id.et_captcha);
        mIvCaptcha = mRootView.findViewById(R.id.iv_captcha);
        mBtnLogin = mRootView.findViewById(R.id.btn_login);
        mTvForgetPwd = mRootView.findViewById(R.id.tv_forget_pwd);
        mRlVCaptcha = mRootView.findViewById(R.id.rl_captcha);
        mSmsCodeLin = mRootView.findViewById(R.id.lin_sms_code);
        mTvRegister = mRootView.findViewById(R.id.tv_register);
        mEtSmsCode = mRootView.findViewById(R.id.et_sms_code);
        mBtnSendSms = mRootView.findViewById(R.id.btn_send_sms);
        mTvProtocol = mRootView.findViewById(R.id.tv_protocol);
        mIvProtocol = mRootView.findViewById(R.id.iv_protocol);
        mTvVoiceCode = mRootView.findViewById(R.id.tv_voice_code);
        mLlVoiceCode = mRootView.findViewById(R.id.ll_voice_code);
        mLlProtocol = mRootView.findViewById(R.id.ll_protocol);
        mTvCaptcha = mRootView.findViewById(R.id.tv_captcha);
        mRlControlLink = mRootView.findViewById(R.id.rl_control_link);
        tvNotice = mRootView.findViewById(R.id.tv_notice);
    }

    private void initAction() {
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mIvCaptcha.setOnClickListener(this);
        mTvCaptcha.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBtnSendSms.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        mTvVoiceCode.setOnClickListener(this);
        mIvProtocol.setOnClickListener(this);
        // Sending an SMS or voice code hides the voice-code link while the countdown runs; this
        // listener shows it again when the countdown ends, but only for SMS-based types and only
        // if the setting allows voice codes.
        mBtnSendSms.setOnCountDownFinishListener(new OnCountDownFinishListener() {
            @Override
            public void onCountDownFinish() {
                if (LoginType.SMS == mLoginUISetting.getLoginType()
                        || LoginType.PWD_SMS == mLoginUISetting.getLoginType()) {
                    //当初始化设置需要语音验证码时，倒计时结束后设置需要显示语音验证码
                    setNeedVoiceCode(mLoginUISetting.isNeedVoiceCode());
                }
            }
        });
        //检查账号是否满足条件
        mEtUsername.addTextChangedListener(mCheckUserNameWatch);
        //检查密码是否满足条件
        mEtPassword.addTextChangedListener(mCheckTextWatch);
        //检查验证码是否满足条件
        mEtCaptcha.addTextChangedListener(mCheckTextWatch);
        // The SMS code field shares the password and captcha watcher, so any change to these three
        // fields re-checks the login button.
        mEtSmsCode.addTextChangedListener(mCheckTextWatch);
    }

    private void initStyle() {
        PassUIManager.getInstance().getButtonBackground();
        PassUIManager.getInstance().getButtonTextColor();

        // Each override applies only when PassUIManager returns a non-null value; otherwise the
        // drawables from the layout stay in place.
        if (PassUIManager.getInstance().getEditTextBackground() != null) {
            mEtCaptcha.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
            mEtPassword.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
            mEtSmsCode.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
            mEtUsername.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
        }
        if (PassUIManager.getInstance().getSmsButtonBackground() != null) {
            mBtnSendSms.setBackgroundDrawable(PassUIManager.getInstance().getSmsButtonBackground());
        }
        if (PassUIManager.getInstance().getProtocolDrawable() != null) {
            mIvProtocol.setImageDrawable(PassUIManager.getInstance().getProtocolDrawable());
        }
        // The link colors are overridden only when getAppColor returns something other than
        // 0xFF0000; for that value the layout colors are kept.
        if (PassUIManager.getInstance().getAppColor() != 0xFF0000) {
            mTvVoiceCode.setTextColor(PassUIManager.getInstance().getAppColor());
            mTvForgetPwd.setTextColor(PassUIManager.getInstance().getAppColor());
            mTvRegister.setTextColor(PassUIManager.getInstance().getAppColor());
        }
    }

    /**
     * 根据新配置更新自己
     */
    public void updateLoginSetting(LoginSetting loginSetting) throws IllegalArgumentException {
        // The method can be called again after construction; it replaces the setting and resets
        // every visibility it controls from the new one.
        if (loginSetting == null) {
            throw new IllegalArgumentException("loginSetting为空");
        }
        // The field must be assigned before the calls below, because setNeedForgetPwd and
        // setNeedRegister each read the other flag from mLoginUISetting.
        this.mLoginUISetting = loginSetting;
        updateDrawable(mLoginUISetting);
        updateLoginType(mLoginUISetting);
        setNeedForgetPwd(mLoginUISetting.isNeedForgetPwd());
        setNeedRegister(mLoginUISetting.isNeedRegister());
        //默认不需要语音验证码直到刷新了短信验证码
        setNeedVoiceCode(false);
        showUserProtocol(mLoginUISetting.isNeedProtocol());
    }

    /**
     * 更新用户名输入框左侧图标
     */
    private void updateDrawable(LoginSetting mLoginUISetting) {
        // A resource id of 0 means no icon is configured, so the current left icon is kept.
        if (mLoginUISetting.getAccountRes() != 0) {
            try {
                // A bad id makes getDrawable throw; the empty catch swallows that, so an invalid
                // icon setting leaves the field unchanged instead of failing construction.
                Drawable mEditTextDrawable = ContextCompat.getDrawable(getContext(), mLoginUISetting.getAccountRes());
                if (mEditTextDrawable != null) {
                    mEtUsername.setCompoundDrawablesWithIntrinsicBounds(mEditTextDrawable, null, null, null);
                }
            } catch (Exception e) {
            }
        }
    }

    private void updateLoginType(LoginSetting loginSetting) {
        // All three optional areas are hidden first, and then each branch reveals only what its
        // type needs; any other login type leaves password, SMS row and captcha hidden.
        mRlVCaptcha.setVisibility(GONE);
        mSmsCodeLin.setVisibility(GONE);
        mEtPassword.setVisibility(GONE);
        // In password mode the captcha area stays hidden here; it appears only when getCaptcha
        // runs after the server asks for a captcha.
        if (loginSetting.getLoginType() == LoginType.PWD_CAPTCHA) {
            mEtPassword.setVisibility(VISIBLE);
            mBtnSendSms.setVisibility(GONE);
        } else if (loginSetting.getLoginType() == LoginType.SMS) {
            mSmsCodeLin.setVisibility(VISIBLE);
            mBtnSendSms.setVisibility(VISIBLE);
            // When isAccountSms is false the username must be a phone number, so the hint changes;
            // when it is true the layout's own hint is left as it is.
            if (!loginSetting.isAccountSms()) {
                //手机号短信登录时用户名提示为请输入手机号
                mEtUsername.setHint(R.string.please_input_phone);
            }
        } else if (loginSetting.getLoginType() == LoginType.PWD_SMS) {
            mEtPassword.setVisibility(VISIBLE);
            mSmsCodeLin.setVisibility(VISIBLE);
            mBtnSendSms.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置是否展示忘记密码
     */
    public void setNeedForgetPwd(boolean showForgetPwd) {
        // The shared link row stays visible while either link is shown. For example, with
        // isNeedRegister true and showForgetPwd false the row stays VISIBLE and only the
        // forgot-password link is hidden.
        if (mLoginUISetting.isNeedRegister() || showForgetPwd) {
            mRlControlLink.setVisibility(View.VISIBLE);
        } else {
            mRlControlLink.setVisibility(View.GONE);
        }
        mTvForgetPwd.setVisibility(showForgetPwd ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否展示注册
     */
    public void setNeedRegister(boolean showRegister) {
        // Mirrors setNeedForgetPwd: the row is hidden only when neither register nor
        // forgot-password is wanted, and the forgot-password flag is read from the current
        // setting.
        if (showRegister || mLoginUISetting.isNeedForgetPwd()) {
            mRlControlLink.setVisibility(View.VISIBLE);
        } else {
            mRlControlLink.setVisibility(View.GONE);
        }
        mTvRegister.setVisibility(showRegister ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否展示语音验证码
     */
    public void setNeedVoiceCode(boolean showVoiceCode) {
        mLlVoiceCode.setVisibility(showVoiceCode ? VISIBLE : GONE);
    }

    /**
     * 设置是否展示协议
     */
    public void showUserProtocol(boolean show) {
        // The protocol text and link handling are set even when the area is hidden, so a later
        // show needs no further setup.
        mLlProtocol.setVisibility(show ? VISIBLE : GONE);
        // LinkMovementMethod is what makes clickable spans inside the protocol builder respond to
        // taps.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setText(mLoginUISetting.getProtocolSpannableStringBuilder());
        // The highlight color has zero alpha, so tapping a link span leaves no colored background
        // behind.
        mTvProtocol.setHighlightColor(Color.parseColor("#00FFFFFF"));
    }

    @Override
    public void onClick(View view) {
        // Every click registered in initAction is dispatched here by view id; views outside this
        // chain are ignored.
        if (view.getId() == R.id.btn_send_sms) {
            getLoginSms();
        } else if (view.getId() == R.id.tv_forget_pwd) {
            // setForgetPwdActivity must be called first; without it a short alert is shown and no
            // activity is started.
            if (mForgetPwdActivityClazz == null) {
                AlertMessage.showShort("forgetPwdClazz must initialize");
                return;
            }
            mContext.startActivity(new Intent(mContext, mForgetPwdActivityClazz));
        } else if (view.getId() == R.id.btn_login) {
            // The protocol check runs before any field check, so an unticked protocol blocks login
            // before any field errors are shown.
            boolean check = checkUserProtocol(true);
            if (check) {
                checkLoginCondition(true);
            }

        } else if (view.getId() == R.id.iv_captcha) {
            // Tapping the captcha image reloads it with the current token and does not fetch a new
            // token.
            getCaptcha(mCaptchaToken);
        } else if (view.getId() == R.id.tv_register) {
            if (mOnRegisteredShopListener != null) {
                mOnRegisteredShopListener.onRegister();
            }
        } else if (view.getId() == R.id.tv_protocol) {
            if (mOnProtocolClickListener != null) {
                mOnProtocolClickListener.onProtocolClick();
            }
        } else if (view.getId() == R.id.tv_voice_code) {
            getVoiceCode();
        } else if (view.getId() == R.id.iv_protocol) {
            // Toggling the checkbox re-evaluates the button, but checkLoginCondition looks only at
            // the fields; the protocol is enforced only when login is clicked.
            mIvProtocol.setSelected(!mIvProtocol.isSelected());
            mBtnLogin.setEnabled(checkLoginCondition(false));
        } else if (view.getId() == R.id.tv_captcha) {
            //只有当获取的时候才会显示这个，只有这时这个可以点击重新刷新
            if ("加载失败".equals(mTvCaptcha.getText()) || "验证过期".equals(mTvCaptcha.getText())) {
                getCaptcha(mCaptchaToken);
            }
        }
    }

    /**
     * 检查是否满足登录条件
     */
    private boolean checkLoginCondition(boolean showError) {
        //密码加图形验证码登录
        if (mLoginUISetting.getLoginType() == LoginType.PWD_CAPTCHA) {
            // With showError false this method is a pure check used by the watchers; with true it
            // also shows field errors and, if valid, starts the request for the current type. For
            // example, PWD_SMS with all three fields filled leads to loginPwdSms.
            boolean check = checkLoginCaptcha(showError);
            if (check && showError) {
                loginCaptcha();
            }
            return check;
        } else if (mLoginUISetting.getLoginType() == LoginType.SMS) {
            boolean check = checkLoginSms(showError);
            if (check && showError) {
                loginSms();
            }
            return check;
        } else if (mLoginUISetting.getLoginType() == LoginType.PWD_SMS) {
            boolean check = checkLoginPwdSms(showError);
            if (check && showError) {
                loginPwdSms();
            }
            return check;
        }
        // Any login type outside the three handled ones returns false, so the login button stays
        // disabled and a click does nothing.
        return false;
    }

    /**
     * 判断是否选中用户协议
     */
    private boolean checkUserProtocol(boolean showError) {
        // The check applies only when the setting requires a protocol and the checkbox image is
        // not selected.
        if (mLoginUISetting.isNeedProtocol() && !mIvProtocol.isSelected()) {
            // The toast embeds the plain text of the protocol builder into
            // please_select_user_protocol; with no builder the toast is skipped but false is still
            // returned.
            if (showError && mLoginUISetting.getProtocolSpannableStringBuilder() != null) {
                String msg = mLoginUISetting.getProtocolSpannableStringBuilder().toString();
                Toast.makeText(mContext, mContext.getString(R.string.please_select_user_protocol, msg), Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getLoginSms() {
        //手机号登录时，需要验证是否为合法手机号
        if (!mLoginUISetting.isAccountSms()) {
            // In phone mode the username must pass the phone check; in account mode it only has to
            // be non-empty. Errors are always shown because this runs from a click.
            if (!PassUtils.isPhoneValid(mContext, mEtUsername, true)) {
                return;
            }
        } else {
            if (PassUtils.isAccountNull(mContext, mEtUsername, true)) {
                return;
            }
        }

        // The loading dialog opened here is dismissed in both callbacks below.
        LoadingDialogUtil.createLoadingDialog(mContext);
        NetworkInterface.getLoginSms(PassUtils.getValue(mEtUsername), new SmsCodeCallback() {
            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCountdown(int countdownSeconds) {
                LoadingDialogUtil.dismissLoadingDialog();
                Toast.makeText(mContext, R.string.sms_vcode_send_success_tips, Toast.LENGTH_SHORT).show();
                // A non-positive countdown from the server falls back to 60 seconds. For example,
                // 0 gives 60 and 45 stays 45.
                int time = countdownSeconds <= 0 ? 60 : countdownSeconds;
                mBtnSendSms.startCountDown(time);
                // The voice link is hidden while the countdown runs; the countdown finish listener
                // in initAction can show it again.
                setNeedVoiceCode(false);
            }
        });
    }

    /**
     * 获取语音验证码
     */
    private void getVoiceCode() {
        // Only a non-empty account is required here, even in phone mode; the request waits until
        // the user confirms the dialog.
        if (PassUtils.isAccountNull(mContext, mEtUsername, true)) {
            return;
        }
        DialogManager.showConfirm(mContext, "您将会收到百度外卖的语音验证码来电", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialogUtil.createLoadingDialog(mContext);
                NetworkInterface.getVoiceCode(PassUtils.getValue(mEtUsername), new SmsCodeCallback() {
                    @Override
                    public void onFail(String code, String msg) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCountdown(int countdownSeconds) {
                        LoadingDialogUtil.dismissLoadingDialog();
                        Toast.makeText(mContext, R.string.voice_vcode_send_success_tips, Toast.LENGTH_SHORT).show();
                        // Unlike the SMS path there is no 60-second fallback: a non-positive
                        // countdown starts no timer and leaves the voice link visible.
                        if (countdownSeconds > 0) {
                            mBtnSendSms.startCountDown(countdownSeconds);
                            setNeedVoiceCode(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查密码短信登录条件是否满足
     */
    private boolean checkLoginPwdSms(boolean showError) {
        // The checks run in order account, password, SMS code, and the first failure returns, so
        // with showError only the first missing field's error is shown.
        if (PassUtils.isAccountNull(mContext, mEtUsername, showError)) {
            return false;
        }
        if (PassUtils.isPasswordNull(mContext, mEtPassword, showError)) {
            return false;
        }
        if (PassUtils.isVcodeNull(mContext, mEtSmsCode, showError)) {
            return false;
        }
        return true;
    }

    /**
     * 检查短信登录条件是否满足
     */
    private boolean checkLoginSms(boolean showError) {
        //短信验证码登录短信验证码是必需的，需要验证是否为合法手机号或用户账号是否为空
        if (!mLoginUISetting.isAccountSms()) {
            // The username rule matches getLoginSms: a valid phone number when isAccountSms is
            // false, otherwise just non-empty; the SMS code is then required in both cases.
            if (!PassUtils.isPhoneValid(mContext, mEtUsername, showError)) {
                return false;
            }
        } else {
            if (PassUtils.isAccountNull(mContext, mEtUsername, showError)) {
                return false;
            }
        }
        if (PassUtils.isVcodeNull(mContext, mEtSmsCode, showError)) {
            return false;
        }
        return true;
    }

    /**
     * 检查图形验证码登录条件是否满足
     */
    private boolean checkLoginCaptcha(boolean showError) {
        // Only account and password are required; the captcha text is sent as it is, and the
        // server asks for a captcha through onCaptchaRequire when it needs one.
        if (PassUtils.isAccountNull(mContext, mEtUsername, showError)) {
            return false;
        }
        if (PassUtils.isPasswordNull(mContext, mEtPassword, showError)) {
            return false;
        }
        return true;
    }

    /**
     * 短信登录
     */
    private void loginSms() {
        // loginSms, loginPwdSms and loginCaptcha use the same callback shape; each result branch
        // except the two call hooks first dismisses the loading dialog opened here.
        LoadingDialogUtil.createLoadingDialog(mContext);
        NetworkInterface.loginSms(PassUtils.getValue(mEtUsername), PassUtils.getValue(mEtSmsCode), new LoginCallback() {
            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWeakPwdException(String weakPassToken, String bindPhone) {
                LoadingDialogUtil.dismissLoadingDialog();
                if (mOnWeakPwdListener != null) {
                    mOnWeakPwdListener.onWeakPwd(weakPassToken, bindPhone);
                }
            }

            @Override
            public void onWeakPwdNoPhoneException(String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                DialogManager.showTips(mContext, String.valueOf(msg));
            }

            @Override
            public void onWeakPwdWithPhoneException(String weakPassToken, String bindPhone, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                // The weak-password listener is called only when the user presses the confirm
                // button, after the dialog is dismissed.
                DialogManager.showConfirm(mContext, String.valueOf(msg), "立即修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (mOnWeakPwdWithPhoneListener != null) {
                            mOnWeakPwdWithPhoneListener.onWeakPwd(weakPassToken, bindPhone, msg);
                        }
                    }
                });
            }

            @Override
            public void onLogin(PassAccount account) {
                LoadingDialogUtil.dismissLoadingDialog();
                if (mOnLoginSuccessListener != null) {
                    // On success the account goes to the host together with mLoginPassMode, so the
                    // host can tell which entry point produced it.
                    mOnLoginSuccessListener.onLoginSuccess(account, mLoginPassMode);
                }
            }

            @Override
            public void onCallFailure(Call call, IOException e) {
                // The superclass handling runs first, and then the host listener gets the raw call
                // and exception.
                super.onCallFailure(call, e);
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginFailure(call, e);
                }
            }

            @Override
            public void onCallCancel(Call call) {
                // As with failures, the superclass runs first and the host listener then gets the
                // cancelled call.
                super.onCallCancel(call);
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginCancel(call);
                }
            }
        });
    }

    /**
     * 密码短信登录
     */
    private void loginPwdSms() {
        LoadingDialogUtil.createLoadingDialog(mContext);
        // The same flow as loginSms, with the password sent alongside the account and SMS code.
        NetworkInterface.loginPwdSms(PassUtils.getValue(mEtUsername), PassUtils.getValue(mEtPassword), PassUtils.getValue(mEtSmsCode), new LoginCallback() {
            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWeakPwdException(String weakPassToken, String bindPhone) {
                LoadingDialogUtil.dismissLoadingDialog();
                if (mOnWeakPwdListener != null) {
                    mOnWeakPwdListener.onWeakPwd(weakPassToken, bindPhone);
                }
            }

            @Override
            public void onWeakPwdNoPhoneException(String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                DialogManager.showTips(mContext, String.valueOf(msg));
            }

            @Override
            public void onWeakPwdWithPhoneException(String weakPassToken, String bindPhone, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                DialogManager.showConfirm(mContext, String.valueOf(msg), "立即修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (mOnWeakPwdWithPhoneListener != null) {
                            mOnWeakPwdWithPhoneListener.onWeakPwd(weakPassToken, bindPhone, msg);
                        }

                    }
                });
            }

            @Override
            public void onLogin(PassAccount account) {
                LoadingDialogUtil.dismissLoadingDialog();
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginSuccess(account, mLoginPassMode);
                }
            }

            @Override
            public void onCallFailure(Call call, IOException e) {
                super.onCallFailure(call, e);
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginFailure(call, e);
                }
            }

            @Override
            public void onCallCancel(Call call) {
                super.onCallCancel(call);
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginCancel(call);
                }
            }
        });
    }

    /**
     * 图形验证码登录
     */
    private void loginCaptcha() {
        LoadingDialogUtil.createLoadingDialog(mContext);
        // mCaptchaToken is sent with every password login; it is the empty string until a captcha
        // or token has been loaded.
        NetworkInterface.loginCaptcha(PassUtils.getValue(mEtUsername), PassUtils.getValue(mEtPassword), PassUtils.getValue(mEtCaptcha), mCaptchaToken, new LoginCallback() {
            @Override
            public void onCaptchaRequire(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // The code from a captcha requirement becomes the captcha token; getCaptcha stores
                // it, shows the captcha area and loads the image.
                getCaptcha(code);
            }

            @Override
            public void onWeakPwdException(String weakPassToken, String bindPhone) {
                LoadingDialogUtil.dismissLoadingDialog();
                // In the weak-password branches the captcha is reloaded first; refreshCaptcha does
                // nothing while the captcha area is hidden.
                refreshCaptcha();
                if (mOnWeakPwdListener != null) {
                    mOnWeakPwdListener.onWeakPwd(weakPassToken, bindPhone);
                }
            }

            @Override
            public void onWeakPwdNoPhoneException(String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                refreshCaptcha();
                DialogManager.showTips(mContext, String.valueOf(msg));
            }

            @Override
            public void onWeakPwdWithPhoneException(String weakPassToken, String bindPhone, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                refreshCaptcha();
                DialogManager.showConfirm(mContext, String.valueOf(msg), "立即修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        if (mOnWeakPwdWithPhoneListener != null) {
                            mOnWeakPwdWithPhoneListener.onWeakPwd(weakPassToken, bindPhone, msg);
                        }
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                // Failure code 1020 shows its message inline in tvNotice and keeps the current
                // captcha; it stays visible until setNoticeViewHide is called.
                if ("1020".equals(code)) {
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(msg);
                } else {
                    // For other codes an empty message falls back to a fixed retry text, and the
                    // captcha is reloaded.
                    Toast.makeText(getContext(), TextUtils.isEmpty(msg) ? "登录失败，请重试" : msg, Toast.LENGTH_SHORT).show();
                    //刷新验证码
                    refreshCaptcha();
                }
            }

            @Override
            public void onLogin(PassAccount account) {
                LoadingDialogUtil.dismissLoadingDialog();
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginSuccess(account, mLoginPassMode);
                }
            }

            @Override
            public void onCallFailure(Call call, IOException e) {
                super.onCallFailure(call, e);
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginFailure(call, e);
                }
            }

            @Override
            public void onCallCancel(Call call) {
                super.onCallCancel(call);
                if (mOnLoginSuccessListener != null) {
                    mOnLoginSuccessListener.onLoginCancel(call);
                }
            }
        });
    }


    /**
     * 刷新验证码
     */
    public void refreshCaptcha() {
        // Nothing happens while the captcha area is hidden. With an empty token only a new token
        // is fetched and no image is loaded; otherwise the image is reloaded with the stored
        // token.
        if (mRlVCaptcha.getVisibility() == VISIBLE) {
            if (TextUtils.isEmpty(mCaptchaToken)) {
                getCaptchaToken();
            } else {
                getCaptcha(mCaptchaToken);
            }
        }
    }

    /**
     * 获取图形验证码
     */
    private void getCaptcha(final String caPtchaToken) {
        // The token is stored before the request, so later refreshes and the next login use it
        // even if this load fails.
        mCaptchaToken = caPtchaToken;
        mRlVCaptcha.setVisibility(VISIBLE);
        mTvCaptcha.setVisibility(VISIBLE);
        // The loading label covers the image until onCaptchaSuccess hides it; onFail replaces it
        // with the failure text that a tap on the label retries.
        mTvCaptcha.setText("加载中...");
        NetworkInterface.getCaptcha(caPtchaToken, new CaptchaCallback() {
            @Override
            public void onFail(String code, String msg) {
                mTvCaptcha.setVisibility(VISIBLE);
                mTvCaptcha.setText("加载失败");
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCaptchaExpire(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // An expired captcha fetches a fresh token, which in turn sets the expired label
                // that the user taps to load a new image.
                getCaptchaToken();
            }

            @Override
            public void onCaptchaSuccess(Bitmap bitmap) {
                mIvCaptcha.setImageBitmap(bitmap);
                mTvCaptcha.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取验证码token
     */
    private void getCaptchaToken() {
        // The expired label is set before the request and stays after a token arrives, because
        // onGetToken only stores the token; tapping the label then calls getCaptcha with the new
        // token.
        mTvCaptcha.setVisibility(VISIBLE);
        mTvCaptcha.setText("验证过期");
        NetworkInterface.getCaptchaToken(new CaptchaTokenCallback() {
            @Override
            public void onFail(String code, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetToken(String captchaToken) {
                mCaptchaToken = captchaToken;
            }
        });
    }


    /**
     * The host should call this from its own resume; it restarts any paused SMS countdown and
     * registers the keyboard listener that onSizeChanged calls.
     */
    public void onResume() {
        if (mBtnSendSms != null) {
            mBtnSendSms.resumeCountDown();
        }
        //注册软键盘监听
        setSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override
            public void keyBoardVisable(int height) {
                if (mBtnLogin != null) {
                    mBtnLogin.getScrollY();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = height;
                    // A zero delay still queues the scroll behind pending work on the handler's
                    // thread rather than running it inside onSizeChanged.
                    mHandler.sendMessageDelayed(message, 0);
                }
            }

            @Override
            public void keyBoardInvisable(int height) {
            }
        });
    }

    public void onPause() {
        if (mBtnSendSms != null) {
            // Stops the countdown; onResume resumes it through resumeCountDown.
            mBtnSendSms.stopCountDown();
        }
        setSoftKeyBoardListener(null);
        // Clearing the listener makes onSizeChanged ignore size changes, and the null token
        // removes every pending scroll message.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout reports an old size of 0, which is not a keyboard change and is
        // skipped.
        if (oldw == 0 || oldh == 0) {
            return;
        }
        if (mBoardListener == null) {
            return;
        }
        // A height drop of more than CHANGE_SIZE pixels counts as the keyboard opening. For
        // example, oldh 1800 and h 1000 give -800, which is below -100, so keyBoardVisable gets
        // 800. Changes of 100 pixels or less fire neither branch.
        if (oldw != 0 && h - oldh < -CHANGE_SIZE) {
            mBoardListener.keyBoardVisable(Math.abs(h - oldh));
        }
        if (oldw != 0 && h - oldh > CHANGE_SIZE) {
            mBoardListener.keyBoardInvisable(Math.abs(h - oldh));
        }
    }

    public void setButtonBackgrounds(final Drawable drawable) {
        if (drawable != null) {
            // Posting delays the change until the view's message queue runs, and both buttons get
            // the same drawable instance.
            post(new Runnable() {
                @Override
                public void run() {
                    mBtnSendSms.setBackgroundDrawable(drawable);
                    mBtnLogin.setBackgroundDrawable(drawable);
                }
            });
        }
    }

    public void setRegisterActivity(Class<?> registerClazz) {
        mRegisterActivityClazz = registerClazz;
    }

    public void setForgetPwdActivity(Class<?> forgetPwdClazz) {
        // Required before the forgot-password link is clicked; onClick starts this class with a
        // plain Intent.
        mForgetPwdActivityClazz = forgetPwdClazz;
    }

    /**
     * 外部传入scrollview，在软键盘弹出时进行滑动
     */
    public void setScrollView(ScrollView scrollView) {
        // Without a ScrollView the keyboard messages still arrive but scroll nothing.
        this.mScrollView = scrollView;
    }

    /**
     * 设置键盘弹出监听
     */
    public void setSoftKeyBoardListener(SoftKeyBoardListener softKeyBoardListener) {
        // onResume and onPause replace this listener, so a listener set here directly is
        // overwritten on the next resume or pause.
        mBoardListener = softKeyBoardListener;
    }

    /**
     * 获取登录成功后事件
     */
    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        mOnLoginSuccessListener = listener;
    }

    /**
     * 点击注册按钮事件
     */
    public void setOnRegisteredShopListener(OnRegisteredShopListener listener) {
        mOnRegisteredShopListener = listener;
    }

    /**
     * 点击协议事件
     */
    public void setOnProtocolClickListener(OnProtocolClickListener listener) {
        // Re-applies the protocol visibility and text from the current setting before storing the
        // listener that tv_protocol clicks call.
        showUserProtocol(mLoginUISetting.isNeedProtocol());
        mOnProtocolClickListener = listener;
    }

    /**
     * 弱密码回调
     */
    public void setOnWeakPwdListener(OnWeakPwdListener listener) {
        this.mOnWeakPwdListener = listener;
    }


    /**
     * 弱密码(有手机号)回调
     */
    public void setOnWeakPwdWithPhoneListener(OnWeakPwdWithPhoneListener onWeakPwdWithPhoneListener) {
        this.mOnWeakPwdWithPhoneListener = onWeakPwdWithPhoneListener;
    }

    public void setNoticeViewHide() {
        // Hides the inline error that a 1020 login failure shows; it does nothing if the notice is
        // already gone.
        if (tvNotice != null && tvNotice.getVisibility() != GONE) {
            tvNotice.setVisibility(View.GONE);
        }
    }

    public EditText getEtUsername() {
        // The getters return the live views, so changes the host makes to them act on this form
        // directly.
        return mEtUsername;
    }

    public EditText getEtPassword() {
        return mEtPassword;
    }

    public Button getBtnLogin() {
        return mBtnLogin;
    }

    public TextView getTvForgetPwd() {
        return mTvForgetPwd;
    }

    public TextView getTvRegister() {
        return mTvRegister;
    }

    public ImageView getIvCaptcha() {
        return mIvCaptcha;
    }

    public EditText getEtCaptcha() {
        return mEtCaptcha;
    }

    public LinearLayout getLlProtocol() {
        return mLlProtocol;
    }

    public TextView getTvProtocol() {
        return mTvProtocol;
    }

    public ImageView getIvProtocol() {
        return mIvProtocol;
    }

    public TextView getTvVoiceCode() {
        return mTvVoiceCode;
    }

    public EditText getEtSmsCode() {
        return mEtSmsCode;
    }

    public CountDownButton getBtnSendSms() {
        return mBtnSendSms;
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * 监听账号
     */
    private TextWatcher mCheckUserNameWatch = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

            // The login button is re-checked first; the send-SMS button is then enabled by a
            // non-empty account only, while a valid phone number is checked later in getLoginSms.
            mBtnLogin.setEnabled(checkLoginCondition(false));
            boolean b = PassUtils.isAccountNull(mContext, mEtUsername, false);
            mBtnSendSms.setPublicEnableFlag(!b);
        }
    };

    /**
     * 监听密码及验证码
     */
    private TextWatcher mCheckTextWatch = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Re-evaluates the login button without showing errors, so typing never triggers
            // toasts or requests.
            mBtnLogin.setEnabled(checkLoginCondition(false));
        }
    };
}
