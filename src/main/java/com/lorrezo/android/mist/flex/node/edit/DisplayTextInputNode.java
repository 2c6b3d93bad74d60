/*
 * Backs a single-line text input element. Attribute parsers fill the node's fields from template
 * attributes, and getView copies those fields onto a new or reused MistTextAreaView. getView runs
 * applyViewDefaults, then bindListeners, then applyAttributes. Text, selection and cursor are held
 * as pending values: a parser sets a flag, the apply step clears it, and each value is compared
 * with a copy stored on the view so an unchanged attribute leaves the view alone. Focus, text
 * changes and editor actions become template events whose names depend on isAppX(), and
 * createEventDetail fills in their payload.
 */
package com.lorrezo.android.mist.flex.node.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.node.text.SpannableHelper;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IMeasure so the flex node asks onMeasure for this element's size instead of measuring
 * the Android view.
 */
public class DisplayTextInputNode extends DisplayNode implements DisplayFlexNode.IMeasure {

    private static final String ON_FOCUS_EVENT = "on-focus";
    private static final String ON_BLUR_EVENT = "on-blur";
    private static final String ON_INPUT_EVENT = "on-input";
    private static final String ON_CONFIRM_EVENT = "on-confirm";
    private static final String ON_END_EVENT = "on-end";

    /**
     * Read only by traceLog.
     */
    private static final String TAG3 = MistTextAreaView.class.getSimpleName();
    private static final float DEFAULT_FONT_SIZE_DP = 12;
    private static float defaultFontSizePx;
    /**
     * Fallback length limit used when maxlength is missing, is not an Integer or String, or is
     * given as a negative string.
     */
    private static final int DEFAULT_MAX_LENGTH = 140;
    /**
     * While false, traceLog prints nothing, so every trace call is inert.
     */
    private static final boolean LOG_ENABLED = false;
    /**
     * Chars accepted by the phone-mode key listener; space is included so the grouped form like
     * "138 1234 5678" can sit in the field.
     */
    private static final String DIGITS_WITH_SPACE = "0123456789 ";
    /**
     * Event attributes for the hyphen-named events, looked up through getExtendsAttributeParser.
     */
    private static HashMap<String, AttributeParser<? extends DisplayNode>> EVENT_PARSERS =
            new HashMap<String, AttributeParser<? extends DisplayNode>>() {
        {
            put(ON_FOCUS_EVENT, new NodeEventParser());
            put(ON_BLUR_EVENT, new NodeEventParser());
            put(ON_INPUT_EVENT, new NodeEventParser());
            put(ON_CONFIRM_EVENT, new NodeEventParser());
            put(ON_END_EVENT, new NodeEventParser());
        }
    };

    /**
     * Maps style attribute keys to parsers; "font-name" and "font-family" share one parser, "text"
     * and "value" share another, and an unknown key yields null.
     */
    private static AttributeParserProvider STYLE_PARSER_PROVIDER = new AttributeParserProvider() {
        @Override
        public AttributeParser getAttributeParser(String s) {
            return parserMap.get(s);
        }

        Map<String, AttributeParser<? extends DisplayNode>> parserMap =
                new HashMap<String, AttributeParser<? extends DisplayNode>>() {
            {
                put("color", new FontColorParser());
                put("font-size", new FontSizeParser());
                put("font-name", new FontNameParser());
                put("font-style", new FontStyleParser());
                put("alignment", new AlignmentParser());
                put("vertical-alignment", new VerticalAlignmentParser());
                put("placeholder-color", new PlaceholderColorParser());
                put("font-family", new FontNameParser());
                put("placeholder", new PlaceholderParser());
                put("text", new TextAttributeParser());
                put("value", new TextAttributeParser());
                put("placeholder-style", new PlaceholderStyleParser());
                put("maxlength", new MaxLengthParser());
                put("focus", new AutoFocusParser());
                put("value-type", new InputTypeParser());
                put("password", new PasswordParser());
                put("disabled", new DisabledParser());
                put("confirm-type", new ConfirmTypeParser());
                put("confirm-hold", new ConfirmHoldParser());
                put("regex-filter", new RegexFilterParser());
                put("cursor", new CursorParser());
                put("selection-start", new SelectionStartParser());
                put("selection-end", new SelectionEndParser());
                put("phone", new PhoneParser());
            }
        };

    };

    private String placeholder;
    /**
     * Pending text attribute; it is non-null whenever valueChanged is true, because
     * TextAttributeParser sets both together.
     */
    private String value;
    private String lastInputText;
    private String lastConfirmLabel;
    private String focusEventName;
    private String blurEventName;
    private Paint textPaint;
    private String fontName;
    /**
     * MIN_VALUE marks "never set"; the parsers reject negative input, so a real value is always
     * zero or more.
     */
    private int selectionStart = Integer.MIN_VALUE;
    private int selectionEnd = Integer.MIN_VALUE;
    private int cursorPosition = Integer.MIN_VALUE;
    /**
     * True from the moment a text attribute is parsed until applyText has handled it; it also
     * mutes on-input events outside isAppX mode.
     */
    private boolean valueChanged = false;

    /**
     * Set by the selection and cursor parsers and cleared by applySelection and applyCursor, so
     * each parsed value is applied at most once.
     */
    private boolean selectionStartSet = false;
    private boolean selectionEndSet = false;
    private boolean cursorSet = false;

    private int textColor = Color.BLACK;

    /**
     * Font size in pixels; the constructor sets 12 dp times density, e.g. density 3 gives 36.
     */
    private int fontSizePx;
    private int fontStyle = 0;
    private int horizontalAlignment = Gravity.LEFT;
    private int verticalAlignment = Gravity.CENTER_VERTICAL;
    private int placeholderColor = Color.LTGRAY;
    private boolean enabled = true;
    private boolean secureTextEntry = false;
    /**
     * A negative value here, reachable only through an Integer maxlength, means no limit in
     * applyViewDefaults.
     */
    private int maxLength = DEFAULT_MAX_LENGTH;
    private boolean ignoreFocusEvents = false;
    private boolean autoFocus = false;
    private MistInputType inputType = MistInputType.TEXT;
    private boolean passwordMode = false;
    /**
     * Stays IME_NULL until confirm-type is parsed.
     */
    private int imeOptions = EditorInfo.IME_NULL;
    private String confirmAction = "";
    private String imeActionLabel = null;
    private boolean confirmHold = false;
    private String regexFilter = null;
    /**
     * Chars inserted by the last text change, sent as "char" in on-input details.
     */
    private String inputChar = "";

    private boolean phoneMode = false;

    public DisplayTextInputNode(MistContext context) {
        super(context, true);
        // Math.round turns density times 12 into whole pixels, e.g. 2.75 × 12 = 33.
        fontSizePx = Math.round((defaultFontSizePx = (density * DEFAULT_FONT_SIZE_DP)));
        // Registers this node as the measure callback, so layout calls onMeasure.
        mFlexNode.setMeasureImpl(this);
    }

    @Override
    public Object viewTypeKey() {
        return MistTextAreaView.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistTextAreaView(context);
    }

    @Override
    public View getViewWithReuse(Context context, ViewGroup parent, View reuseView) {
        // Reuse goes through the same path as a fresh view, so every attribute is written again
        // onto the recycled view.
        return getView(context, parent, reuseView);
    }

    @Override
    public View getView(Context context, ViewGroup parent, View reuseView) {
        traceLog("---getView-------------------------------------------------------------------------");
        MistTextAreaView view = (MistTextAreaView) super.getView(context, parent, reuseView);
        // Padding indices 0 to 3 go to left, top, right and bottom, converted with the screen
        // density.
        view.setPadding(mFlexNode.paddingPx(0, density), mFlexNode.paddingPx(1, density),
                mFlexNode.paddingPx(2, density), mFlexNode.paddingPx(3, density));

        // Defaults go first because they reset the filters and input type that later steps build
        // on; text, selection and cursor come last.
        applyViewDefaults(view);
        bindListeners(view);
        applyAttributes(view);
        return view;
    }

    private void applyViewDefaults(final MistTextAreaView view) {
        // Clears filters a reused view may still carry; the length filter below and the filters in
        // applyInputType are then added to this empty list.
        view.setFilters(new InputFilter[0]);
        if (!TextUtils.isEmpty(fontName)) {
            // The typeface changes only when the font lookup returns one; otherwise the view keeps
            // its current typeface.
            SpannableHelper.FontInfo fontInfo = SpannableHelper.selectFontName(view.getContext(), fontName);
            if (fontInfo.typeface != null) {
                view.setTypeface(fontInfo.typeface);
            }

        }
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
        // Horizontal and vertical gravity are OR-ed, e.g. LEFT | CENTER_VERTICAL, and
        // TEXT_ALIGNMENT_GRAVITY makes text alignment follow that gravity.
        view.setGravity(horizontalAlignment | verticalAlignment);
        view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        if (!TextUtils.isEmpty(placeholder)) {
            view.setHint(placeholder);
        }
        // Hint color is set even when no placeholder text is given.
        view.setHintTextColor(placeholderColor);
        view.setEnabled(enabled);
        // Focusability is only switched on here; a disabled view is not made unfocusable in this
        // method.
        if (enabled) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
        // 设置密码模式
        if (secureTextEntry) {
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // 设置最大长度
        if (maxLength >= 0) {
            // This array replaces the whole filter list; a limit of 0 blocks every insertion, and
            // 140 stops input at 140 chars.
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
            view.setFilters(inputFilters);
        }
        view.setCursorVisible(true);
        // Negative maxLength becomes Integer.MAX_VALUE for the view's own limit, matching the
        // skipped length filter.
        view.setMaxLength(maxLength < 0 ? Integer.MAX_VALUE : maxLength);
        
        if (autoFocus) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // Runs 50 ms later on the view's queue: it requests focus, then asks the input method
            // manager to show the keyboard implicitly, skipping that step if the service is
            // missing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                        traceLog("---input-method----------------------------------------------------");
                    }
                }
            }, 50);
        }
        // Single-line mode is set before the input type, and none of the types built in
        // applyInputType carry the multi-line flag, so the field stays on one line.
        view.setSingleLine();
        applyInputType(view);
        view.setImeOptions(imeOptions);
        if(!TextUtils.isEmpty(imeActionLabel)) {
            // The custom label is tied to the same action id as imeOptions, e.g. IME_ACTION_SEARCH
            // with its search label.
            view.setImeActionLabel(imeActionLabel, imeOptions);
        }

    }

    /**
     * Maps inputType and passwordMode to an Android input class plus variation, e.g. NUMBER with
     * password gives TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD; it then appends the
     * ID-card and regex filters and, in phone mode, swaps the key listener.
     */
    private void applyInputType(final MistTextAreaView view) {
        int input;
        switch (inputType) {
            case TEXT: {
                input = InputType.TYPE_CLASS_TEXT | (passwordMode ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);
                break;
            }
            case NUMBER: {
                input = InputType.TYPE_CLASS_NUMBER | (passwordMode ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0);
                break;
            }
            case ID_CARD: {
                input = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | (passwordMode ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0); // 身份证使用大写字母文本键盘
                break;
            }
            case DIGIT: {
                input = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | (passwordMode ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0); // 数字使用数字密码模式 + 小数
                break;
            }
            default: {
                input = InputType.TYPE_CLASS_TEXT | (passwordMode ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);
            }
        }
        // Sets the type only when it differs, so a reused view whose type already matches is left
        // as it is.
        if (view.getInputType() != input) {
            view.setInputType(input);
        }
        if (inputType == MistInputType.ID_CARD) {
            // Copies the current filters, the length filter among them, into a mutable list so the
            // new filter is added rather than replacing them.
            List<InputFilter> filters = new ArrayList(Arrays.asList(view.getFilters()));
            filters.add(new IdCardInputFilter());
            view.setFilters(filters.toArray(new InputFilter[0]));
        }
        if (!TextUtils.isEmpty(regexFilter)) {
            List<InputFilter> filters = new ArrayList(Arrays.asList(view.getFilters()));
            filters.add(new RegexInputFilter(regexFilter));
            view.setFilters(filters.toArray(new InputFilter[0]));
        }

        if(phoneMode) {
            // setKeyListener also takes the input type from the listener, so TYPE_CLASS_PHONE
            // replaces the type chosen above; keys outside digits and space are refused.
            view.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return DIGITS_WITH_SPACE.toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            });
            traceLog("---input-method---applyInputType-----------------------------------------------");
            traceLog("---input-method---inputType--" + input);

        }

    }

    private void bindListeners(final MistTextAreaView view) {
        if (view == null) {
            return;
        }
        // Focus changes reapply pending selection and cursor, notify the item, then raise the
        // template event.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                KbdLog.d("Mist.Event." + (hasFocus ? "onFocus" : "onBlur"));
                if (hasFocus == true) {
                    // Posting defers selection and cursor until the current focus handling has
                    // run; each does nothing unless its flag is still pending.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            applySelection(view);
                            applyCursor(view);

                        }
                    });
                }
                getMistContext().item.onFocusChange(v, hasFocus);
                // isAppX mode uses camel-case names such as "onFocus"; the other mode uses the
                // hyphen names listed in EVENT_PARSERS.
                if(getMistContext().isAppX()) {
                    String eventName = hasFocus == true ? "onFocus" : "onBlur";
                    triggerTemplateEvent(view, eventName, null);
                } else {
                    String eventName = hasFocus == true ? ON_FOCUS_EVENT : ON_BLUR_EVENT;
                    triggerTemplateEvent(view, eventName, null);
                }
            }
        });
        view.clearTextWatcher();
        view.setTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the inserted slice, e.g. pasting "ab" at index 3 gives "ab"; a pure
                // deletion has count 0 and gives "".
                inputChar = s.subSequence(start, start + count).toString();
            }

            public void afterTextChanged(Editable s) {
                if(phoneMode) {
                    // Phone mode strips non-digits and regroups 3-4-4, capped at 11 digits:
                    // "13812345678" becomes "138 1234 5678", "1381" becomes "138 1", and three or
                    // fewer digits get no space.
                    String orig = s.toString();
                    String result = orig.replaceAll("[^0-9]+", "");
                    if(result.length() > 3) {
                        if(result.length() <= 7) {
                            result = result.substring(0, 3) + " " + result.substring(3, Math.min(result.length(), 7));
                        } else {
                            result = result.substring(0, 3) + " " + result.substring(3, 7)
                                    + " " + result.substring(7, Math.min(result.length(), 11));
                        }
                    }
                    if(!result.equals(orig)) {
                        // replace calls afterTextChanged again with the formatted text; returning
                        // here lets that nested call, where result equals orig, store the text and
                        // fire the event once.
                        s.replace(0, s.length(), result);
                        return;
                    }
                    view.storeText(result);
                } else {
                    // Compares with the text stored on the last change so a notification with
                    // unchanged content raises no event.
                    String previous = view.restoreText();
                    String current = s.toString();
                    if (TextUtils.equals(current, previous)) {
                        return;
                    }
                    view.storeText(current);
                }

                if(getMistContext().isAppX()) {
                    // When the view's isSetTextInCall flag is set, no onInput event is sent.
                    if(view.isSetTextInCall) {
                        return;
                    }
                    triggerTemplateEvent(view, "onInput", null);
                    traceLog("---value---afterTextChanged--------------------------------------------");
                    traceLog("---value---triggerTemplateEvent: onInput");
                } else {
                    // A pending text attribute mutes on-input in this mode until applyText clears
                    // the flag.
                    if (valueChanged) return;
                    triggerTemplateEvent(view, "on-input", null);
                }

            }
        });
        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key calls in on its down and up events; the confirm goes out on the down one.
                if (actionId == EditorInfo.IME_NULL && event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (getMistContext().isAppX()) {
                    KbdLog.d("Mist.Event.onConfirm");
                    triggerTemplateEvent(view, "onConfirm", null);
                } else {
                    triggerTemplateEvent(view, ON_CONFIRM_EVENT, null);

                }

                // Returning true tells TextView the action is handled, so its default action does
                // not run.
                return isConfirmHeld(v, actionId, event);
            }
        });
    }


    private boolean isConfirmHeld(TextView view, int actionId, KeyEvent event) {
        // True when confirm-hold is on or for IME_NULL actions from the Enter key, which therefore
        // are always consumed.
        return confirmHold || actionId == EditorInfo.IME_NULL;
    }

    @Override
    public TemplateObject createEventDetail(NodeEvent event) {
        // The value comes from the text stored by the watcher, with "" in place of null.
        TemplateObject map = new TemplateObject();
        if (event.view instanceof MistTextAreaView) {
            String result = ((MistTextAreaView) event.view).restoreText();
            map.put("value", result != null ? result : "");
            traceLog("---value---createEventDetail---------------------------------------------------");
            traceLog("---value---value---" + result);
        }

        // Only the hyphen names match here, so events raised under camel-case names carry just the
        // value.
        if (ON_CONFIRM_EVENT.equals(event.eventName)) {
            map.put("action", confirmAction);
        } else if (ON_INPUT_EVENT.equals(event.eventName)) {
            map.put("char", inputChar);
        }
        return map;
    }

    @Override
    public Object getContent(Context context, BaseContainer parent) {
        return getView(context, parent, null);
    }

    @Override
    public float[] onMeasure(float mode, float size) {
        if (textPaint == null) {
            textPaint = new Paint();
        }
        // Dividing by density gives the paint the size in dp rather than pixels.
        textPaint.setTextSize((float) fontSizePx / density);
        return new float[]{
                (fontSizePx + textPaint.getFontSpacing()) / density * 9,
                (fontSizePx + textPaint.getFontSpacing()) / density
        };
    }

    @Override
    public float onBaseline(float width, float height) {
        // Baseline is reported as 0 whatever the width and height.
        return 0;
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String key) {
        return EVENT_PARSERS.get(key);
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return STYLE_PARSER_PROVIDER;
    }

    private void applyAttributes(MistTextAreaView view) {
        /*
           由于 selection ， cursor ， text 这三个需要相互影响触发后续的 update-render
           所以在 applyAttirbutes 中优先操作text ， 修改原始数据，再做 selection 和 cursor的修改
         */
        applyText(view);
        applySelection(view);
        applyCursor(view);
    }

    /**
     * Compares with the last applied attribute, not the live text, so typing is not undone: with
     * the attribute "abc" applied and the user having typed "abcd", a re-render that again sets
     * "abc" matches the stored "abc" and changes nothing.
     */
    private void applyText(MistTextAreaView view) {
        if (!valueChanged) {
            return;
        }
        String dataModelString = view.restoreAttrValue();
        // The flag is cleared on this path too, so the same value is not checked again.
        if (value.equals(dataModelString)) {  // 值没有变化，无需更新
            valueChanged = false;
            return;
        }
        String data = value;
        view.storeAttrValue(data);
        view.updateText(data,!cursorSet); // 如果有cursor设置，就不需要在text更新的时候自动更新cursor了
        valueChanged = false;
    }

    /**
     * Runs only when both ends were parsed since the last apply; the flags are cleared even when
     * the range is reversed or unchanged, so start 5 with end 2 is dropped.
     */
    private void applySelection(MistTextAreaView view) {
        if (!(selectionStartSet && selectionEndSet)) {
            return;
        }
        selectionStartSet = false;
        selectionEndSet = false;
        if (selectionStart > selectionEnd) { // illegal state
            return;
        }
        // Compared with the stored attribute selection, so stored (2, 5) with new (2, 7) updates
        // the view, while a repeat of (2, 5) does nothing.
        int editorSelectStart = view.restoreAttrSelectionStart();
        int editorSelectEnd = view.restoreAttrSelectionEnd();

        boolean selectStartChanged = (editorSelectStart != selectionStart);
        boolean selectEndChanged = (editorSelectEnd != selectionEnd);
        if (!selectStartChanged && !selectEndChanged) {
            return;
        }

        editorSelectStart = (selectStartChanged) ? selectionStart : editorSelectStart;
        editorSelectEnd = (selectEndChanged) ? selectionEnd : editorSelectEnd;

        view.storeAttrSelectionStart(editorSelectStart);
        view.storeAttrSelectionEnd(editorSelectEnd);

        view.updateSelection(editorSelectStart, editorSelectEnd);
    }

    /**
     * Consumes a pending cursor once; a position equal to the stored attribute cursor causes no
     * update, even if the user has moved the caret since.
     */
    private void applyCursor(MistTextAreaView view) {
        // 看看用户是否有更新
        if (!cursorSet) {  // 用户没有进行设置，直接跳过后续操作
            return;
        }
        cursorSet = false;
        int editorCursorPosition = view.restoreAttrCursor();
        // 更新毕竟有计算开销，需要尽量减少对原始数据的更新
        boolean positionChanged = (editorCursorPosition != cursorPosition);
        if (!positionChanged) {
            return;
        }
        view.storeAttrCursor(cursorPosition);

        view.updateCursor(cursorPosition);
    }


    /**
     * 身份证格式限制
     */
    static class IdCardInputFilter implements InputFilter {
        /**
         * Keeps digits, allows x or X only where it would be the 18th char, and caps the total at
         * 18: with 17 chars in the field, the source "X9" is cut to "X" and accepted, while "a5"
         * into an empty field yields "5".
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            /**
             * 身份证号共十八位，只允许数字，第十八位校验码可为 x 或 X。
             */

            int sourceLen = Math.min(source.length(), 18 - dest.length());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sourceLen; i++) {
                char now = source.charAt(i);
                if (now >= '0' && now <= '9') {
                    sb.append(now);
                } else if (dest.length() + sb.length() == 17 && (now == 'x' || now == 'X')) {   // 校验位支持 x 和 X
                    sb.append(now);
                }
            }
            return sb;
        }
    }


    /**
     * Accepts an insertion only when the regex, run with find, matches and the matcher hit the end
     * of the text; the new text is always tested as field text followed by source.
     */
    static class RegexInputFilter implements InputFilter {
        Pattern pattern;

        RegexInputFilter(String regex) {
            this.pattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // With the pattern \d* and field "12", source "3" gives "123"; the match consumes
                // the whole text and hits the end, so it is accepted, while source "a" gives
                // "12a", the match stops at "a" without hitting the end, and the input is refused.
                String full = dest.toString() + source;
                Matcher matcher = pattern.matcher(full);
                if (matcher.find()) {     // 必须 find 一下
                    if (matcher.hitEnd()) {
                        return source;
                    }
                }
            } catch (Throwable e) {
                KbdLog.e("error occur while filter input by regex:" + this.pattern.pattern() + " input=" + source, e);
            }
            // Returning "" drops the whole insertion.
            return "";
        }
    }

    /**
     * 输入类型
     * text 文本输入键盘
     * number 数字输入键盘
     * idcard 身份证输入键盘
     * digit 带小数点的数字键盘
     */
    enum MistInputType {
        /**
         * applyInputType maps each constant to an Android input class.
         */
        TEXT, NUMBER, ID_CARD, DIGIT
    }

    private static void traceLog(String msg) {
        if (LOG_ENABLED) {
            android.util.Log.d(TAG3, msg);
        }
    }

    // ++++++++++++++++++++++[ attribute's parsers start ]+++++++++++++++++++++++++++++

    static class FontSizeParser implements AttributeParser<DisplayTextInputNode> {

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Numbers are taken as the value with unit code 1; strings are parsed with 12 as the
            // fallback, and the pixel result is rounded up, so 12.3 px becomes 13.
            FlexDimension dimension = value instanceof Number
                    ? new FlexDimension(((Number) value).floatValue(), 1)
                    : FlexParseUtil.parseDimension(String.valueOf(value), new FlexDimension(DEFAULT_FONT_SIZE_DP, 1),
                            node.getMistContext().isAppX());
            node.fontSizePx = (int) Math.ceil(dimension.getValuePx(node.density));
        }

    }

    public static class FontColorParser implements AttributeParser<DisplayTextInputNode> {

        /**
         * A non-string color is only logged and the previous color stays.
         */
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (value instanceof String) {
                node.textColor = FlexParseUtil.getHtmlColor((String) value,node.getMistContext().isAppX());
            } else {
                KbdLog.d("attr:" + key + " value:" + JSON.toJSONString(value));
            }
        }
    }

    static class FontStyleParser implements AttributeParser<DisplayTextInputNode> {
        /**
         * The array index is the style code, so normal, bold, italic and bold-italic give 0 to 3,
         * the same values as Typeface.NORMAL to BOLD_ITALIC.
         */
        static final String[] STYLES = {"normal", "bold", "italic", "bold-italic"};
        static final HashMap<String, Integer> sFontStyleMap = new HashMap<String, Integer>() {
            {
                for (int i = 0; i < STYLES.length; i++) {
                    put(STYLES[i], i);
                }
            }
        };

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Any name outside the four styles falls back to Typeface.NORMAL.
            node.fontStyle = sFontStyleMap.containsKey(value) ? sFontStyleMap.get(value) : Typeface.NORMAL;
        }
    }

    static class FontNameParser implements AttributeParser<DisplayTextInputNode> {

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // String.valueOf turns null into the text "null".
            node.fontName = String.valueOf(value);
        }
    }

    static class AlignmentParser implements AttributeParser<DisplayTextInputNode> {
        static Map<String, Integer> sAlignmentMap = new HashMap<String, Integer>() {
            {
                put("left", Gravity.LEFT);
                put("center", Gravity.CENTER_HORIZONTAL);
                put("right", Gravity.RIGHT);
            }
        };

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Unknown or non-string values reset to LEFT rather than keeping the last alignment.
            if (sAlignmentMap.containsKey(value)) {
                node.horizontalAlignment = sAlignmentMap.get(value);
            } else {
                node.horizontalAlignment = Gravity.LEFT;
            }
        }
    }

    static class VerticalAlignmentParser implements AttributeParser<DisplayTextInputNode> {
        static Map<String, Integer> sVerticalAlignmentMap = new HashMap<String, Integer>() {
            {
                put("top", Gravity.TOP);
                put("center", Gravity.CENTER_VERTICAL);
                put("bottom", Gravity.BOTTOM);
            }
        };

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // A number is matched against three codes, and any other number leaves the alignment
            // unchanged, whereas an unknown string resets it to the mode's default.
            if (value instanceof Number) {
                switch (((Number) value).intValue()) {
                    case 520:
                        node.verticalAlignment = Gravity.TOP;
                        break;
                    case 502:
                        node.verticalAlignment = Gravity.CENTER_VERTICAL;
                        break;
                    case 521:
                        node.verticalAlignment = Gravity.BOTTOM;
                        break;
                    default:
                        break;
                }
            } else if (sVerticalAlignmentMap.containsKey(value)) {
                node.verticalAlignment = sVerticalAlignmentMap.get(value);
            } else {
                // Default is TOP in isAppX mode and CENTER_VERTICAL otherwise.
                node.verticalAlignment = node.getMistContext().isAppX() ? Gravity.TOP : Gravity.CENTER_VERTICAL;
            }
        }
    }

    static class PlaceholderColorParser implements AttributeParser<DisplayTextInputNode> {

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (value instanceof String) {
                node.placeholderColor = FlexParseUtil.getHtmlColor((String) value, node.getMistContext().isAppX());
            } else {
                KbdLog.d("attr:" + key + " value:" + JSON.toJSONString(value));
            }
        }
    }

    static class PlaceholderParser implements AttributeParser<DisplayTextInputNode> {

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // A non-string value clears the placeholder, and applyViewDefaults then sets no hint.
            node.placeholder = (value instanceof String) ? (String) value : "";
        }
    }

    static class TextAttributeParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {

            // Numbers become text, so 42 gives "42"; any other type, null included, leaves both
            // value and valueChanged as they were.
            String val = null;
            if (value instanceof String) {
                val = (String) value;
            } else if (value instanceof Number) {
                val = String.valueOf(value);
            } else {
                return;
            }
            node.value = val;
            node.valueChanged = true;
            traceLog("---value---TextAttributeParser-------------------------------------------------");
            traceLog("---value---value---" + node.value);
        }

    }

    public static class PlaceholderStyleParser implements AttributeParser<DisplayTextInputNode> {

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (!(value instanceof String)) {
                return;
            }
            String style = (String) value;
            if (TextUtils.isEmpty(style)) {
                return;
            }

            // "color: #999; font-size: 12px" splits into "color: #999" and "font-size: 12px"; only
            // the color pair is used, and pairs without a value are skipped.
            String[] subs = style.split(";\\s*");
            for (String sub : subs) {
                if (sub == null) {
                    continue;
                }
                String[] pairs = sub.trim().split(":\\s*");
                if (pairs.length <= 1 || TextUtils.isEmpty(pairs[0]) || TextUtils.isEmpty(pairs[1])) {
                    continue;
                }
                if ("color".equalsIgnoreCase(pairs[0])) {
                    node.placeholderColor = FlexParseUtil.getHtmlColor(pairs[1], node.getMistContext().isAppX());
                }
            }
        }
    }

    static class MaxLengthParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // An Integer is taken as is, negatives included; a string goes through parseInt, so a
            // non-numeric string throws NumberFormatException and a negative one falls back to
            // 140.
            if (value instanceof Integer) {
                node.maxLength = (Integer) value;
            } else if (value instanceof String) {
                int maxLength = Integer.parseInt(String.valueOf(value));
                if (maxLength >= 0) {
                    node.maxLength = maxLength;
                } else {
                    node.maxLength = DEFAULT_MAX_LENGTH;
                }
            } else {
                node.maxLength = DEFAULT_MAX_LENGTH;
            }
        }
    }

    public static class AutoFocusParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // parseBoolean gives true only for "true" in any case; other types leave the current
            // setting.
            if (value instanceof Boolean) {
                node.autoFocus = (Boolean) value;
            } else if (value instanceof String) {
                node.autoFocus = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class DisabledParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (value instanceof Boolean) {
                // The flag is inverted, since the node stores enabled rather than disabled.
                node.enabled = !((Boolean) value);
            } else if (value instanceof String) {
                node.enabled = !Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class PasswordParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (value instanceof Boolean) {
                node.passwordMode = (Boolean) value;
            } else if (value instanceof String) {
                node.passwordMode = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class InputTypeParser implements AttributeParser<DisplayTextInputNode> {
        static Map<String, MistInputType> sTypeMap = new HashMap<String, MistInputType>() {
            {
                put("text", MistInputType.TEXT);
                put("number", MistInputType.NUMBER);
                put("idcard", MistInputType.ID_CARD);
                put("digit", MistInputType.DIGIT);
            }
        };

        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // An unknown or non-string type falls back to TEXT.
            if (value instanceof String && sTypeMap.containsKey(value)) {
                node.inputType = sTypeMap.get(value);
            } else {
                node.inputType = MistInputType.TEXT;
            }
        }
    }
// confirm-type  "send" | "search" | "next" | "go" | "done"
    public static class ConfirmTypeParser implements AttributeParser<DisplayTextInputNode> {
        static Map<String, Integer> sTypeMap = new HashMap<String, Integer>() {{
            put("done", EditorInfo.IME_ACTION_DONE);
            put("go", EditorInfo.IME_ACTION_GO);
            put("next", EditorInfo.IME_ACTION_NEXT);
            put("search", EditorInfo.IME_ACTION_SEARCH);
            put("send", EditorInfo.IME_ACTION_SEND);
        }};
        static Map<String, String> sTypeLabelMap = new HashMap<String, String>() {{
            put("done", "完成");
            put("go", "前往");
            put("next", "下一个");
            put("search", "搜索");
            put("send", "发送");
        }};
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Known types set the action name for event details, the IME action id and a visible
            // label together; anything else becomes "done".
            if (value instanceof String && sTypeMap.containsKey(value)) {
                node.confirmAction = (String)value;
                node.imeOptions = sTypeMap.get(value);
                node.imeActionLabel = sTypeLabelMap.get(value);
            } else {
                node.imeOptions = EditorInfo.IME_ACTION_DONE;
                node.imeActionLabel = "完成";
                node.confirmAction = "done";
            }
        }
    }

    public static class ConfirmHoldParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (value instanceof Boolean) {
                node.confirmHold = (Boolean) value;
            } else if (value instanceof String) {
                node.confirmHold = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    static class RegexFilterParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            if (value instanceof String) {
                node.regexFilter = (String) value;
            }
        }
    }

    public static class CursorParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Negative values and types other than Number or String are ignored, leaving any
            // earlier cursor pending; a non-numeric string throws NumberFormatException.
            int pos = Integer.MIN_VALUE;
            if(value instanceof Number) {
                pos = ((Number) value).intValue();
            }else if(value instanceof String) {
                pos = Integer.parseInt(String.valueOf(value));
            }
            if(pos < 0) {
                return;
            }
            node.cursorPosition = pos;
            node.cursorSet = true;
            traceLog("---value---CursorParser------------------------------------------------");
            traceLog("---value---cursor---"+node.cursorPosition);
        }
    }

    public static class SelectionStartParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Same rules as the cursor parser; the end parser must also succeed before
            // applySelection acts.
            int selectionStart = Integer.MIN_VALUE;
            if(value instanceof Number) {
                selectionStart = ((Number) value).intValue();
            }else if(value instanceof String) {
                selectionStart = Integer.parseInt(String.valueOf(value));
            }
            if(selectionStart < 0) {
                return;
            }
            node.selectionStart = selectionStart;
            node.selectionStartSet = true;
        }
    }

    public static class SelectionEndParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            int selectionEnd = Integer.MIN_VALUE;
            if(value instanceof Number) {
                selectionEnd = ((Number) value).intValue();
            }else if(value instanceof String) {
                selectionEnd = Integer.parseInt(String.valueOf(value));
            }
            if(selectionEnd < 0) {
                return;
            }
            node.selectionEnd = selectionEnd;
            node.selectionEndSet = true;
            traceLog("---value---SelectionEndParser--------------------------------------------------");
            traceLog("---value---selectionEnd---"+node.selectionEnd);

        }
    }

    public static class PhoneParser implements AttributeParser<DisplayTextInputNode> {
        @Override
        public void parse(String key, Object value, DisplayTextInputNode node) {
            // Phone mode is read by applyInputType and by the text watcher's formatting.
            if (value instanceof Boolean) {
                node.phoneMode = (Boolean) value;
            } else if (value instanceof String) {
                node.phoneMode = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    // ++++++++++++++++++++++[ attribute's parsers end ]+++++++++++++++++++++++++++++
}
