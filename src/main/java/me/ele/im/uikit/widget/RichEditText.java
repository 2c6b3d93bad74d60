package me.ele.im.uikit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that removes a marked span in one backspace. The span starts with a start flag and ends
 * with a single-character end flag, and both are supplied through setCustomDeleteFlag; until both
 * are set, deletion behaves normally.
 */
public class RichEditText extends EditText {
    private String deleteStartFlag;
    private String deleteEndFlag;

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCustomDeleteFlag(String startFlag, String endFlag) {
        deleteStartFlag = startFlag;
        deleteEndFlag = endFlag;
    }

    /**
     * Null or empty input is ignored. Other text is appended by resetting the whole content, not
     * inserted at the cursor.
     */
    public void addText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setText(getText().toString() + text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backspace right after an end flag removes the whole span back to its start flag
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            String oldText = getText().toString();
            // Only a collapsed cursor that is not at position 0 qualifies; a selected range uses
            // the normal delete.
            if (selectionStart > 0 && selectionEnd == selectionStart && !TextUtils.isEmpty(oldText)) {
                char target = oldText.charAt(selectionStart - 1);
                String targetStr = String.valueOf(target);
                // Only the single character before the cursor is compared, so an end flag longer
                // than one character never matches.
                if (!TextUtils.isEmpty(targetStr) && deleteStartFlag != null && deleteEndFlag != null
                        && deleteEndFlag.equals(targetStr)) {
                    // Example: with flags "[" and "]", text "hi[smile]" and the cursor at 9, the
                    // start flag is found at 2. The text becomes "hi" and the cursor moves to 2.
                    int iEmotj = oldText.substring(0, selectionStart - 1).lastIndexOf(deleteStartFlag);
                    // If no start flag precedes the end flag, the key falls through to the normal
                    // one-character delete.
                    if (iEmotj >= 0) {
                        oldText = oldText.substring(0, iEmotj) + oldText.substring(selectionStart);
                        setText(oldText);
                        setSelection(iEmotj);
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
