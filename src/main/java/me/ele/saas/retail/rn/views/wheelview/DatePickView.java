package me.ele.saas.retail.rn.views.wheelview;

import android.content.Context;
import android.widget.LinearLayout;

import me.ele.saas.retail.rn.views.wheelview.base.adapters.BaseWheelAdapter;

/**
 * Year, month and day wheels side by side.
 */
public class DatePickView extends LinearLayout {

    private final WheelView yearView;
    private final WheelView monthView;
    private final WheelView dayView;

    public DatePickView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        yearView = new WheelView(context);
        monthView = new WheelView(context);
        dayView = new WheelView(context);
        // Width 0 with weight 1 splits the width equally among the three wheels. Each child gets
        // its own copy of the params.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(yearView, params);
        addView(monthView, new LayoutParams(params));
        addView(dayView, new LayoutParams(params));
    }

    /**
     * None of the adapters may be null, because WheelView.setAdapter registers an observer on
     * each.
     */
    public void setAdapter(BaseWheelAdapter<?> yearAdapter, BaseWheelAdapter<?> monthAdapter, BaseWheelAdapter<?> dayAdapter) {
        yearView.setAdapter(yearAdapter);
        monthView.setAdapter(monthAdapter);
        dayView.setAdapter(dayAdapter);
    }

    public WheelView getYearView() {
        return yearView;
    }

    public WheelView getMonthView() {
        return monthView;
    }

    public WheelView getDayView() {
        return dayView;
    }
}
