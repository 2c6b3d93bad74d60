/*
 * Numeric wheel adapter that labels items as multiples of a step, zero-padded to two digits.
 */
package com.valravel.ebai.widget.commonui.wheel;

import android.content.Context;

import com.valravel.ebai.widget.commonui.R;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimeWheelAdapter extends NumericWheelAdapter {

    private int mInterval = 1;

    public TimeWheelAdapter(Context context, int min, int max, int selectedPosition, int step) {
        // Items run from min to max / step, so 0, 59 and step 5 give indexes 0 to 11.
        super(context, min, max / step);
        setItemResource(R.layout.wheel_time_item);
        setItemTextResource(R.id.text);
        mInterval = step;
    }

    @Override
    public CharSequence getItemText(int index) {
        String text = "";
        if (index >= 0 && index < getItemsCount()) {
            // The label is step times index: step 5, index 1 gives 5, shown as 05; an index
            // outside the item range returns an empty string.
            int value = mInterval*index;
            if(value<10){
                text = "0"+value;
            }else {
                text = value+"";
            }
        }
        return text;
    }
}
