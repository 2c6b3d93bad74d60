package me.ele.im.limoo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

/** Remembers the text before each change so undo() puts it back. */
public class TextViewUndo {

    private final TextView textView;
    private final Deque<CharSequence> history = new ArrayDeque<>();
    /**
     * Set while undo() writes the old text, so that write is not itself pushed as a new change.
     */
    private boolean undoing;

    public TextViewUndo(TextView textView) {
        this.textView = textView;
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!undoing) {
                    // Copied to a String because s is the live buffer that is about to change.
                    history.push(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        undoing = true;
        CharSequence previous = history.pop();
        textView.setText(previous);
        // The caret goes to the end of the restored text, which is always a valid position in it.
        if (textView instanceof android.widget.EditText) {
            ((android.widget.EditText) textView).setSelection(previous.length());
        }
        undoing = false;
    }
}
