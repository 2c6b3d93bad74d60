/*
 * Builds a multi-choice popup once, in the constructor: a full-width PopupWindow holding a title,
 * cancel and OK views, a ListView and a FrameLayout for caller content. Every view exists before
 * show, so setters and getters work right after construction. Cancel and the background area share
 * one listener that dismisses, while OK does nothing until the caller registers a listener.
 * Callers fill the list through getListView or replace the custom area with setContent, then call
 * show.
 */
package com.valravel.ebai.widget.commonui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class MultySelectPopWindow {

    protected Context mContext;
    protected View mAnchor;
    private TextView mTitleView;
    private TextView mCancelView;
    private TextView mOkView;
    private ListView mListView;
    private FrameLayout mContainerView;
    private PopupWindow mPopupWindow;
    private View mClickBg;

    public MultySelectPopWindow(Context context, View anchor) {
        mContext = context;
        mAnchor = anchor;
        init();
    }

    public void show() {
        try {
            // Gravity.LEFT with zero offsets places the popup at the left edge of the anchor's
            // window; the anchor only supplies the window token. Any exception here is printed and
            // swallowed.
            mPopupWindow.showAtLocation(mAnchor, Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextView getCancelView() {
        return mCancelView;
    }

    public TextView getOkView() {
        return mOkView;
    }

    public void setOkBtEnabled(boolean enable) {
        mOkView.setEnabled(enable);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setOkTextColor(int color) {
        mOkView.setTextColor(color);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        mOkView.setOnClickListener(listener);
    }

    public ListView getListView() {
        return mListView;
    }

    public PopupWindow getPopWindow() {
        return mPopupWindow;
    }

    /**
     * A null view leaves the current content in place; otherwise old content is removed first, so
     * the container holds one child.
     */
    public void setContent(View view) {
        if (view == null) {
            return;
        }
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }

    private void init() {
        initUI();
    }

    private void initUI() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Translucent black backdrop; with a background set, the focusable, outside-touchable
        // popup closes on a touch outside it or on back.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        View contentView = View.inflate(mContext, R.layout.pop_multy_select, null);
        mPopupWindow.setContentView(contentView);

        Animation su = AnimationUtils.loadAnimation(mContext, R.anim.pop_pull_up);
        contentView.setAnimation(su);

        mClickBg = contentView.findViewById(R.id.click_bg);
        // mOnClickListener comes from a field initializer, which runs before the constructor body,
        // so it is already set when init reaches here.
        mClickBg.setOnClickListener(mOnClickListener);
        mTitleView = (TextView) contentView.findViewById(R.id.title);

        mCancelView = (TextView) contentView.findViewById(R.id.cancel);
        mCancelView.setOnClickListener(mOnClickListener);
        mOkView = (TextView) contentView.findViewById(R.id.ok);

        mListView = (ListView) contentView.findViewById(R.id.listview);
        mListView.setSelector(R.drawable.pop_selector);
        mListView.setDivider(null);

        mContainerView = (FrameLayout) contentView.findViewById(R.id.custom_container);
    }

    /**
     * Registered only on the cancel and background views; both close the popup without reporting
     * any selection.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mCancelView) {
                dismiss();
            } else if (view == mClickBg) {
                dismiss();
            }
        }
    };
}
