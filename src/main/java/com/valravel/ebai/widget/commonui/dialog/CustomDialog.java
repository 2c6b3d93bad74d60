/*
 * Builds an input dialog from dialog_custom with a title, OK and cancel text buttons, and a
 * container that init fills with the default edit-text layout. A TextWatcher on that input enables
 * OK only when the text holds a character other than a space, and disables it otherwise. Callers
 * can replace the container's content with setContent and replace either button listener; both
 * dismiss by default. enableSoftInputAutoShow makes show raise the soft keyboard, and dismiss
 * toggles the keyboard before closing.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class CustomDialog {
    private TextView mTitleView;
    private TextView mOkView;
    private TextView mCancelView;

    private EditText mEditText;
    private FrameLayout mContainerView;

    private Dialog mDialog = null;
    /**
     * Only show reads this, so enableSoftInputAutoShow must be called before show to have any
     * effect.
     */
    private boolean autoShowInput = false;

    protected Context mContext;
    // 默认输入框状态监听
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputStr = editable.toString();
            if (isInputEmpty(inputStr)) {
                disableOkBtn();
            } else {
                enableOkBtn();
            }
        }
    };
    private DialogInterface.OnClickListener mOnCancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };
    private DialogInterface.OnClickListener mOnOkClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };

    public CustomDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * 是否在弹框出来的时候立即弹出输入法
     *
     * @param showInput true  立即弹
     */
    public void enableSoftInputAutoShow(boolean showInput) {
        this.autoShowInput = showInput;
    }

    /**
     * When autoShowInput is set, the window's soft input mode is set to visible and the input
     * method service toggles the keyboard. Both steps run only after mDialog.show returns, because
     * an exception there jumps straight to the catch, where it is printed.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            try {
                mDialog.show();
                if (autoShowInput) {
                    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_VISIBLE);
                    InputMethodManager inputManager = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current state rather than always hiding it, so what
     * happens depends on whether the keyboard is open. mDialog.dismiss runs after the toggle,
     * inside the same try.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            try {
                // 关闭弹框时候切换软键盘
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TextView getCancelView() {
        return mCancelView;
    }

    public TextView getOkView() {
        return mOkView;
    }

    /**
     * Null is ignored. Otherwise every child of the container is removed, including the default
     * input added in init, before view is added, so the container ends up with exactly this one
     * child.
     */
    public void setContent(View view) {
        if (view == null) {
            return;
        }
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCancelClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnCancelClickListener = listener;
        }
    }

    /**
     * A null listener leaves the current one in place. A non-null one replaces the dismiss
     * default, so it must dismiss the dialog itself if it should close.
     */
    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnOkClickListener = listener;
        }
    }

    /**
     * Always shows the title, unlike the String overload, which hides it for empty text.
     */
    public void setTitleText(int resId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(resId);
    }

    /**
     * @param text 为空时隐藏标题
     */
    public void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(text);
        }
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_custom);
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        mTitleView = (TextView) mDialog.findViewById(R.id.title);
        mOkView = (TextView) mDialog.findViewById(R.id.ok);
        mCancelView = (TextView) mDialog.findViewById(R.id.cancel);

        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(mDialog, 0);
                }
            }
        });

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(mDialog, 0);
                }
            }
        });

        // 默认输入框布局
        View inflate = View.inflate(mContext, R.layout.dialog_default_edit, null);
        mContainerView = (FrameLayout) mDialog.findViewById(R.id.custom_view);
        mContainerView.addView(inflate);
        // Looked up inside the inflated view. The watcher attached next is what keeps OK enabled
        // only for input that is not blank.
        mEditText = (EditText) inflate.findViewById(R.id.suggestion_et);
        mEditText.addTextChangedListener(textWatcher);
    }

    private void enableOkBtn() {
        if (mOkView != null) {
            mOkView.setEnabled(true);
        }
    }

    private void disableOkBtn() {
        if (mOkView != null) {
            mOkView.setEnabled(false);
        }
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * Returns true for null or empty text and for text made only of space characters; any other
     * character, including other whitespace, counts as content. For example, "   " gives true, "
     * a" gives false when it reaches index 1, and a single tab gives false.
     */
    private boolean isInputEmpty(String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            return true;
        }
        // 不能全部为空格
        for (int i = 0; i < inputStr.length(); i++) {
            if (inputStr.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }
}
