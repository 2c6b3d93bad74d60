/*
 * Builds a login screen with a logo, the app name, an optional tab bar and one or two MixLoginView
 * forms stacked in a FrameLayout. The two-setting constructor creates both forms and one tab for
 * each setting. Picking a tab shows its form, hides the other and pushes that setting's custom
 * arguments to PassManager. The single-setting constructor creates only the first form, hides the
 * tab bar and leaves the second form null. The public setters and lifecycle methods forward to
 * whichever forms exist, so they work in either mode.
 */
package com.valravel.ebai.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.login.R;
import com.valravel.ebai.login.behavior.OnLoginSuccessListener;
import com.valravel.ebai.login.behavior.OnRegisteredShopListener;
import com.valravel.ebai.login.behavior.OnWeakPwdListener;
import com.valravel.ebai.login.behavior.OnWeakPwdWithPhoneListener;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.controller.PassUIManager;
import com.valravel.ebai.login.model.LoginPassMode;
import com.valravel.ebai.login.model.LoginSetting;
import com.valravel.ebai.util.AppUtils;

public class MultiModeLoginView extends LinearLayout {
    /**
     * Both settings are set only by the two-setting constructor and stay null in single mode.
     */
    private LoginSetting mFirstLoginSetting;
    private LoginSetting mSecondLoginSetting;

    private View mRootView;
    private Context mContext;

    private LinearLayout mLogoLin;
    private ImageView mLogoViewIv;
    private TextView mAppNameTv;

    // 两种登录方式切换栏
    private LinearLayout mModeChangeTabContainerLin;
    private TextView mFirstModeTv;
    private TextView mSecondModeTv;

    // 登录框容器
    private FrameLayout mMixModeContainerFl;
    /**
     * The first form is created by both constructors. The second stays null in single mode, which
     * is why every forwarding method null-checks both forms.
     */
    private MixLoginView mFirstModeLoginView;
    private MixLoginView mSecondModeLoginView;

    // 底部版本文字
    private LinearLayout mVersionTextLin;
    private TextView mVersionTextTv;

    public MultiModeLoginView(Context context, LoginSetting loginSetting, LoginSetting needPhoneLoginSetting, LoginPassMode loginPassMode) throws IllegalArgumentException {
        super(context);
        // init runs before the null checks, so the layout is already inflated when an
        // IllegalArgumentException is thrown for a missing setting.
        init(context);
        if (loginSetting == null) {
            throw new IllegalArgumentException("firstLoginSetting为空");
        }
        if (needPhoneLoginSetting == null) {
            throw new IllegalArgumentException("secondLoginSetting为空");
        }
        mFirstLoginSetting = loginSetting;
        mSecondLoginSetting = needPhoneLoginSetting;
        initMixModeView(loginPassMode);
    }

    public MultiModeLoginView(Context context, LoginSetting loginSetting) {
        super(context);
        init(context);
        // With one form there is nothing to switch to, so the tab bar is hidden. selectTab is not
        // called on this path, so this view passes no custom arguments to PassManager.
        mModeChangeTabContainerLin.setVisibility(View.GONE);
        mFirstModeLoginView = new MixLoginView(context, loginSetting, LoginPassMode.FIRST_MODE);
        mMixModeContainerFl.addView(mFirstModeLoginView);

    }

    /**
     * 初始化混合登录模式
     */
    private void initMixModeView(LoginPassMode loginPassMode) {
        mModeChangeTabContainerLin.setVisibility(View.VISIBLE);
        mFirstModeTv.setText(mFirstLoginSetting.getTabTitle());
        mSecondModeTv.setText(mSecondLoginSetting.getTabTitle());

        mFirstModeLoginView = new MixLoginView(mContext, mFirstLoginSetting, LoginPassMode.FIRST_MODE);
        mSecondModeLoginView = new MixLoginView(mContext, mSecondLoginSetting, LoginPassMode.SECOND_MODE);
        // Both forms sit in the same FrameLayout and would overlap. The selectTab call just below
        // leaves exactly one of them visible.
        mMixModeContainerFl.addView(mFirstModeLoginView);
        mMixModeContainerFl.addView(mSecondModeLoginView);

        // 显示第二种登录方式
        if (loginPassMode == LoginPassMode.SECOND_MODE) {
            // Any mode other than SECOND_MODE, null included, starts on the first tab.
            selectTab(mSecondModeTv);
        } else {
            selectTab(mFirstModeTv);
        }
    }

    private void init(Context context) {
        mContext = context;
        mRootView = View.inflate(context, R.layout.view_multi_mode_login, this);
        // The view asks its parent to fill all of the available space in both directions.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // initView must find the children before the listeners and styles are attached to them.
        initView();
        initListener();
        initStyle();
    }

    /**
     * 初始化样式
     */
    private void initStyle() {
        setAppName(AppUtils.getAppName());
        setLogo(PassUIManager.getInstance().getAppLogo());
        setAppNameColor(PassUIManager.getInstance().getAppColor());
    }

    private void initView() {
        // This findViewById and the mRootView lookups below search the same tree, because
        // inflating into this makes mRootView this view.
        mLogoLin = (LinearLayout) findViewById(R.id.ll_logo);
        mLogoViewIv = (ImageView) mRootView.findViewById(R.id.iv_logo);
        mAppNameTv = (TextView) mRootView.findViewById(R.id.tv_app_name);

        mModeChangeTabContainerLin = (LinearLayout) mRootView.findViewById(R.id.lin_mode_tab_container);
        mFirstModeTv = (TextView) mRootView.findViewById(R.id.tv_first_tab);
        mSecondModeTv = (TextView) mRootView.findViewById(R.id.tv_second_tab);

        mMixModeContainerFl = (FrameLayout) mRootView.findViewById(R.id.lin_mix_mode_view_container);

        mVersionTextLin = (LinearLayout) mRootView.findViewById(R.id.lin_version_container);
        mVersionTextTv = (TextView) mRootView.findViewById(R.id.tv_version_text);

        // The version footer stays hidden until setVersionText receives non-empty text.
        mVersionTextLin.setVisibility(GONE);
    }

    private void initListener() {
        mFirstModeTv.setOnClickListener(mOnChangeModeListener);
        mSecondModeTv.setOnClickListener(mOnChangeModeListener);
    }

    /**
     * Field initializers run right after super(), before the constructor body calls init, so this
     * listener already exists when initListener attaches it.
     */
    private OnClickListener mOnChangeModeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v);
        }
    };

    /**
     * 选择tab
     */
    private void selectTab(View v) {
        // The tabs are told apart by id. Only the second tab's id selects the second form, and any
        // other view selects the first.
        if (mSecondModeTv.getId() == v.getId()) {
            // The selected tab takes the app color from PassUIManager, and the other tab a fixed
            // grey.
            mSecondModeTv.setTextColor(PassUIManager.getInstance().getAppColor());
            mFirstModeTv.setTextColor(getResources().getColor(R.color.grey_666666));
            mFirstModeLoginView.setVisibility(View.GONE);
            mSecondModeLoginView.setVisibility(View.VISIBLE);

            // 置隐试错提醒
            mFirstModeLoginView.setNoticeViewHide();
            // 设置自定义参数
            try {
                // The forms have already switched visibility, so if PassManager throws, the
                // exception is only printed and the new tab stays shown.
                PassManager.getInstance().setCustomArgs(mSecondLoginSetting.getCustomArgs());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mFirstModeTv.setTextColor(PassUIManager.getInstance().getAppColor());
            mSecondModeTv.setTextColor(getResources().getColor(R.color.grey_666666));
            mFirstModeLoginView.setVisibility(View.VISIBLE);
            mSecondModeLoginView.setVisibility(View.GONE);

            // 置隐试错提醒
            mFirstModeLoginView.setNoticeViewHide();

            // 设置自定义参数
            try {
                // As in the other branch, a failure here is printed and the switch to the first
                // form stands.
                PassManager.getInstance().setCustomArgs(mFirstLoginSetting.getCustomArgs());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置logo图标
     *
     * @param res res
     */
    public void setLogo(int res) {
        // A resource id of zero or below is ignored and the layout's image stays. initStyle passes
        // PassUIManager's logo here, so a logo id of 0 keeps the default.
        if (res > 0) {
            mLogoViewIv.setImageResource(res);
        }
    }

    /**
     * 设置应用名称文字颜色
     */
    public void setAppNameColor(int color) {
        mAppNameTv.setTextColor(color);
    }

    /**
     * 设置应用名称
     */
    public void setAppName(String name) {
        mAppNameTv.setText(name);
        // A null or empty name hides the TextView so that it takes no space.
        mAppNameTv.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    /**
     * 设置底部版本文字
     */
    public void setVersionText(String text) {
        // Null or empty text returns early without hiding the footer, so once shown it keeps its
        // last text.
        if (TextUtils.isEmpty(text))
            return;
        mVersionTextLin.setVisibility(VISIBLE);
        mVersionTextTv.setText(text);
    }

    /**
     * 设置logo的大小
     */
    public void setLogoLayoutParams(int width, int height) {
        // The existing params object is changed in place and not set again, so the new size shows
        // when the ImageView is next laid out.
        ViewGroup.LayoutParams params = mLogoViewIv.getLayoutParams();
        params.height = height;
        params.width = width;
    }

    /**
     * 设置注册页面
     */
    public void setRegisterActivity(Class<?> activity) {
        // Both forms get the same target class.
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.setRegisterActivity(activity);
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.setRegisterActivity(activity);
        }
    }

    /**
     * 设置忘记密码
     */
    public void setForgetPwdActivity(Class<?> activity) {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.setForgetPwdActivity(activity);
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.setForgetPwdActivity(activity);
        }
    }

    /**
     * This only forwards; the view itself does nothing on pause or resume.
     */
    public void onPause() {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.onPause();
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.onPause();
        }
    }

    public void onResume() {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.onResume();
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.onResume();
        }
    }

    /**
     * 普通登录成功
     */
    public void setOnNormalLoginSuccessListener(OnLoginSuccessListener listener) {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.setOnLoginSuccessListener(listener);
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.setOnLoginSuccessListener(listener);
        }
    }

    /**
     * 注册门店
     */
    public void setOnRegisteredShopListener(OnRegisteredShopListener listener) {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.setOnRegisteredShopListener(listener);
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.setOnRegisteredShopListener(listener);
        }
    }

    /**
     * 弱密码
     */
    public void setOnWeakPwdListener(OnWeakPwdListener listener) {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.setOnWeakPwdListener(listener);
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.setOnWeakPwdListener(listener);
        }
    }

    /**
     * 弱密码（带手机号）
     */
    public void setOnWeakPwdWithPhoneListener(
            OnWeakPwdWithPhoneListener listener) {
        if (mFirstModeLoginView != null) {
            mFirstModeLoginView.setOnWeakPwdWithPhoneListener(listener);
        }
        if (mSecondModeLoginView != null) {
            mSecondModeLoginView.setOnWeakPwdWithPhoneListener(listener);
        }
    }


    public ImageView getLogoViewIv() {
        return mLogoViewIv;
    }

    public TextView getAppNameTv() {
        return mAppNameTv;
    }


    public TextView getFirstModeTv() {
        return mFirstModeTv;
    }

    public TextView getSecondModeTv() {
        return mSecondModeTv;
    }

    public TextView getVersionTextTv() {
        return mVersionTextTv;
    }

    public MixLoginView getFirstModeLoginView() {
        return mFirstModeLoginView;
    }

    /**
     * Null when the view was built with the single-setting constructor.
     */
    public MixLoginView getSecondModeLoginView() {
        return mSecondModeLoginView;
    }
}
