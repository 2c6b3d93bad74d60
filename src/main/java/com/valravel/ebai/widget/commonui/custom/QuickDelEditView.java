/*
 * An edit field that shows a clear icon at its right edge while it has text, and empties itself
 * when that icon is tapped. initEditView, run from every constructor, loads the icon and installs
 * one text watcher and one focus listener. Both of these recompute the icon through
 * setQuickDelDrawable and then forward the event to the optional OnTextWatcher or OnFocusListener
 * supplied by callers. onTouchEvent detects taps on the icon area. mQuickDelEnable, set by
 * setEnabled or setQuickDelEnable, can keep the icon off entirely.
 */
package com.valravel.ebai.widget.commonui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valravel.ebai.widget.commonui.R;

public class QuickDelEditView extends EditText {
    private Drawable mQuickDelDrawable;
    /**
     * When false, setQuickDelDrawable removes the icon whatever the text or focus.
     */
    private boolean mQuickDelEnable = true;
    private Context mContext;
    public OnFocusListener mOnFocusListener;
    public OnTextWatcher mOnTextWatcher;

    public QuickDelEditView(Context context) {
        super(context);

        this.mContext = context;
        initEditView();
    }

    public QuickDelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        initEditView();
    }

    public QuickDelEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        initEditView();
    }

    private void initEditView() {
        mQuickDelDrawable = mContext.getResources().getDrawable(R.drawable.selector_del);
        addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnTextWatcher != null) {
                    mOnTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mOnTextWatcher != null) {
                    mOnTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            public void afterTextChanged(Editable s) {
                // Focus is not checked here: any edit that leaves at least one character shows the
                // icon.
                setQuickDelDrawable(true);

                if (mOnTextWatcher != null) {
                    mOnTextWatcher.afterTextChanged(s);
                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setQuickDelDrawable(hasFocus);

                if (mOnFocusListener != null) {
                    mOnFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the field also turns the clear icon off, and enabling it turns the icon back
        // on, overriding an earlier setQuickDelEnable(false).
        mQuickDelEnable = enabled;
        super.setEnabled(enabled);
    }

    public void setQuickDelEnable(boolean enable) {
        mQuickDelEnable = enable;
    }

    public void setQuickDelDrawable(boolean visible) {
        if (!mQuickDelEnable) {
            // Keeps the left drawable and clears the rest, so a leading icon set on the field
            // survives while top and bottom drawables are dropped.
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                    null, null, null);
        } else {
            // The icon shows only when the feature is enabled, visible is true and the text has at
            // least one character.
            if (length() > 0 && visible) {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                        null, mQuickDelDrawable, null);
            } else {
                hideQuickDelDrawable(true);
            }
        }
    }

    public void hideQuickDelDrawable(boolean hide) {
        if (hide) {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                    null, null, null);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Runs after super.setText, whose watcher callback may have just shown the icon. Text set
        // from code, including the clear done in onTouchEvent, therefore always ends with the icon
        // hidden.
        setQuickDelDrawable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right compound drawable, where setQuickDelDrawable places the clear icon.
        Drawable drawable = getCompoundDrawables()[2];
        // The hit zone runs from the left edge of the right drawable area to the right padding
        // edge. Example: width 300, right padding 10, a 40-pixel icon and no drawable padding give
        // a total right padding of 50, so a release between x 250 and 290 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP
                && drawable != null
                && (event.getX() > (getWidth() - getTotalPaddingRight()))
                && (event.getX() < (getWidth() - getPaddingRight()))) {
            this.setText(null);
        }
        // The event is still passed on, so normal EditText touch handling happens after a clear as
        // well.
        return super.onTouchEvent(event);
    }

    public void setOnFocusListener(OnFocusListener focusListener) {
        this.mOnFocusListener = focusListener;
    }

    public void setOnTextWatcher(OnTextWatcher textWatcher) {
        this.mOnTextWatcher = textWatcher;
    }

    public interface OnFocusListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface OnTextWatcher {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
