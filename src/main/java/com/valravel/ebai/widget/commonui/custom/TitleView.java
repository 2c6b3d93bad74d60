/*
 * Builds a title bar with a center text and two DotTextView slots, left and right, each carrying
 * text, an optional background image and a badge. init inflates the layout into this frame and
 * keeps the four children. Every public setter forwards to one of them, so the badge rules and
 * visibility behavior are those of DotTextView. Callers that need more control can reach the
 * children through the getters.
 */
package com.valravel.ebai.widget.commonui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravel.ebai.widget.commonui.R;

public class TitleView extends FrameLayout {
    private DotTextView mLeftView;
    private TextView mMidView;
    private DotTextView mRightView;
    private View mDividerView;
    private Context mContext;

    public TitleView(Context context) {
        super(context);

        this.mContext = context;
        init();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init();
    }

    public DotTextView getmLeftView() {
        return mLeftView;
    }

    public TextView getmMidView() {
        return mMidView;
    }

    public DotTextView getmRightView() {
        return mRightView;
    }

    public View getmDividerView() {
        return mDividerView;
    }

    public void setMidText(String content) {
        mMidView.setText(content);
    }

    public void setMidText(int id) {
        mMidView.setText(id);
    }

    /**
     * Same rules as DotTextView.setCount: 0 hides the badge, -1 shows a dot, and other values show
     * the number, capped at 99+.
     */
    public void setLeftCount(int count) {
        mLeftView.setCount(count);
    }

    public void setLeftText(String content) {
        mLeftView.setText(content);
    }

    public void setLeftText(int id) {
        mLeftView.setText(id);
    }

    public void setLeftTextColor(int res) {
        mLeftView.setTextColor(res);
    }

    public void setLeftTextBg(int res) {
        mLeftView.setTextBg(res);
    }

    public void setRightCount(int count) {
        mRightView.setCount(count);
    }

    public void setRightText(String content) {
        mRightView.setText(content);
    }

    public void setRightText(int id) {
        mRightView.setText(id);
    }

    public void setRightTextColor(int res) {
        mRightView.setTextColor(res);
    }

    public void setRightTextBg(int res) {
        mRightView.setTextBg(res);
    }

    /**
     * The background and text toggles hide with INVISIBLE, so each slot keeps its space in the
     * layout.
     */
    public void enableTitleLeftBg() {
        mLeftView.enableTextBg();
    }

    public void disableTitleLeftBg() {
        mLeftView.disableTextBg();
    }

    public void enableTitleLeftText() {
        mLeftView.enableText();
    }

    public void disableTitleLeftText() {
        mLeftView.disableText();
    }

    public void enableTitleRightBg() {
        mRightView.enableTextBg();
    }

    public void disableTitleRightBg() {
        mRightView.disableTextBg();
    }

    public void enableTitleRightText() {
        mRightView.enableText();
    }

    public void disableTitleRightText() {
        mRightView.disableText();
    }

    public void setLeftClickListener(OnClickListener listener) {
        // The listener covers the whole left DotTextView, not only its text.
        mLeftView.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    private void init() {
        // Passing this as root attaches the layout to the frame directly, so view is this view.
        // The casts below need the left and right ids to be DotTextView in that layout.
        View view = View.inflate(mContext, R.layout.title_view, this);

        mLeftView = (DotTextView) view.findViewById(R.id.left);
        mMidView = (TextView) view.findViewById(R.id.mid);
        mRightView = (DotTextView) view.findViewById(R.id.right);
        mDividerView = view.findViewById(R.id.divider);
    }
}
