/*
 * A dialog body that inflates a layout with a title and a content text view into itself and fills
 * them. init must run before setData, since it finds the two views. Each setData hides a text view
 * whose string is null or empty; otherwise it shows the view and sets its text. The three-argument
 * form also sets the content's gravity.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravel.ebai.niceuilib.R;

/**
 * 普通样式信息对话框
 */
public class DialogSimpleContentView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    /**
     * Kept so init can get a LayoutInflater after any of the three constructors.
     */
    private Context context;

    public DialogSimpleContentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DialogSimpleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DialogSimpleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.dialog_simple_content_view, this, true);

        titleView = findViewById(R.id.item_title);
        contentView = findViewById(R.id.item_content);
    }

    public void setData(String title, String content) {
        if (TextUtils.isEmpty(title)) {
            // GONE rather than INVISIBLE, so an empty title takes no space in the layout.
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }

    public void setData(String title, String content, int showPosition) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
        // Applied even when the content view is hidden. showPosition is passed straight through as
        // a Gravity value.
        contentView.setGravity(showPosition);
    }

}
