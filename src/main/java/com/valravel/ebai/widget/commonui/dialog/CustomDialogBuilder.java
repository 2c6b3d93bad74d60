/*
 * Collects a title, HTML content text, button labels and listeners, and optional views through
 * chained setters; create then builds a new Dialog from dialog_custom_alert with them. create
 * hides the title when it is empty, hides each button whose label was never set and gives the
 * other button the dialog_custom_bottom_btn background. It places a custom view in place of the
 * scrolling text area, and a content view into ll_content. The setters only store values, so they
 * must be called before create; a dialog already built does not change.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class CustomDialogBuilder {

    /**
     * Empty by default, so create hides the title unless setTitle supplies non-empty text.
     */
    private CharSequence mTitle = "";

    private CharSequence mPositiveButtonText;

    private CharSequence mNegativeButtonText;

    private CharSequence mContent;

    private View mView;

    private Context mContext;

    private DialogInterface.OnClickListener mPositiveButtonListener;

    private DialogInterface.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnKeyListener mOnKeyListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * Assigned by create to the buttons of the most recent dialog; null until create runs.
     */
    private Button mBtnOk;
    private Button mBtnCancel;
    private View mContentView;

    public CustomDialogBuilder(Context context) {
        this.mContext = context;
    }

    public CustomDialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * If the text is null, create hides the OK button even when a listener is given.
     */
    public CustomDialogBuilder setPositiveButton(CharSequence text, DialogInterface
            .OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(CharSequence text, DialogInterface
            .OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
        return this;
    }

    public CustomDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

    /**
     * create turns the value into a String before parsing it as HTML, so styling spans in a
     * Spanned argument are dropped; only markup in the text formats it.
     */
    public CustomDialogBuilder setContent(CharSequence content) {
        mContent = content;
        return this;
    }

    /**
     * Each call returns a new Dialog that wraps its content in both directions. Calling it twice
     * builds two separate dialogs from the same settings.
     */
    public Dialog create() {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDailog);
        dialog.setContentView(R.layout.dialog_custom_alert);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView mTitleView = (TextView) dialog.findViewById(R.id.tv_title);
        TextView mContentTextView = (TextView) dialog.findViewById(R.id.tv_content);
        mBtnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        mBtnOk = (Button) dialog.findViewById(R.id.btn_ok);

        // A null mContent leaves the content text empty. The
        // content is parsed as HTML, so markup in it is rendered.
        mContentTextView.setText(mContent == null ? "" : Html.fromHtml(String.valueOf(mContent)));
        // With no title, the content text gets new margins from the dimen_25dp and dimen_30dp
        // resources: the 25dp value on the left and right, the 30dp value on top and bottom.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            int otherMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
            layoutParams.setMargins(otherMargin, topMargin, otherMargin, topMargin);
            mContentTextView.setLayoutParams(layoutParams);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        }

        // The custom view takes the place of scrollView, which is hidden. It is first detached
        // from any earlier parent, because a view can have only one parent.
        if (mView != null) {
            LinearLayout mLLMain = (LinearLayout) dialog.findViewById(R.id.ll_main);
            mLLMain.setVisibility(View.VISIBLE);
            if (mView.getParent() != null) ((ViewGroup) mView.getParent()).removeView(mView);
            mLLMain.addView(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ScrollView mScrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
            mScrollView.setVisibility(View.GONE);
        }

        // Clears ll_content, then adds the content view to fill it. Like mView, it is detached
        // from any previous parent first.
        if (mContentView != null) {
            LinearLayout mLLContent = (LinearLayout) dialog.findViewById(R.id.ll_content);
            mLLContent.setVisibility(View.VISIBLE);
            mLLContent.removeAllViews();
            if (mContentView.getParent() != null) ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            mLLContent.addView(mContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // Without negative text, the cancel button is hidden and OK takes the
        // dialog_custom_bottom_btn background. If both texts are null, both buttons end up hidden.
        if (mNegativeButtonText != null) {
            mBtnCancel.setText(mNegativeButtonText);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener cannot
                    // keep it open. which is always 0 for either button.
                    dialog.dismiss();
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(dialog, 0);
                    }
                }
            });
        } else {
            mBtnCancel.setVisibility(View.GONE);
            mBtnOk.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_custom_bottom_btn));
        }

        if (mPositiveButtonText != null) {
            mBtnOk.setText(mPositiveButtonText);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(dialog, 0);
                    }
                }
            });
        } else {
            mBtnOk.setVisibility(View.GONE);
            mBtnCancel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_custom_bottom_btn));
        }

        // Null listeners are skipped, leaving the Dialog's own key and cancel behaviour in place.
        if (mOnKeyListener != null) {
            dialog.setOnKeyListener(mOnKeyListener);
        }

        if (mOnCancelListener != null) {
            dialog.setOnCancelListener(mOnCancelListener);
        }

        return dialog;
    }

    public CustomDialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    public CustomDialogBuilder setContentView(View contentView) {
        mContentView= contentView;
        return this;
    }

    /**
     * Returns the cancel button from the latest create, so it is null unless create has been
     * called.
     */
    public Button getBtnCancel(){
        return this.mBtnCancel;
    }
}
