/*
 * A row with a title and a red badge TextView whose count is set through setData. init, called by
 * each constructor, inflates the layout into this LinearLayout and keeps both text views.
 */
package com.valravel.ebai.widget.commonui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class ViewRedDot extends LinearLayout {

    private Context mContext;
    private TextView itemTitle;
    private TextView itemDot;

    public ViewRedDot(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ViewRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ViewRedDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.view_red_rot, this);
        itemDot = (TextView) view.findViewById(R.id.item_dot_num);
        itemTitle = (TextView) view.findViewById(R.id.item_title);
    }

    public TextView getmTextView() {
        return itemTitle;
    }


    public void setItemTitle(String text) {
        itemTitle.setText(text);
    }

    public void setData(int number) {
        // 红点数为0，隐藏红点
        if (number == 0) {
            // INVISIBLE keeps the badge's space, so the title does not move when the count drops
            // to 0.
            itemDot.setVisibility(INVISIBLE);
            itemDot.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (number == -1) {
            // 红点数为负1，代表仅显示小红点，不显示数字
            itemDot.setVisibility(VISIBLE);
            // Transparent text leaves only the badge background, a plain dot. The old number stays
            // in the view but cannot be seen, and the white set by the other branches makes it
            // readable again.
            itemDot.setTextColor(mContext.getResources().getColor(R.color.transparent));
        } else {
            itemDot.setVisibility(VISIBLE);
            itemDot.setTextColor(mContext.getResources().getColor(R.color.white));
            // 超过99时显示99+
            if (number > 99) {
                // Example: 5 shows "5", 99 shows "99", and 100 or more shows "99+".
                itemDot.setText("99+");
            } else {
                itemDot.setText("" + number);
            }
        }

    }
}
