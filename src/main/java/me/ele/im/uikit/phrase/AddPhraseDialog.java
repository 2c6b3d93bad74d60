/*
 * Bottom sheet for writing a new quick-reply phrase or editing an existing one. The constructor
 * wires the confirm and close buttons, the bordered input and a live length indicator. setPhrase
 * loads an existing phrase to edit, and on confirm any non-blank text is turned into a Phrase and
 * handed to the OnPhraseUpdatedListener. Each dismissal goes through the overridden dismiss, which
 * hides the keyboard before the sheet actually closes.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import me.ele.im.base.phrase.Phrase;
import me.ele.im.uikit.R;
import me.ele.im.uikit.drawable.BorderDrawable;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.internal.DialogDelegate;
import me.ele.im.uikit.internal.SimpleTextWatcher;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.internal.Utils;

class AddPhraseDialog extends BottomSheetDialog {

    /**
     * Used only in the indicator text; for example, 5 typed characters show "5/20".
     */
    private static final int MAX_LENGTH = 20;

    private EditText inputView;
    private TextView indicatorView;

    private Phrase origin;
    private OnPhraseUpdatedListener listener;

    AddPhraseDialog(Context context) {
        super(context, R.style.Theme_Eleme_IM_Dialog);
        setContentView(R.layout.im_dialog_add_phrase);

        findViewById(R.id.btn_confirm).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Blank or whitespace-only input keeps the dialog open and sends nothing.
                if (checkContent()) {
                    notifyPhraseUpdated();
                    dismiss();
                }
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dismiss();
            }
        });

        BorderDrawable background = new BorderDrawable(
                Utils.dp2pxFloat(context, 0.5f),
                Color.parseColor("#eeeeee"),
                Color.parseColor("#ffffff")
        );

        ViewCompat.setBackground(findViewById(R.id.input_holder), background);

        inputView = (EditText) findViewById(R.id.input_area);
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateIndicator(s.length());
            }
        });

        indicatorView = (TextView) findViewById(R.id.indicator);
        // Starts the indicator at 0/20 before any text is set.
        updateIndicator(0);

        // Touching outside does not close the sheet, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * A null delegate clears both the show and dismiss listeners. Otherwise each event is
     * forwarded to the delegate, replacing any listener set earlier.
     */
    void setDelegate(final DialogDelegate delegate) {
        if (delegate == null) {
            setOnShowListener(null);
            setOnDismissListener(null);
        } else {
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    delegate.onDialogShow();
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    delegate.onDialogDismiss();
                }
            });
        }
    }

    /**
     * phrase must not be null. The cursor is moved to the end of the loaded text so editing
     * continues after it.
     */
    void setPhrase(Phrase phrase) {
        this.origin = phrase;
        inputView.setText(phrase.message);
        if (!TextUtils.isEmpty(phrase.message)) {
            inputView.setSelection(phrase.message.length());
        }
    }

    void setOnPhraseUpdatedListener(OnPhraseUpdatedListener listener) {
        this.listener = listener;
    }

    private void updateIndicator(int length) {
        indicatorView.setText(length + "/" + MAX_LENGTH);
    }

    private boolean checkContent() {
        String msg = inputView.getText().toString().trim();
        return msg.length() != 0;
    }

    /**
     * An edited phrase keeps its id and is reported only when its text changed, while a new phrase
     * gets the current time in milliseconds as its id. The untrimmed text is sent, so "  hi "
     * passes checkContent and is saved with its spaces.
     */
    private void notifyPhraseUpdated() {
        if (listener == null) {
            return;
        }
        String msg = inputView.getText().toString();
        long id;
        if (origin != null) {
            if (msg.equals(origin.message)) {
                return;
            } else {
                id = origin.id;
            }
        } else {
            id = System.currentTimeMillis();
        }
        listener.onPhraseUpdated(new Phrase(id, msg, true));
    }

    @Override
    public void dismiss() {
        Utils.hideKeyboard(inputView);
        // After the keyboard is hidden, the real dismissal is posted to run later. The isShowing
        // check stops a second posted run from dismissing the sheet twice.
        UI.postDelayFixed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    AddPhraseDialog.super.dismiss();
                }
            }
        });
    }

    interface OnPhraseUpdatedListener {
        void onPhraseUpdated(Phrase phrase);
    }
}
