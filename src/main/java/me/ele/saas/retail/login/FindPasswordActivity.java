/*
 * Runs the forgotten-password screen. It inflates the layout and sets up the title bar so that the
 * left icon closes the screen and the right icon is hidden. It then leaves the reset steps to the
 * step view, whose success callback shows a toast and finishes the activity. The
 * account-validation callbacks declared by the implemented interfaces are overridden here but do
 * nothing.
 */
package me.ele.saas.retail.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnResetPwdSuccessListener;
import com.valravel.ebai.login.widget.ForgetPwdStepView;
import com.valravel.ebai.login.widget.ForgetPwdView;

import me.ele.saas.retail.base.BaseEBaiActivity;
import me.ele.saas.retail.widget.SaasHelper;
import me.ele.saas.retail.widget.TitleLayout;

public class FindPasswordActivity extends BaseEBaiActivity implements ForgetPwdView.OnValidateAccountSuccessListener, ForgetPwdView.OnValidateNoPhoneFailListener {

    private TitleLayout titleLayout;
    private ForgetPwdStepView stepView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        titleLayout = findViewById(R.id.titleBar);
        stepView = findViewById(R.id.forgetPwdStepView);

        titleLayout.setTitle(R.string.forget_password);
        titleLayout.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
        // The title bar is shared layout, so the unused right action has to be hidden explicitly
        // on this screen.
        titleLayout.getIvRight().setVisibility(View.GONE);

        stepView.setOnResetPwdSuccessListener(new OnResetPwdSuccessListener() {
            @Override
            public void onResetPwdSuccess() {
                // The application context is used because the activity finishes on the very next
                // line, and the toast must still show after that.
                SaasHelper.showToast(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT);
                FindPasswordActivity.this.finish();
            }
        });
    }

    @Override
    public void onValidateAccountSuccess(String validateStr) {

    }

    @Override
    public void OnValidateNoPhoneFail(String validateStr) {

    }
}
