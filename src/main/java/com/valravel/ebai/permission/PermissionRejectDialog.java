/*
 * Builds a centered, full-width dialog for a refused permission from the dialog_permission_reject
 * layout, with chainable setters for the title, the message and two button texts. The constructor
 * runs init, which inflates the views and creates the Dialog, so the setters can be used right
 * away. show and dismiss then open and close it, and do nothing when the dialog is already in the
 * requested state.
 */
package com.valravel.ebai.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PermissionRejectDialog {
    private Dialog mDialog = null;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSetting;

    protected Context mContext;

    public PermissionRejectDialog(Context context) {
        mContext = context;
        init();
    }

    public void init() {
        // Inflated with no parent; width and gravity are set on the dialog window below instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_permission_reject, null);

        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
        mTvSetting = (TextView) contentView.findViewById(R.id.tv_setting);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        mDialog = new Dialog(mContext, R.style.PermissionDialogStyle);
        mDialog.setContentView(contentView);
        // Set after setContentView so the window spans the screen width and wraps its content
        // height.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only touches outside are blocked; cancelability otherwise stays as the Dialog default.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
    }

    public PermissionRejectDialog setTitle(CharSequence title) {
        // Null or empty text hides the view instead of leaving an empty line.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        return this;
    }

    public PermissionRejectDialog setMessage(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(msg);
        }
        return this;
    }

    /**
     * Binds the tv_setting view; a click calls the listener with the dialog and which 0 but does
     * not dismiss it, so the listener must close it if needed and must not be null.
     */
    public PermissionRejectDialog setNegativeButton(CharSequence content, final DialogInterface.OnClickListener listener) {
        mTvSetting.setText(content);
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mDialog, 0);
            }
        });
        return this;
    }

    /**
     * Binds the tv_cancel view and also passes which 0, so callers tell the two buttons apart only
     * by their listeners.
     */
    public PermissionRejectDialog setPositiveButton(CharSequence content, final DialogInterface.OnClickListener listener) {
        mTvCancel.setText(content);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mDialog, 0);
            }
        });
        return this;
    }


    public Dialog show() {
        // An exception from Dialog.show is printed and swallowed, and the dialog is still
        // returned.
        if (!mDialog.isShowing()) {
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDialog;
    }

    public void dismiss() {
        // Same guard and exception handling as show.
        if (mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
