/*
 * Builds a centered label that shows text over an optional background image, plus a badge that is
 * hidden, a plain dot, or a number. The layout is inflated once in init, which each constructor
 * calls, and the child views found there are kept in fields that every setter uses. setCount picks
 * the badge form. The text and background methods change the label. setSelected pushes the
 * selected state down to the children.
 */
package com.valravel.ebai.widget.commonui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class DotTextView extends FrameLayout {
    private TextView mTextView;
    private ImageView mBgView;
    private TextView mCountView;
    private View mDotView;
    private View mCountWrapperView;
    private Context mContext;

    public DotTextView(Context context) {
        super(context);

        this.mContext = context;
        init();
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init();
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public ImageView getmBgView() {
        return mBgView;
    }

    public TextView getmCountView() {
        return mCountView;
    }

    public View getmCountWrapperView() {
        return mCountWrapperView;
    }

    /**
     * Picks the badge from count: 0 hides both dot and number, and -1 shows only the dot. Any
     * other value shows the number, capped so that 42 reads "42" while 100 or 150 reads "99+".
     */
    public void setCount(int count) {
        // 0，代表不显示小红点
        if (count == 0) {
            mDotView.setVisibility(GONE);
            mCountView.setVisibility(GONE);
            // -1，代表只显示红点
        } else if (count == -1) {
            mDotView.setVisibility(VISIBLE);
            mCountView.setVisibility(GONE);
            // 其他值，显示数字
        } else {
            mDotView.setVisibility(GONE);
            mCountView.setVisibility(VISIBLE);

            if (count < 100) {
                mCountView.setText("" + count);
            } else {
                mCountView.setText("99+");
            }
        }
    }

    public void setText(String content) {
        mTextView.setText(content);
    }

    public void setText(int id) {
        mTextView.setText(id);
    }

    public void setTextColor(int res) {
        mTextView.setTextColor(res);
    }

    public void setTextDrawableTop(Drawable drawable) {
        // setCompoundDrawables draws with the bounds already set on the drawable rather than
        // measuring it, so the bounds are set here to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextView.setCompoundDrawables(null, drawable, null, null);
    }

    public void setTextBg(int res) {
        // Shown first so that a background hidden by disableTextBg comes back when a new image is
        // set.
        enableTextBg();
        mBgView.setImageResource(res);
    }

    public void disableTextBg() {
        // INVISIBLE rather than GONE keeps the image's space in the layout, so hiding it does not
        // move the text.
        mBgView.setVisibility(INVISIBLE);
    }

    public void enableTextBg() {
        mBgView.setVisibility(VISIBLE);
    }

    public void disableText() {
        // Also INVISIBLE, so the label keeps its size while its text is hidden.
        mTextView.setVisibility(INVISIBLE);
    }

    public void enableText() {
        mTextView.setVisibility(VISIBLE);
    }

    private void init() {
        // Inflated without a parent, so the layout root's own size attributes are not applied; the
        // params below make it wrap-content and centered in this frame.
        View view = View.inflate(mContext, R.layout.dot_textview, null);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(view, params);

        mTextView = (TextView) view.findViewById(R.id.text);
        mBgView = (ImageView) view.findViewById(R.id.bg);
        mCountView = (TextView) view.findViewById(R.id.count);
        mDotView = view.findViewById(R.id.dot);
        mCountWrapperView = view.findViewById(R.id.count_wrapper);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Children get the same selected state so their selector backgrounds and colors switch
        // together with this view.
        mTextView.setSelected(selected);
        mBgView.setSelected(selected);
        mCountView.setSelected(selected);
        mDotView.setSelected(selected);
    }
}
