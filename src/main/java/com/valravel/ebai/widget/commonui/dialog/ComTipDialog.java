/*
 * Builds a single-button tip dialog from dialog_tip_com with a title, content text and an OK text
 * button. It is full width and wrapped height, and touching outside cannot close it. The
 * constructor runs init, which looks up the three views and sends OK clicks to a replaceable
 * listener that dismisses by default. Callers fill the title and content through the setters and
 * getters, then call show.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class ComTipDialog {
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mOkView;

    private Dialog mDialog = null;

    protected Context mContext;

    /**
     * Default OK action. setOkClickListener swaps it for any non-null listener, and closing the
     * dialog then becomes that listener's job.
     */
    private DialogInterface.OnClickListener mOnOkClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismiss();
        }
    };

    public ComTipDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Guarded by isShowing, so a second call does nothing. Failures from Dialog.show are printed,
     * not thrown.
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

    public TextView getTitleView(){
        return mTitleView;
    }


    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mOnOkClickListener = listener;
        }
    }

    /**
     * A disabled view does not deliver clicks, so the OK listener is not called while the button
     * is off.
     */
    public void setOkBtEnabled(boolean enabled){
        mOkView.setEnabled(enabled);
    }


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

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_tip_com);
        mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        mTitleView = (TextView) mDialog.findViewById(R.id.title);
        mContentView = (TextView) mDialog.findViewById(R.id.content);
        mOkView = (TextView) mDialog.findViewById(R.id.ok);


        // which is always 0 here, since OK is the only button this dialog wires.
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
