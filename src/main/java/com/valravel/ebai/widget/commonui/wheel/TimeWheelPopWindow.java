/*
 * Shows a full-width PopupWindow with hour, minute and second wheels for picking a time of day.
 * Each wheel steps by one, so item indexes equal clock values: hours 0 to 23, minutes and seconds
 * 0 to 59, and the set and get methods pass those values straight through. The title defaults to a
 * select-time string and can be replaced. Cancel and the background area dismiss through one
 * shared listener, while the caller supplies the OK listener and reads the three values from it.
 */
package com.valravel.ebai.widget.commonui.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

import kankan.wheel.widget.WheelView;

public class TimeWheelPopWindow {

    protected Context mContext;
    protected View mAnchor;
    private TextView mTitleView;
    private View mCancelView;
    private TextView mOkView;
    private WheelView mHourView;
    private WheelView mMinuteView;
    private WheelView mSecondView;
    private PopupWindow mPopupWindow;
    private View mClickBg;

    public TimeWheelPopWindow(Context context, View anchor) {
        mContext = context;
        mAnchor = anchor;
        init();
    }

    public void show() {
        try {
            // Placed at the left edge of the anchor's window with no offsets; any exception is
            // printed and swallowed, so isShowing tells whether the popup appeared.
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

    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

    public void setHour(int index) {
        // Indexes equal hours because the hour adapter starts at 0 with step 1, so 14 selects 14.
        mHourView.setCurrentItem(index);
    }

    public void setMinute(int index) {
        mMinuteView.setCurrentItem(index);
    }

    public void setSecond(int index) {
        mSecondView.setCurrentItem(index);
    }

    public int getHour() {
        return mHourView.getCurrentItem();
    }

    public int getMinute() {
        return mMinuteView.getCurrentItem();
    }

    public int getSecond() {
        return mSecondView.getCurrentItem();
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

    private void init() {
        initUI();
    }

    private void initUI() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Translucent black backdrop; with a background set, the focusable popup closes on an
        // outside touch or back.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        View contentView = View.inflate(mContext, R.layout.wheel_time, null);
        mPopupWindow.setContentView(contentView);

        Animation su = AnimationUtils.loadAnimation(mContext, R.anim.pop_pull_up);
        contentView.setAnimation(su);

        mClickBg = contentView.findViewById(R.id.click_bg);
        // The listener is a field initializer, so it is assigned before the constructor calls
        // init.
        mClickBg.setOnClickListener(mOnClickListener);
        mTitleView = (TextView) contentView.findViewById(R.id.title);
        mTitleView.setText(R.string.wheel_select_time);

        mCancelView = contentView.findViewById(R.id.cancel);
        mCancelView.setOnClickListener(mOnClickListener);
        mOkView = (TextView) contentView.findViewById(R.id.ok);

        mHourView = (WheelView) contentView.findViewById(R.id.hour);
        mMinuteView = (WheelView) contentView.findViewById(R.id.minute);
        mSecondView = (WheelView) contentView.findViewById(R.id.second);

        // 23 / 1 = 23 gives 24 items labelled 00 to 23; the minute and second wheels below give 60
        // items, 00 to 59.
        mHourView.setViewAdapter(new TimeWheelAdapter(mContext, 0, 23, 0, 1));
        mMinuteView.setViewAdapter(new TimeWheelAdapter(mContext, 0, 59, 0, 1));
        mSecondView.setViewAdapter(new TimeWheelAdapter(mContext, 0, 59, 0, 1));
    }

    /**
     * Registered only on cancel and the background; both just dismiss, leaving wheel positions as
     * they were for the next show.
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
