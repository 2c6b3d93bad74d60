package com.alibaba.aes.autolog.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.aes.R;

import java.util.List;

/**
 * The choices of one autolog setting; the chosen one is highlighted.
 */
public class AesConditionAdapter extends ArrayAdapter<String> {
    private final int resource;
    /**
     * -1 means nothing is chosen, and no row is highlighted.
     */
    private int clickPosition = -1;

    public AesConditionAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setClickData(List<String> items, String clickData) {
        clickPosition = -1;
        if (items != null && !TextUtils.isEmpty(clickData)) {
            // Stays -1 when clickData is not among the items.
            clickPosition = items.indexOf(clickData);
        }
    }

    public void updateClickData(int position) {
        clickPosition = position;
    }

    public int getClickPosition() {
        // Clamped to 0, so with nothing chosen the first item counts as picked, even for an empty
        // list.
        return Math.max(clickPosition, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its last colour, so the colour is set on every call.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(getItem(position));
        title.setTextColor(position == clickPosition ? Color.parseColor("#FF6A00") : Color.parseColor("#333333"));
        return view;
    }
}
