/*
 * Lets the user pick a time span with four wheels, start hour and minute and end hour and minute,
 * inside a full-width PopupWindow. Every wheel setter and getter works with item indexes, not
 * clock values: hours step by one so index equals the hour, but minutes step by five, so minute
 * index 3 means 15. The end hour runs to 24, and a changing listener on it swaps the end-minute
 * wheel to a one-item adapter so 24 pairs only with 00. Cancel and the background area dismiss;
 * the caller's OK listener reads the four indexes.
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

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TimeBucketWheelPopWindow {

    protected Context mContext;
    protected View mAnchor;
    private TextView mTitleView;
    private View mCancelView;
    private TextView mOkView;
    private WheelView mFromHourView;
    private WheelView mFromMinuteView;
    private WheelView mToHourView;
    private WheelView mToMinuteView;
    private PopupWindow mPopupWindow;
    private View mClickBg;
    /**
     * Both end-minute adapters are kept as fields so the listener can swap between them without
     * rebuilding; allMinuteAdapter has 12 items, 00 to 55, and onlyZeroMinuteAdapter one item, 00.
     */
    TimeWheelAdapter allMinuteAdapter;
    TimeWheelAdapter onlyZeroMinuteAdapter;

    public TimeBucketWheelPopWindow(Context context, View anchor) {
        mContext = context;
        mAnchor = anchor;
        init();
    }

    public void show() {
        try {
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

    public void setFromHour(int index) {
        mFromHourView.setCurrentItem(index);
    }

    /**
     * Takes an index into five-minute steps: 30 minutes is index 6; the same holds for setToMinute
     * and both minute getters.
     */
    public void setFromMinute(int index) {
        mFromMinuteView.setCurrentItem(index);
    }

    public void setToHour(int index) {
        mToHourView.setCurrentItem(index);
    }

    public void setToMinute(int index) {
        mToMinuteView.setCurrentItem(index);
    }

    public int getFromHour() {
        return mFromHourView.getCurrentItem();
    }

    public int getFromMinute() {
        return mFromMinuteView.getCurrentItem();
    }

    public int getToHour() {
        return mToHourView.getCurrentItem();
    }

    public int getToMinute() {
        return mToMinuteView.getCurrentItem();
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
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        View contentView = View.inflate(mContext, R.layout.wheel_time_bucket, null);
        mPopupWindow.setContentView(contentView);

        Animation su = AnimationUtils.loadAnimation(mContext, R.anim.pop_pull_up);
        contentView.setAnimation(su);

        mClickBg = contentView.findViewById(R.id.click_bg);
        mClickBg.setOnClickListener(mOnClickListener);
        mTitleView = (TextView) contentView.findViewById(R.id.title);
        mTitleView.setText(R.string.wheel_select_time_bucket);

        mCancelView = contentView.findViewById(R.id.cancel);
        mCancelView.setOnClickListener(mOnClickListener);
        mOkView = (TextView) contentView.findViewById(R.id.ok);

        mFromHourView = (WheelView) contentView.findViewById(R.id.from_hour);
        mFromMinuteView = (WheelView) contentView.findViewById(R.id.from_minute);
        mToHourView = (WheelView) contentView.findViewById(R.id.to_hour);
        mToMinuteView = (WheelView) contentView.findViewById(R.id.to_minute);

        mFromHourView.setViewAdapter(new TimeWheelAdapter(mContext, 0, 23, 0, 1));
        // 59 / 5 = 11 in integer division, giving indexes 0 to 11 shown as 00 to 55.
        mFromMinuteView.setViewAdapter(new TimeWheelAdapter(mContext, 0, 59, 0, 5));
        // Range 0 to 24 gives 25 items, so a span can end at 24:00.
        mToHourView.setViewAdapter(new TimeWheelAdapter(mContext, 0, 24, 0, 1));

        allMinuteAdapter = new TimeWheelAdapter(mContext, 0, 59, 0, 5);
        // Max 0 gives 0 / 5 = 0, a single item at index 0 shown as 00.
        onlyZeroMinuteAdapter = new TimeWheelAdapter(mContext, 0, 0, 0, 5);
        mToMinuteView.setViewAdapter(allMinuteAdapter);
        // Fires while the end-hour wheel changes, so the minute choices follow the hour as it
        // scrolls.
        mToHourView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // At hour 24 only minute 00 is allowed
                if (newValue == 24) {
                    mToMinuteView.setViewAdapter(onlyZeroMinuteAdapter);
                    // The one-item adapter has only index 0, so the current item is reset to match
                    // it.
                    mToMinuteView.setCurrentItem(0);
                    mToMinuteView.invalidate();
                } else {
                    // Any hour other than 24 gets the full twelve-step adapter back; invalidate
                    // redraws the wheel with the new items.
                    mToMinuteView.setViewAdapter(allMinuteAdapter);
                    mToMinuteView.invalidate();
                }
            }
        });
    }

    /**
     * Only cancel and the background view use it; both dismiss without touching the wheels.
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
