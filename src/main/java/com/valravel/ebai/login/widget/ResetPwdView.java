/*
 * Takes a new password twice and sends it to the server's reset request, together with a mobile
 * number and a token set from outside. A button click checks through PassUtils that the two
 * entries match. It then shows a loading dialog and sends the first entry after
 * PassUtils.getEncrypt, so the confirmation entry is used only for the match check. The dialog is
 * closed in both the failure and the success callbacks, and OnResetPwdSuccessListener, if set, is
 * told of success.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnResetPwdSuccessListener;
import com.valravel.ebai.login.controller.PassUIManager;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.net.callback.RetrievePwdCallback;
import com.valravel.ebai.login.utils.PassUtils;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.widget.commonui.dialog.LoadingDialogUtil;

public class ResetPwdView extends LinearLayout implements View.OnClickListener {
    private EditText mEtNewPwd;
    private EditText mEtConfirmNewPwd;
    private Button mBtnReset;
    private Context mContext;
    private View mRootView;
    /**
     * mToken and mMobile are set only through setToken and setMobile and go into the request as
     * they are; both stay null until then.
     */
    private String mToken;
    private String mMobile;

    private OnResetPwdSuccessListener mOnResetPwdSuccessListener;

    public ResetPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ResetPwdView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void init() {
        // Inflation precedes initView because the fields are looked up in the inflated layout.
        mRootView = View.inflate(mContext, R.layout.view_reset_pwd, this);
        initView();
        initAction();

    }

    private void initStyle() {
        if (PassUIManager.getInstance().getButtonTextColor() != null){
            mBtnReset.setTextColor(PassUIManager.getInstance().getButtonTextColor());
        }
        if (PassUIManager.getInstance().getEditTextBackground() != null){
            mEtNewPwd.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
            mEtConfirmNewPwd.setBackgroundDrawable(PassUIManager.getInstance().getEditTextBackground());
        }

        if (PassUIManager.getInstance().getSmsButtonBackground() != null){
            mBtnReset.setBackgroundDrawable(PassUIManager.getInstance().getSmsButtonBackground());
        }
    }

    private void initView() {
        mEtNewPwd = (EditText) mRootView.findViewById(R.id.et_new_pwd);
        mEtConfirmNewPwd = (EditText) mRootView.findViewById(R.id.et_confirm_new_pwd);
        mBtnReset = (Button) mRootView.findViewById(R.id.btn_reset);
    }

    private void initAction() {
        mBtnReset.setOnClickListener(this);
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setMobile(String mobile){
        mMobile = mobile;
    }

    @Override
    public void onClick(View v) {
        // Only matching entries let resetPwd run; otherwise the click ends here.
        if (checkResetPwd()) {
            resetPwd();
        }
    }

    private boolean checkResetPwd() {
        //两次新密码是否一致
        if (!PassUtils.isPasswordEquals(mContext, mEtNewPwd, mEtConfirmNewPwd, true)) {
            return false;
        }
        return true;
    }

    private void resetPwd() {
        LoadingDialogUtil.createLoadingDialog(mContext);
        // Only the first field's value is sent, passed through PassUtils.getEncrypt; the mobile
        // and token come from the setters.
        NetworkInterface.resetPwdRequest(mMobile, mToken, PassUtils.getEncrypt(PassUtils.getValue(mEtNewPwd)), new RetrievePwdCallback() {
            @Override
            public void onFail(String code, String msg) {
                LoadingDialogUtil.dismissLoadingDialog();
                AlertMessage.showShort(msg);
            }

            @Override
            public void onRetrieveSuccess() {
                LoadingDialogUtil.dismissLoadingDialog();
                // Without a listener, a successful reset only closes the dialog.
                if (mOnResetPwdSuccessListener != null)
                    mOnResetPwdSuccessListener.onResetPwdSuccess();
            }
        });
    }

    public EditText getEtNewPwd() {
        return mEtNewPwd;
    }

    public EditText getEtConfirmNewPwd() {
        return mEtConfirmNewPwd;
    }

    public Button getBtnReset() {
        return mBtnReset;
    }

    /**
     * @param listener 结果回调
     */
    public void setOnResetPwdSuccessListener(
            OnResetPwdSuccessListener listener) {
        this.mOnResetPwdSuccessListener = listener;
    }
}
