/*
 * Wraps an Android Dialog built from the dialog_com layout, with a title, a content text, and OK
 * and cancel text buttons. The constructor runs init, which creates the dialog, sizes it to full
 * width and wrapped height, turns off cancelling on outside touch, looks up the four views and
 * sends each button's clicks to its matching DialogInterface listener. Both listeners dismiss the
 * dialog by default. Callers can swap them with the setters and adjust the views through the
 * getters before or after calling show.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class ComDialog {
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mOkView;
    private TextView mCancelView;

    private Dialog mDialog = null;

    private TextView sdfds;

    protected Context mContext;

    /**
     * Default cancel action: dismiss. setCancelClickListener replaces it, so a custom listener
     * must call dismiss itself if the dialog should close.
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

    public ComDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls don't stack. Any exception
     * from Dialog.show is printed and swallowed, so callers get no sign that it failed.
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

    /**
     * Works like show: it only acts on a showing dialog and swallows exceptions.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            try {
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
     * A null listener is ignored, and the current one stays in place, which is the default dismiss
     * unless it was replaced earlier.
     */
    public void setCancelClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnCancelClickListener = listener;
        }
    }

    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnOkClickListener = listener;
        }
    }

    public void setCancelBtEnabled(boolean enabled){
        mCancelView.setEnabled(enabled);
    }

    public void setOkBtEnabled(boolean enabled){
        mOkView.setEnabled(enabled);
    }


    /**
     * Sets VISIBLE on every call; neither overload hides the title again.
     */
    public void setTitleText(int resId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(resId);
    }

    public void setTitleText(String text) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(text);
    }

    public TextView getContentView() {
        return mContentView;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Every other method uses mDialog or the views assigned here, so this must run first; the
     * constructor ensures that order.
     */
    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_com);
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        mTitleView = (TextView) mDialog.findViewById(R.id.title);
        mContentView = (TextView) mDialog.findViewById(R.id.content);
        mOkView = (TextView) mDialog.findViewById(R.id.ok);
        mCancelView = (TextView) mDialog.findViewById(R.id.cancel);

        // Each click passes mDialog and which = 0 to the listener stored at click time, so setters
        // called after init still take effect.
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
