/*
 * A chat input bar that switches between a text field, a voice board and the phrases, extension
 * and emoticon panels through one Mode value. Button clicks and focus changes on the text field
 * all lead to setDisplayMode, which shows or hides the soft keyboard, swaps the text field with
 * the voice board, updates button states and passes the new mode to an optional listener. The text
 * watcher and setDisplayMode both call toggleExtension, which swaps the phrases and extension
 * buttons with the send button. Feature switches read during construction can hide the audio,
 * extension and emoji buttons, and most actions also send click and exposure tracking events.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.ele.im.base.BrandColorManager;
import me.ele.im.base.emoji.EmoticonConverter;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.limoo.utils.KeyboardHelper;
import me.ele.im.limoo.utils.TextViewUndo;
import me.ele.im.uikit.EIMTrackerCallback;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.SimpleTextWatcher;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.negativerating.NegativeRatingManager;
import me.ele.im.uikit.text.TextPanelController;
import me.ele.im.uikit.voice.VoiceBoard;

public class RichInputBar extends LinearLayout {

    private static final String TAG = "RichInputBar";

    /**
     * Current display mode. It is null until init ends with setDisplayMode(DEFAULT), so that first
     * call always passes the same-mode check.
     */
    private Mode mode;

    private View audioBtn;
    private RichEditText inputView;
    private View emoticonBtn;
    private View phrasesBtn;
    private View extensionBtn;
    private View sendBtn;

    private OnDisplayModeChangedListener modeChangedListener;
    private OnSendTextListener sendTextListener;
    private OnTextChangeListener textChangeListener;

    private EIMTrackerCallback tracker;
    private VoiceBoard voiceBoard;
    private int keyboardHeight;

    /**
     * Undo helper bound to inputView; inputUndo delegates to it.
     */
    private TextViewUndo textViewUndo;

    public RichInputBar(Context context) {
        this(context, null);
    }

    public RichInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * An empty or null hint is ignored, so the existing hint stays.
     */
    public void setHint(String hint) {
        if (inputView == null || TextUtils.isEmpty(hint)) {
            return;
        }
        inputView.setHint(hint);
    }

    @SuppressWarnings({"ConstantConditions"})
    private void init(final Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        int verticalPadding = Utils.dp2px(context, 8);
        setPadding(0, verticalPadding, 0, verticalPadding);
        // Inflates the children into this horizontal layout; every findViewById call below depends
        // on it.
        inflate(context, R.layout.im_view_input_bar, this);

        // The tracker comes from the context under a custom service name. The click handlers and
        // showPhrasesPanel call it without a null check, so the hosting context must supply it.
        tracker = (EIMTrackerCallback) context.getSystemService("me.ele.im.service.TRACKER");

        audioBtn = findViewById(R.id.btn_audio);
        audioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between voice and keyboard. Each click/exposure pair swaps which
                // entrance is reported as clicked and which as now shown.
                if (mode == Mode.VOICE) {
                    toKeyboardMode();
                    UTClickInputBarEntrance(audioBtn, "Click_IM_inputbox_keyboard", "cx89915", "dx88547", "audio");
                    UTExposureInputBarEntrance(audioBtn, "Expo_IM_inputbox_audio", "cx89883", "dx88515", null);
                } else {
                    setDisplayMode(Mode.VOICE);
                    UTClickInputBarEntrance(audioBtn, "Click_IM_inputbox_audio", "cx89883", "dx88515", null);
                    UTExposureInputBarEntrance(audioBtn, "Expo_IM_inputbox_keyboard", "cx89915", "dx88547", "audio");
                }
            }
        });
        inputView = (RichEditText) findViewById(R.id.input_area);
        textViewUndo = new TextViewUndo(inputView);
        inputView.setCustomDeleteFlag("@", TextPanelController.TEXT_END_FLAG);
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to KEYBOARD mode. For every other mode, setDisplayMode
                // clears focus, which arrives here with hasFocus false and hides the keyboard.
                if (hasFocus) {
                    setDisplayMode(Mode.KEYBOARD);
                    UTClickInputBarEntrance(inputView, "Click_IM_inputbox", "cx81723", "dx76003", null);
                } else {
                    Utils.hideKeyboard(v);
                }
            }
        });
        inputView.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: " + String.format("s=%s,start=%d,before=%d,count=%d", s, start, before, count));
                // Only single-character insertions get past this point: deletions (count 0),
                // replacements (before > 0) and pastes (count > 1) return early. Example: typing @
                // after "abc" gives s="abc@", start=3, before=0, count=1, so substring(3, 4) is
                // "@" and onAddAtText fires.
                if (count == 0 || before > 0) {
                    return;
                }
                if (count > 1) {
                    return;
                }

                if (TextUtils.isEmpty(s)) {
                    return;
                }

                // Keeps substring(start, start + 1) inside the text.
                if (start >= s.length()) {
                    return;
                }

                try {
                    String inputStr = s.toString().substring(start, start + 1);
                    if ("@".equals(inputStr)) {
                        Log.e(TAG, "input:@ ");
                        if (textChangeListener != null) {
                            textChangeListener.onAddAtText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the phrases and extension buttons, and any text swaps them
                // for the send button, whatever the mode's own flag says.
                toggleExtension(TextUtils.isEmpty(s));
                if (textChangeListener != null) {
                    textChangeListener.onChangeText(TextUtils.isEmpty(s));
                }
            }
        });

        //  语音输入是否打开
        if (!LimooSwitchManager.getInstance().getSwitchValue("speech_input_switch")) {
            // With speech input off the audio button is gone, so inputView gets a 12dp left margin
            // to keep its spacing from the edge.
            audioBtn.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) inputView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.leftMargin = Utils.dp2px(getContext(), 12);
            }
            inputView.setLayoutParams(layoutParams);
        } else {
            audioBtn.setVisibility(VISIBLE);
        }

        voiceBoard = (VoiceBoard) findViewById(R.id.voice_board);

        phrasesBtn = findViewById(R.id.btn_phrases);
        phrasesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this negative-rating case the button toggles between DEFAULT and the keyboard
                // instead of opening phrases, and it sends no tracking events.
                if (NegativeRatingManager.getInstance().isNegativeRating() && !NegativeRatingManager.getInstance().isNapos()) {
                    if (mode == Mode.DEFAULT) {
                        toKeyboardMode();
                    } else {
                        setDisplayMode(Mode.DEFAULT);
                    }
                } else {
                    if (mode == Mode.PHRASES) {
                        toKeyboardMode();
                        UTClickInputBarEntrance(audioBtn, "Click_IM_inputbox_keyboard", "cx89915", "dx88547", "shortcut");
                        UTExposureInputBarEntrance(phrasesBtn, "Expo_IM_inputbox_phrase", "cx89899", "dx88531", null);
                    } else {
                        setDisplayMode(Mode.PHRASES);
                        tracker.onTracker(v.getContext(), 4, null);
                        UTClickInputBarEntrance(phrasesBtn, "Click_IM_inputbox_phrase", "cx89899", "dx88531", null);
                        UTExposureInputBarEntrance(phrasesBtn, "Expo_IM_inputbox_keyboard", "cx89915", "dx88547", "shortcut");

                    }
                }
            }
        });

        extensionBtn = findViewById(R.id.btn_extension);
        extensionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Mode.EXTENSION) {
                    toKeyboardMode();
                } else {
                    setDisplayMode(Mode.EXTENSION);
                    UTClickInputBarEntrance(extensionBtn, "Click_IM_inputbox_toolbox", "cx89907", "dx88539", null);
                }
            }
        });

        //  扩展面板是否打开
        if (!LimooSwitchManager.getInstance().getSwitchValue("extension_panel_switch")) {
            // With the extension button off, phrasesBtn becomes the last button and gets a 12dp
            // right margin.
            extensionBtn.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) phrasesBtn.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.rightMargin = Utils.dp2px(getContext(), 12);
            }
            phrasesBtn.setLayoutParams(layoutParams);
        } else {
            extensionBtn.setVisibility(VISIBLE);
        }

        emoticonBtn = findViewById(R.id.btn_emoticon);

        //  emoji面板是否打开
        if (!LimooSwitchManager.getInstance().getSwitchValue("Emoji_switch")) {
            emoticonBtn.setVisibility(GONE);
        } else {
            emoticonBtn.setVisibility(VISIBLE);
        }

        emoticonBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other toggles, leaving emoticon mode calls setDisplayMode(KEYBOARD)
                // directly instead of going through toKeyboardMode.
                if (mode == Mode.EMOTICON) {
                    setDisplayMode(Mode.KEYBOARD);
                    UTClickInputBarEntrance(audioBtn, "Click_IM_inputbox_keyboard", "cx89915", "dx88547", "emoji");
                    UTExposureInputBarEntrance(emoticonBtn, "Expo_IM_inputbox_emoji", "cx89891", "dx88523", null);
                } else {
                    setDisplayMode(Mode.EMOTICON);
                    UTClickInputBarEntrance(emoticonBtn, "Click_IM_inputbox_emoji", "cx89891", "dx88523", null);
                    UTExposureInputBarEntrance(emoticonBtn, "Expo_IM_inputbox_keyboard", "cx89915", "dx88547", "emoji");
                }
            }
        });

        sendBtn = findViewById(R.id.btn_send);
        // Needs sendBtn's background to be a GradientDrawable; see updateSendBtnColor.
        updateSendBtnColor();
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as it is and is not cleared here. Tracker event 0 below fires
                // even when no listener is set.
                if (sendTextListener != null) {
                    String text = inputView.getText().toString();
                    sendTextListener.onSendText(inputView.getText().toString());
                    UTSendText(true, v, text);
                }
                tracker.onTracker(v.getContext(), 0, null);
            }
        });

        // This must run last, because setDisplayMode touches every button, inputView and
        // voiceBoard. With mode still null it always passes the same-mode check.
        setDisplayMode(Mode.DEFAULT);
    }

    /**
     * Sends the send-button click or exposure event, adding the text's emoji type to the map under
     * limoo_biztype_ext.
     */
    private void UTSendText(boolean isClick, View view, String sendText) {

        String emojiType = EmoticonConverter.getTextEmojiType(sendText);
        Map<String, String> curCidDataMap = EIMUTManager.getCurCidDataMap();
        curCidDataMap.put("limoo_biztype_ext", emojiType);
        if (isClick) {
            EIMUTManager.getInstance().trackClickEvent(view, "IM", "Click_IM_Send_Button", String.format("%s.%s.%s", "bx24059", "cx94139", "dx94291"), curCidDataMap);
        } else {
            EIMUTManager.getInstance().trackExposureView(view, "IM", "Expo_IM_Send_Button", String.format("%s.%s.%s", "bx24059", "cx94139", "dx94291"), curCidDataMap);
        }
    }

    /**
     * Click tracking for an entrance button. The cx and dx parts are joined with dots after
     * bx24059, and a non-empty biztype is stored under "type". A null view sends nothing.
     */
    private void UTClickInputBarEntrance(View view, String action, String cx, String dx, String biztype) {
        if (view == null) {
            return;
        }
        Map<String, String> curCidDataMap = EIMUTManager.getCurCidDataMap();
        if (!TextUtils.isEmpty(biztype)) {
            curCidDataMap.put("type", biztype);
        }
        EIMUTManager.getInstance().trackClickEvent(view, "IM", action, String.format("%s.%s.%s", "bx24059", cx, dx), curCidDataMap);
    }

    /**
     * Exposure counterpart of UTClickInputBarEntrance. Being static, it needs no bar instance, and
     * it stores biztype under limoo_biztype_ext instead of "type".
     */
    public static void UTExposureInputBarEntrance(View view, String action, String cx, String dx, String biztype) {
        if (view == null) {
            return;
        }
        Map<String, String> curCidDataMap = EIMUTManager.getCurCidDataMap();
        if (!TextUtils.isEmpty(biztype)) {
            curCidDataMap.put("limoo_biztype_ext", biztype);
        }
        EIMUTManager.getInstance().trackExposureView(view, "IM", action, String.format("%s.%s.%s", "bx24059", cx, dx), curCidDataMap);
    }

    public void updateSendBtnColor() {
        // Throws ClassCastException if the background is any other drawable type; a null
        // background is skipped.
        GradientDrawable drawable = (GradientDrawable) sendBtn.getBackground();
        if (drawable != null) {
            drawable.setColor(BrandColorManager.getInstance().getParsedBrandColor());
            sendBtn.setBackground(drawable);
        }
    }

    public void showKeyboard() {
        // Does nothing in KEYBOARD mode. Otherwise toKeyboardMode requests focus, and the focus
        // listener switches the mode.
        if (mode == Mode.KEYBOARD) {
            return;
        }
        toKeyboardMode();
    }


    public void toKeyboardMode() {
        inputView.setVisibility(VISIBLE);
        // After setDisplayMode has cleared focus for a non-keyboard mode, this request triggers
        // onFocusChange, which calls setDisplayMode(KEYBOARD).
        inputView.requestFocus();
    }

    public void focusAndShowInput() {
        inputView.findFocus();
        inputView.requestFocus();

        // Shows the soft keyboard on a Timer thread after a 150 ms delay; each call creates a new
        // Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 150);
    }

    public void setOnDisplayModeChangedListener(OnDisplayModeChangedListener listener) {
        this.modeChangedListener = listener;
    }

    public void setOnSendTextListener(OnSendTextListener listener) {
        this.sendTextListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Inserts text at the cursor, and with isKeyDel it also replaces the character just before the
     * cursor. Example: "abc" with the cursor at 2 and text "X" gives "abXc" with the cursor at 3,
     * or "aXc" with the cursor at 2 when isKeyDel is set. An empty field is replaced whole, and a
     * cursor at or before 0 prepends. Any exception is caught and printed.
     */
    public void addTextInSelection(String text, boolean isKeyDel) {
        if (inputView == null) {
            return;
        }
        try {
            String oldText = "";

            if (inputView.getText() != null) {
                oldText = inputView.getText().toString();
            }

            int index = inputView.getSelectionStart();

            if (TextUtils.isEmpty(oldText)) {
                inputView.setText(text);
                inputView.setSelection(text.length());
            } else if (index <= 0) {
                inputView.setText(text + oldText.substring(index));
                inputView.setSelection(text.length());
            } else {
                if (!isKeyDel) {
                    inputView.setText(oldText.substring(0, index) + text + oldText.substring(index));
                    inputView.setSelection(index + text.length());
                } else {
                    inputView.setText(oldText.substring(0, index - 1) + text + oldText.substring(index));
                    inputView.setSelection(index + text.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addText(String text) {
        // Appends and moves the cursor to the end.
        inputView.setText(inputView.getText() + text);
        inputView.setSelection(inputView.getText().length());
    }

    public void clearText() {
        // Clearing fires afterTextChanged, which brings back the phrases and extension buttons and
        // hides send.
        inputView.setText("");
    }

    public String getText() {
        return inputView.getText().toString();
    }

    public boolean hasInputFocus() {
        return inputView.hasFocus();
    }

    public VoiceBoard getVoiceBoard() {
        return voiceBoard;
    }

    public void inputUndo() {
        textViewUndo.undo();
    }

    /**
     * Returns true only when a panel mode was closed, telling the caller the back press was
     * consumed. VOICE, KEYBOARD and DEFAULT pass through.
     */
    public boolean onBackPressed() {
        if (mode == Mode.PHRASES || mode == Mode.EXTENSION || mode == Mode.EMOTICON) {
            setDisplayMode(Mode.DEFAULT);
            return true;
        }
        return false;
    }

    /**
     * Like onBackPressed, but it also collapses KEYBOARD; VOICE is kept.
     */
    public void hidePanels() {
        if (mode == Mode.PHRASES
                || mode == Mode.EXTENSION
                || mode == Mode.KEYBOARD
                || mode == Mode.EMOTICON) {
            setDisplayMode(Mode.DEFAULT);
        }
    }

    public void onKeyboardClosed() {
        // Only KEYBOARD falls back to DEFAULT, so a panel that replaced the keyboard stays open.
        if (mode == Mode.KEYBOARD) {
            setDisplayMode(Mode.DEFAULT);
        }
    }

    public void onKeyboardOpened() {
        // Records the panel height only while it is still zero, so later openings keep the first
        // value.
        if (keyboardHeight == 0) {
            keyboardHeight = KeyboardHelper.inputPanelHeight;
        }
    }

    /**
     * Unlike the phrases button, this skips the negative-rating branch and the UT events, and
     * sends only tracker event 4.
     */
    public void showPhrasesPanel() {
        if (mode != Mode.PHRASES) {
            setDisplayMode(Mode.PHRASES);
            tracker.onTracker(getContext(), 4, null);
        }
    }

    public void setDisplayMode(Mode mode) {
        // A same-mode call returns early, so the listener fires once per actual change.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        // Every mode other than KEYBOARD drops focus and hides the keyboard.
        if (mode != Mode.KEYBOARD) {
            inputView.clearFocus();
            Utils.hideKeyboard(this);
        } else {
            inputView.requestFocus();
            Utils.showKeyboard(inputView);
        }

        // The listener is notified before the text field, voice board and buttons are updated.
        if (modeChangedListener != null) {
            modeChangedListener.onDisplayModeChanged(mode);
        }
        audioBtn.setActivated(mode == Mode.VOICE);
        // Bit 0x100 of toggle selects the text field. Only VOICE (0x1001) lacks it, so only VOICE
        // shows voiceBoard.
        if ((mode.toggle & 0x100) > 0) {
            inputView.setVisibility(VISIBLE);
            voiceBoard.setVisibility(GONE);
        } else {
            inputView.setVisibility(GONE);
            voiceBoard.setVisibility(VISIBLE);
        }
        phrasesBtn.setActivated(mode == Mode.PHRASES);
        emoticonBtn.setActivated(mode == Mode.EMOTICON);
        // Bit 0x01 forces the phrases and extension buttons. KEYBOARD (0x100) and EMOTICON
        // (0x1100) lack it, so they show those buttons only when the field is empty and show send
        // otherwise.
        toggleExtension((mode.toggle & 0x01) > 0
                || TextUtils.isEmpty(inputView.getText())
        );
    }

    /**
     * Swaps the phrases and extension buttons with sendBtn; the extension button also requires
     * extension_panel_switch to be on.
     */
    private void toggleExtension(boolean showExt) {
        //  喜好开关 是否展示
        if (LimooSwitchManager.getInstance().getSwitchValue("extension_panel_switch")
                && showExt) {
            extensionBtn.setVisibility(VISIBLE);
        } else {
            extensionBtn.setVisibility(GONE);
        }
        phrasesBtn.setVisibility(showExt ? VISIBLE : GONE);

        // Send exposure is reported only when sendBtn goes from GONE to shown with non-empty text,
        // not on every keystroke.
        boolean sendChange = sendBtn.getVisibility() == View.GONE;
        sendBtn.setVisibility(showExt ? GONE : VISIBLE);
        if (sendChange && !showExt && inputView != null && !TextUtils.isEmpty(inputView.getText())) {
            UTSendText(false, sendBtn, inputView.getText().toString());
        }
    }

    /**
     * setDisplayMode reads two bits of toggle: 0x100 shows the text field and 0x01 shows phrases
     * and extension. DEFAULT and EXTENSION share the same value and differ only as constants.
     */
    public enum Mode {
        DEFAULT(0x101),
        VOICE(0x1001),
        KEYBOARD(0x100),
        PHRASES(0x111),
        EXTENSION(0x101),
        EMOTICON(0x1100);

        private final int toggle;

        Mode(int toggle) {
            this.toggle = toggle;
        }

    }

    public interface OnDisplayModeChangedListener {
        void onDisplayModeChanged(Mode mode);
    }

    public interface OnSendTextListener {
        void onSendText(String content);
    }

    public interface OnTextChangeListener {
        void onChangeText(boolean isEmpty);

        void onAddAtText();//这个目前只是为了处理增量输入的@符号（输入源是keyboard）
    }
}
