package me.ele.im.uikit.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog showing a state (loading) with a text. */
public class PageStateDialog extends Dialog {

    public enum STATE {
        STATE_LOADING
    }

    /**
     * Views are built in code, so the dialog needs no layout resource.
     */
    private final TextView textView;
    private final ProgressBar progressBar;

    public PageStateDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        layout.addView(progressBar);
        layout.addView(textView);
        setContentView(layout);
    }

    /**
     * Can be called while showing to change state and text in place.
     */
    public void show(STATE state, String text) {
        // The spinner is visible only for the loading state; any other state hides it.
        progressBar.setVisibility(state == STATE.STATE_LOADING ? android.view.View.VISIBLE : android.view.View.GONE);
        textView.setText(text);
        show();
    }
}
