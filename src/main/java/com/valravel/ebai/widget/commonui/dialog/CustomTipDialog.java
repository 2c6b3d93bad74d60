/*
 * Builds a one-button dialog from dialog_tip_custom with a title, an OK text button and a
 * container that init fills with the default edit-text layout. It is full width and wrapped
 * height, and touching outside does not cancel it. OK clicks go to a replaceable listener that
 * dismisses by default. Callers can read the input through getEditText or put their own view into
 * the container with setContent.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class CustomTipDialog {
    private TextView mTitleView;
    private TextView mOkView;

    private EditText mEditText;
    private FrameLayout mContainerView;

    private Dialog mDialog = null;

    protected Context mContext;

    /**
     * Default OK action. setOkClickListener replaces it with any non-null listener, which then has
     * to dismiss the dialog itself.
     */
    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };

    public CustomTipDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Does nothing while the dialog is showing; exceptions from Dialog.show are printed, not
     * thrown.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public TextView getOkView() {
        return mOkView;
    }

    /**
     * Null is ignored. Otherwise the container is emptied, including the default input from init,
     * and view becomes its only child.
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

    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnClickListener = listener;
        }
    }

    public void setTitleText(int resId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(resId);
    }

    public void setTitleText(String text) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(text);
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_tip_custom);
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        mTitleView = (TextView) mDialog.findViewById(R.id.title);
        mOkView = (TextView) mDialog.findViewById(R.id.ok);

        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mDialog, 0);
                }
            }
        });

        // 自定义View,设置到这个布局
        View inflate = View.inflate(mContext, R.layout.dialog_default_edit, null);
        mContainerView = (FrameLayout) mDialog.findViewById(R.id.custom_view);
        mContainerView.addView(inflate);
        // No text watcher is attached here, so the OK button's enabled state does not follow the
        // input.
        mEditText = (EditText) inflate.findViewById(R.id.suggestion_et);
    }
}
