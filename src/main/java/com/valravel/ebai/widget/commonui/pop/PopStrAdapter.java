/*
 * Renders strings as rows inflated from the item layout, reusing recycled rows through a
 * ViewHolder kept in the view tag; items and count come from BaseGroupAdapter.
 */
package com.valravel.ebai.widget.commonui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravel.ebai.widget.baseui.adapter.BaseGroupAdapter;
import com.valravel.ebai.widget.commonui.R;

public class PopStrAdapter extends BaseGroupAdapter<String> {

    public PopStrAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.pop_item_str_array, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.text);
            viewHolder.dividerView = view.findViewById(R.id.divider);
            view.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set when it was inflated, so the view lookups are
            // skipped.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        String item = getItem(position);
        viewHolder.textView.setText(item);

        // With three items only position 2 hides its divider, and INVISIBLE keeps its space; other
        // rows reset it to VISIBLE because a recycled last row would otherwise stay hidden.
        if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class ViewHolder {
        TextView textView;
        View dividerView;
    }
}
