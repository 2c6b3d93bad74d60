/*
 * Shows a dialog from the dialog_drawable_com layout with a title, content text, an icon image, a
 * text OK button and an image cancel button. It is full width and wrapped height, and touching
 * outside does not cancel it. The constructor calls init, which builds everything and wires both
 * buttons to DialogInterface listeners that dismiss by default. Only the OK listener can be
 * replaced, so the cancel image always just dismisses. The icon, content and OK views are exposed
 * for callers to fill in.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

/**
 * 带图片样式的自定义Dialog
 */
public class ComDrawableDialog {
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mOkView;
    private ImageView mCancelView;
    private ImageView mIconView;

    private Dialog mDialog = null;

    protected Context mContext;

    /**
     * Nothing in the class reassigns this, so tapping the cancel image always dismisses.
     */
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

    public ComDrawableDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Skips show when the dialog is already visible, and prints any exception from Dialog.show
     * instead of throwing it.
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

    public TextView getContentView() {
        return mContentView;
    }

    public TextView getOkView() {
        return mOkView;
    }

    /**
     * Returned so callers can set the drawable; init puts no image on it.
     */
    public ImageView getIconView() {
        return mIconView;
    }

    public void setTitleText(int resId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(resId);
    }

    public void setTitleText(String text) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(text);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Null is ignored. A non-null listener replaces the dismiss default, so it must call dismiss
     * itself to close the dialog.
     */
    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnOkClickListener = listener;
        }
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_drawable_com);
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        mTitleView = (TextView) mDialog.findViewById(R.id.title);
        mContentView = (TextView) mDialog.findViewById(R.id.content);
        mOkView = (TextView) mDialog.findViewById(R.id.ok);
        mCancelView = (ImageView) mDialog.findViewById(R.id.cancel);
        mIconView = (ImageView) mDialog.findViewById(R.id.icon);
        // Each click passes mDialog and which = 0 to the listener field as it is at click time.
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(mDialog, 0);
                }
            }
        });

        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onClick(mDialog, 0);
                }
            }
        });
    }
}
