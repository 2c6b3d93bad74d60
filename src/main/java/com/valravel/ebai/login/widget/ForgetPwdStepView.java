/*
 * Two-step forgot-password screen: step 1 is an AccountValidateView in phone-number mode and step
 * 2 is a ResetPwdView. A successful SMS validation copies the returned data into the reset view as
 * its token and the account as its mobile, then switches to step 2. Switching steps toggles the
 * selected state of the step labels and which child is visible.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnResetPwdSuccessListener;
import com.valravel.ebai.login.behavior.OnValidateResetSmsSuccessListener;

public class ForgetPwdStepView extends LinearLayout implements View.OnClickListener {

    private AccountValidateView accountValidateView;
    private ResetPwdView resetPwdView;
    private TextView label1, label2, step1, step2;

    public ForgetPwdStepView(Context context) {
        super(context);
        init();
    }

    public ForgetPwdStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_forget_pwd_step, this, true);
        accountValidateView = findViewById(R.id.accountValidateView);
        resetPwdView = findViewById(R.id.resetPwdView);
        // Mode 2 makes the validation view read the phone number from its own field and report
        // through the reset-SMS listener registered below.
        accountValidateView.setType(2);
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        label1 = findViewById(R.id.label1);
        label2 = findViewById(R.id.label2);
        // Only step1 starts selected; label1 is first selected when clickStep1 runs.
        step1.setSelected(true);
        // Only step 1's controls get click listeners, so step 2 is reached by validating rather
        // than by tapping its label.
        step1.setOnClickListener(this);
        label1.setOnClickListener(this);
        registerCallback();
    }

    private void registerCallback() {
        accountValidateView.setOnValidateResetSmsSuccessListener(new OnValidateResetSmsSuccessListener() {
            @Override
            public void onValidateResetSmsSuccess(String account, String data) {
                resetPwdView.setToken(data);
                resetPwdView.setMobile(account);
                clickStep2();
            }
        });
    }


    public void setOnResetPwdSuccessListener(OnResetPwdSuccessListener resetPwdSuccessListener) {
        // The listener is stored by the reset view, not by this view.
        resetPwdView.setOnResetPwdSuccessListener(resetPwdSuccessListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.step1 || id == R.id.label1) {
            clickStep1();
        } else if (id == R.id.step2 || id == R.id.label2) {
            clickStep2();
        }
    }

    private void clickStep1() {
        step1.setSelected(true);
        label1.setSelected(true);
        step2.setSelected(false);
        label2.setSelected(false);
        // Going back to step 1 only swaps visibility; the fields in both views keep what was
        // entered.
        resetPwdView.setVisibility(View.GONE);
        accountValidateView.setVisibility(View.VISIBLE);
    }

    private void clickStep2() {
        step1.setSelected(false);
        label1.setSelected(false);
        step2.setSelected(true);
        label2.setSelected(true);
        accountValidateView.setVisibility(View.GONE);
        resetPwdView.setVisibility(View.VISIBLE);
    }
}
