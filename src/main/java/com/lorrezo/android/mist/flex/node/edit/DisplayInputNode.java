/*
 * Backs a single-line text input node in a flex layout: attribute and style parsers fill fields on
 * the node, and getView copies those fields onto a new or reused MistTextAreaView. Text, selection
 * and cursor are kept as pending values with flags, and they reach the view only when a flag is
 * set and the value differs from the one last stored on that view, so a rebind with an unchanged
 * attribute does not overwrite what the user typed. Listeners bound on each getView turn focus,
 * text and IME-action changes into template events, with camelCase names under AppX and hyphenated
 * names otherwise, and createEventDetail attaches the stored text as the event value. onMeasure
 * gives the layout a fixed size derived from the font size alone.
 */
package com.lorrezo.android.mist.flex.node.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

/**
 * Implements IMeasure and registers itself in the constructor, so the flex layout calls onMeasure
 * and onBaseline on this node instead of measuring the view's content.
 */
public class DisplayInputNode extends DisplayNode implements DisplayFlexNode.IMeasure {
    private static final String TAG2 = MistTextAreaView.class.getSimpleName();

    private static final boolean DEBUG = false;
    /**
     * Characters the phone key listener accepts: the ten digits and a space.
     */
    private static final String NUMBER_CHARS = "0123456789 ";

    private static final int DEFAULT_MAX_LENGTH = 140;

    /**
     * Static and rewritten by every constructor from that instance's density, so it holds the
     * value for the most recently created node; 12 dp at density 3 gives 36 px.
     */
    private static float defaultFontSizePx;
    private static final float DEFAULT_FONT_SIZE_DP = 12f;

    /**
     * The text attribute as last parsed; it stays null until a text or value attribute is parsed,
     * and it reaches the view only through applyPendingText.
     */
    private String text;
    private String placeholder;
    private String styleText;
    private String valueText;
    private String inputTypeName;
    private String cursorValueText;
    private String fontName;

    private int textColor;
    private int fontStyle;
    private int fontSizePx;

    private int gravity;

    private int placeholderColor;

    private boolean enabled;
    private boolean passwordType;
    /**
     * Upper bound on typed length, installed as a LengthFilter. The parsers only ever store a
     * non-negative number or the default 140.
     */
    private int maxLength = DEFAULT_MAX_LENGTH;
    private boolean unusedFlag;
    private boolean autoFocus;
    private MistInputType inputType;
    private boolean password;

    private int imeOptions;
    private String imeActionLabel;

    private boolean confirmHold;
    /**
     * Selection and cursor use Integer.MIN_VALUE to mean never set; the parsers reject negatives,
     * so a stored value below zero is always that sentinel.
     */
    private int selectionStart;
    private int selectionEnd;
    private int cursor;

    /**
     * Each flag marks a value parsed since it was last applied. The apply methods clear the flag
     * before comparing, so each parsed value is offered to a view once.
     */
    private boolean hasPendingText = false;
    private boolean hasPendingSelectionStart = false;
    private boolean hasPendingSelectionEnd = false;
    private boolean hasPendingCursor = false;

    private boolean phone;

    /**
     * Event names used when the context is not AppX; the AppX names are the camelCase literals in
     * bindListeners.
     */
    private static final String EVENT_FOCUS = "on-focus";
    private static final String EVENT_BLUR = "on-blur";
    private static final String EVENT_CHANGE = "on-change";
    private static final String EVENT_SUBMIT = "on-submit";
    private static final String EVENT_END = "on-end";

    /**
     * Attribute parsers looked up by getExtendsAttributeParser. Event keys exist in both
     * spellings, hyphenated and camelCase, matching the names bindListeners fires in non-AppX and
     * AppX contexts; name, class and placeholder-class are accepted and skipped.
     */
    private static HashMap<String, AttributeParser<? extends DisplayNode>> EVENT_PARSERS = new HashMap<String, AttributeParser<? extends DisplayNode>>() {{
        put(EVENT_FOCUS, new DisplayNode.NodeEventParser());
        put(EVENT_BLUR, new DisplayNode.NodeEventParser());
        put(EVENT_CHANGE, new DisplayNode.NodeEventParser());
        put(EVENT_SUBMIT, new DisplayNode.NodeEventParser());
        put(EVENT_END, new DisplayNode.NodeEventParser());

        put("onFocus", new DisplayNode.NodeEventParser());
        put("onBlur", new DisplayNode.NodeEventParser());
        put("onInput", new DisplayNode.NodeEventParser());
        put("onConfirm", new DisplayNode.NodeEventParser());
        put("onEnd", new DisplayNode.NodeEventParser());

        put("placeholder", new PlaceholderParser());
        put("text", new TextAttributeParser());
        put("value", new TextAttributeParser());
        put("placeholder-style", new PlaceholderStyleParser());
        put("maxlength", new MaxLengthParser());
        put("focus", new AutoFocusParser());
        put("_type", new InputTypeParser());
        put("password", new PasswordParser());
        put("disabled", new DisabledParser());
        put("confirm-type", new ConfirmTypeParser());
        put("confirm-hold", new ConfirmHoldParser());
        put("cursor", new CursorParser());
        put("selection-start", new SelectionStartParser());
        put("selection-end", new SelectionEndParser());

        put("name", new AttributeParser.SkippedAttributeParser());
        put("class", new AttributeParser.SkippedAttributeParser());
        put("placeholder-class", new AttributeParser.SkippedAttributeParser());

        put("phone", new PhoneParser());
    }};

    /**
     * Style parsers: the font, alignment and placeholder-color keys exist only here, font-name and
     * font-family share one parser, and most input attributes are repeated so they can also arrive
     * through style. The length key here is max-length while the attribute map uses maxlength.
     */
    private static AttributeParserProvider STYLE_PARSER_PROVIDER = new AttributeParserProvider() {
        Map<String, AttributeParser<? extends DisplayNode>> parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>() {{
            put("color", new FontColorParser());
            put("font-size", new FontSizeParser());
            put("font-name", new FontNameParser());
            put("font-style", new FontStyleParser());
            put("alignment", new AlignmentParser());
            put("placeholder-color", new PlaceholderColorParser());
            put("font-family", new FontNameParser());

            put("placeholder", new PlaceholderParser());
            put("text", new TextAttributeParser());
            put("value", new TextAttributeParser());
            put("placeholder-style", new PlaceholderStyleParser());
            put("max-length", new MaxLengthParser());
            put("focus", new AutoFocusParser());
            put("_type", new InputTypeParser());
            put("password", new PasswordParser());
            put("disabled", new DisabledParser());
            put("confirm-type", new ConfirmTypeParser());
            put("confirm-hold", new ConfirmHoldParser());
            put("cursor", new CursorParser());
            put("selection-start", new SelectionStartParser());
            put("selection-end", new SelectionEndParser());

            put("phone", new PhoneParser());
        }};

        @Override
        public AttributeParser getAttributeParser(String name) {
            return parserMap.get(name);
        }
    };
    /**
     * Created lazily on the first measure and reused; only its text size changes afterwards.
     */
    private Paint measurePaint;

    /**
     * Sets defaults of black text, a grey placeholder, enabled, plain text type, left gravity and
     * length 140, and derives the font size from density, so density 2 gives 24 px. Attaching this
     * node as the measure implementation makes the layout call onMeasure.
     */
    public DisplayInputNode(MistContext context) {
        super(context, true);
        this.textColor = Color.BLACK;
        this.placeholderColor = 0xFFCCCCCC;
        this.enabled = true;
        this.passwordType = false;
        this.maxLength = DEFAULT_MAX_LENGTH;
        this.unusedFlag = false;
        this.autoFocus = false;
        this.inputType = MistInputType.TEXT;
        this.password = false;
        this.imeOptions = 0;
        this.imeActionLabel = null;
        this.confirmHold = false;
        this.selectionStart = Integer.MIN_VALUE;
        this.selectionEnd = Integer.MIN_VALUE;
        this.cursor = Integer.MIN_VALUE;
        this.fontStyle = 0;
        this.gravity = Gravity.LEFT;
        this.phone = false;
        defaultFontSizePx = density * DEFAULT_FONT_SIZE_DP;
        // Rounded to whole pixels: density 1.5 gives exactly 18 px, while density 2.625 gives
        // 31.5, rounded to 32.
        this.fontSizePx = Math.round(defaultFontSizePx);
        this.mFlexNode.setMeasureImpl(this);
    }

    /*******************View*******************/
    @Override
    public Object viewTypeKey() {
        return MistTextAreaView.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistTextAreaView(context);
    }

    /**
     * Reuse takes the same path as a plain getView, so a convertView gets every attribute and
     * listener applied again.
     */
    @Override
    public View getViewWithReuse(Context context, ViewGroup owner, View convertView) {
        return getView(context, owner, convertView);
    }

    /**
     * Builds or reuses the view, then applies padding, static attributes, listeners and finally
     * pending text, selection and cursor, in that order, so pending values are pushed after
     * filters, input type and watchers are in place.
     */
    @Override
    public View getView(Context context, ViewGroup owner, View convertView) {
        traceLog("---getView-------------------------------------------------------------------------");
        // The cast holds because createView produces a MistTextAreaView.
        MistTextAreaView view = (MistTextAreaView) super.getView(context, owner, convertView);
        // padding order: left, top, right, bottom
        view.setPadding(mFlexNode.paddingPx(0, density),
                mFlexNode.paddingPx(1, density),
                mFlexNode.paddingPx(2, density),
                mFlexNode.paddingPx(3, density));

        applyViewAttributes(view);
        bindListeners(view);
        applyPendingAttributes(view);

        // Focusability is only switched on here; for a disabled node the view keeps whatever
        // focusable state it had, with setEnabled(false) already applied in applyViewAttributes.
        if (enabled) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }

        return view;
    }

    /**
     * Copies parsed display fields onto the view on every bind. Font name, placeholder and IME
     * label are applied only when non-empty, so on a reused view an empty value leaves what an
     * earlier bind set.
     */
    private void applyViewAttributes(final MistTextAreaView view) {
        if (!TextUtils.isEmpty(fontName)) {
            SpannableHelper.FontInfo fontInfo = SpannableHelper.selectFontName(view.getContext(), fontName);
            // selectFontName may find no typeface, and then the view keeps its current one.
            if (fontInfo.typeface != null) {
                view.setTypeface(fontInfo.typeface);
            }
        }
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
        view.setGravity(gravity);
        // Only an exact Gravity.CENTER selects centered text alignment. The alignment parser
        // stores CENTER_HORIZONTAL for center, which does not equal it, so that case uses
        // TEXT_ALIGNMENT_GRAVITY and aligns through the gravity set just above.
        view.setTextAlignment(gravity == Gravity.CENTER ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_GRAVITY);

        if (!TextUtils.isEmpty(placeholder)) {
            view.setHint(placeholder);
        }
        view.setHintTextColor(placeholderColor);
        view.setEnabled(enabled);
        if (passwordType) {
            view.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (maxLength >= 0) {
            // setFilters replaces the whole filter array, so an id-card filter from an earlier
            // bind is dropped here, and applyInputType, called later, adds one back only for
            // ID_CARD.
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        view.setCursorVisible(true);
        view.setMaxLength(maxLength);

        if (autoFocus) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // The focus request and soft keyboard are posted 50 ms later on the view's queue
            // rather than done during getView; flag 1 is InputMethodManager.SHOW_IMPLICIT.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(view, 1);
                        traceLog("---input-method----------------------------------------------------");
                    }
                }
            }, 50);
        }
        view.setSingleLine();
        applyInputType(view);

        // IME options are set after the input type. setImeActionLabel passes imeOptions as the
        // action id, so the label pairs with the action chosen by confirm-type.
        view.setImeOptions(imeOptions);
        if (!TextUtils.isEmpty(imeActionLabel)) {
            view.setImeActionLabel(imeActionLabel, imeOptions);
        }
    }

    /**
     * Builds the InputType bit set from inputType and password, then syncs the id-card filter and,
     * in phone mode, swaps in a key listener. Example: NUMBER with password gives
     * TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD, and TEXT without password gives just
     * TYPE_CLASS_TEXT.
     */
    private void applyInputType(final MistTextAreaView view) {
        int type = 0;

        // DIGIT adds the decimal flag to the number class. ID_CARD is text with caps, and in
        // password mode it gets the text password variation bit.
        switch (inputType) {
            case TEXT:
                if (password) {
                    type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                type |= InputType.TYPE_CLASS_TEXT;
                break;
            case NUMBER:
                type |= InputType.TYPE_CLASS_NUMBER;
                if (password) {
                    type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                }
                break;
            case ID_CARD:
                type |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                if (password) {
                    type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                break;
            case DIGIT:
                type |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                if (password) {
                    type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                }
                break;
            default:
                if (password) {
                    type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                type |= InputType.TYPE_CLASS_TEXT;
        }

        // The input type is set only when the computed type differs from the view's current type.
        // The id-card filter is added for ID_CARD and removed otherwise on every call, so a reused
        // view does not keep a stale filter.
        if (view.getInputType() != type) {
            view.setInputType(type);
        }
        if (inputType != MistInputType.ID_CARD) {
            InputFilter[] filters = view.getFilters();
            IdCardInputFilter idCardInputFilter = null;
            for (InputFilter filter : filters) {
                if (filter instanceof IdCardInputFilter) {
                    idCardInputFilter = (IdCardInputFilter) filter;
                    break;
                }
            }
            if (idCardInputFilter != null) {
                List<InputFilter> list = new ArrayList<>(Arrays.asList(filters));
                list.remove(idCardInputFilter);
                view.setFilters(list.toArray(new InputFilter[0]));
            }
        } else {
            // For ID_CARD a new filter is appended on each call; setFilters in applyViewAttributes
            // has already reset the array on this bind, so a bind ends with one id-card filter
            // after the length filter.
            List<InputFilter> list = new ArrayList<>(Arrays.asList(view.getFilters()));
            list.add(new IdCardInputFilter());
            view.setFilters(list.toArray(new InputFilter[0]));
        }

        // setKeyListener takes the input type from the listener's getInputType, so phone mode ends
        // with TYPE_CLASS_PHONE whatever type was set above; the listener accepts only digits and
        // the space that the formatter inserts.
        if (phone) {
            view.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return NUMBER_CHARS.toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            });
            traceLog("---input-method---applyInputType-----------------------------------------------");
            traceLog("---input-method---inputType--" + type);
        }

    }

    // filter for idcard
    static class IdCardInputFilter implements InputFilter {
        /**
         * Keeps only digits and caps the field at 18 characters, counted over the whole current
         * text; an x or X survives only when it would be the 18th character. Returning the
         * builder, even empty, replaces the inserted text, so rejected characters are dropped.
         * Example: with 17 digits present, typing X gives remainLength 1, and since 17 + 0 equals
         * 17 the X is kept; with 10 digits present it is discarded.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int maxLength = 18;
            // Once the text is 18 long, remainLength is zero or below, the loop does not run and
            // every insertion is rejected.
            int remainLength = maxLength - dest.length();
            int sourceLength = Math.min(source.length(), remainLength);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sourceLength; ++i) {
                char sourceChar = source.charAt(i);
                if (sourceChar >= '0' && sourceChar <= '9') {
                    builder.append(sourceChar);
                    continue;
                }

                // The position test adds builder.length(), so inside a pasted run the x counts the
                // digits accepted before it. Example: with 15 characters present, pasting 12x
                // keeps 1 and 2, then 15 + 2 equals 17 and the x is kept too.
                if (dest.length() + builder.length() == (maxLength - 1)) {
                    // check last x
                    if (sourceChar == 'x' || sourceChar == 'X') {
                        builder.append(sourceChar);
                    }
                }

            }
            return builder;
        }
    }

    /**
     * Replaces the view's focus, text and editor-action listeners on each bind. Each closure
     * captures this node, so events from a reused view go to the node that bound it last.
     */
    private void bindListeners(final MistTextAreaView view) {
        if (view == null) {
            return;
        }

        // focus change
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                KbdLog.d("Mist.Event." + (hasFocus ? "onFocus" : "onBlur"));
                // On focus gain, pending selection and cursor are retried on the next loop pass;
                // they act only if a flag is still set, which for selection means both ends were
                // parsed since the last apply.
                if (hasFocus) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            applyPendingSelection(view);
                            applyPendingCursor(view);
                        }
                    });
                }

                // The context item hears the focus change first, then the template gets onFocus or
                // onBlur under AppX and on-focus or on-blur otherwise.
                getMistContext().item.onFocusChange(v, hasFocus);

                if (getMistContext().isAppX()) {
                    String event = hasFocus ? "onFocus" : "onBlur";
                    triggerTemplateEvent(view, event, null);
                } else {
                    String event = hasFocus ? EVENT_FOCUS : EVENT_BLUR;
                    triggerTemplateEvent(view, event, null);
                }
            }
        });

        // text change
        view.clearTextWatcher();
        view.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone mode strips non-digits and regroups as 3-4-4, keeping at most 11 digits:
                // 13812345678 becomes 138 1234 5678, 1234 becomes 123 4, 123 stays unspaced, and
                // digits past the eleventh are dropped.
                if (phone) {
                    String oldStr = s.toString();
                    String newStr = oldStr.replaceAll("[^0-9]+", "");
                    if (newStr.length() > 3) {
                        if (newStr.length() <= 7) {
                            newStr = newStr.substring(0, 3) + " " + newStr.substring(3, Math.min(newStr.length(), 7));
                        } else {
                            newStr = newStr.substring(0, 3) + " "
                                    + newStr.substring(3, 7) + " " + newStr.substring(7, Math.min(newStr.length(), 11));
                        }
                    }

                    // The replace is skipped when nothing changed. Calling replace re-enters
                    // afterTextChanged, and the check on equal text ends that recursion after one
                    // pass, which stores the text and fires the event.
                    if (!newStr.equals(oldStr)) {
                        s.replace(0, s.length(), newStr);
                        return;
                    }
                    // Only the settled, formatted text is stored, so event details carry the
                    // spaced form.
                    view.storeText(s.toString());
                } else {
                    // Outside phone mode the watcher compares the new text with the copy it stored
                    // last; unchanged text, such as a setText with the same content, returns
                    // before storing or firing any event.
                    String customTextContent = view.restoreText();
                    String textContent = s.toString();
                    boolean isEqualsTextContent = TextUtils.equals(textContent, customTextContent);
                    if (isEqualsTextContent) {
                        return;
                    }
                    view.storeText(textContent);
                }

                // AppX fires onInput only when isSetTextInCall is false on the view; other
                // contexts always fire on-change once this point is reached.
                if (getMistContext().isAppX()) {
                    if (!view.isSetTextInCall) {
                        triggerTemplateEvent(view, "onInput", null);
                        traceLog("---value---afterTextChanged--------------------------------------------");
                        traceLog("---value---triggerTemplateEvent: onInput");
                    }
                } else {
                    String event = EVENT_CHANGE;
                    triggerTemplateEvent(view, event, null);
                }
            }
        });

        // EditorActionListener
        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // AppX sends onConfirm for any IME action. Otherwise only IME_ACTION_DONE is named
                // onConfirm, and every other action, including go, next, search and send, fires
                // on-submit.
                if (getMistContext().isAppX()) {
                    String eventName = "onConfirm";
                    KbdLog.d("Mist.Event." + eventName);
                    triggerTemplateEvent(view, eventName, null);
                } else {
                    String eventName = EVENT_SUBMIT;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        eventName = "onConfirm";
                    }
                    triggerTemplateEvent(view, eventName, null);
                }
                // When confirm-hold is on, returning true consumes the IME action after the event
                // is sent, so the default action does not run. Otherwise returning false lets the
                // platform still run its default handling of the action, such as closing the keyboard.
                return shouldHoldConfirm(v, actionId, event);
            }
        });
    }

    /**
     * The result depends only on confirmHold; the view, action id and key event are not read.
     */
    private boolean shouldHoldConfirm(TextView v, int actionId, KeyEvent event) {
        if (this.confirmHold) {
            return true;
        }
        return false;
    }

    @Override
    public TemplateObject createEventDetail(NodeEvent event) {
        TemplateObject eventDetail = new TemplateObject();
        if (event.view instanceof MistTextAreaView) {
            MistTextAreaView textAreaView = (MistTextAreaView) event.view;
            // The event value is the text stored by the watcher, with null read as "". It is not
            // read from getText directly.
            String textContent = textAreaView.restoreText();
            if (textContent == null) {
                textContent = "";
            }
            eventDetail.put("value", textContent);
            traceLog("---value---createEventDetail---------------------------------------------------");
            traceLog("---value---value---" + textContent);
        }
        return eventDetail;
    }

    /*****************Parameters & Utilities****************/
    @Override
    public Object getContent(Context context, BaseContainer owner) {
        return getView(context, owner, null);
    }

    @Override
    public float[] onMeasure(float maxWidth, float maxHeight) {
        if (measurePaint == null) {
            measurePaint = new Paint();
        }
        measurePaint.setTextSize(fontSizePx / this.density);
        return new float[]{(measurePaint.getFontSpacing() + fontSizePx) / this.density * 9, (measurePaint.getFontSpacing() + fontSizePx) / this.density};
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String key) {
        return EVENT_PARSERS.get(key);
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return STYLE_PARSER_PROVIDER;
    }

    /**
     * Only string values are parsed, with the AppX flag passed to the color parser; any other
     * value is logged and the previous color is kept.
     */
    public static class FontColorParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof String) {
                target.textColor = FlexParseUtil.getHtmlColor((String) value, target.getMistContext().isAppX());
            } else {
                KbdLog.d("attr:" + key + " value:" + JSON.toJSONString(value));
            }
        }
    }

    static class FontSizeParser implements AttributeParser<DisplayInputNode> {
        /**
         * Numbers are wrapped directly in a FlexDimension with unit argument 1, and anything else
         * goes through parseDimension as text with a FlexDimension built from DEFAULT_FONT_SIZE_DP
         * as its second argument. The pixel result is rounded up, so 12.3 px becomes 13.
         */
        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            FlexDimension dimension = attrValue instanceof Number ? new FlexDimension(((Number) attrValue).floatValue(), 1)
                    : FlexParseUtil.parseDimension(String.valueOf(attrValue), new FlexDimension(DEFAULT_FONT_SIZE_DP, 1),
                    target.getMistContext().isAppX());
            float fontSize = dimension.getValuePx(target.density);
            target.fontSizePx = (int) Math.ceil(fontSize);
        }
    }

    static class FontNameParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            target.fontName = String.valueOf(attrValue);
        }
    }

    static class FontStyleParser implements AttributeParser<DisplayInputNode> {
        /**
         * Array positions become the style values: normal 0, bold 1, italic 2, bold-italic 3;
         * unknown or non-string values give 0.
         */
        static final String[] STYLES = {"normal", "bold", "italic", "bold-italic"};
        static final HashMap<String, Integer> sFontStyleMap = new HashMap<String, Integer>() {{
            for (int i = 0; i < STYLES.length; ++i) {
                put(STYLES[i], i);
            }
        }};

        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            target.fontStyle = sFontStyleMap.containsKey(attrValue) ? sFontStyleMap.get(attrValue) : 0;
        }
    }

    static class AlignmentParser implements AttributeParser<DisplayInputNode> {
        /**
         * Any value other than left, center or right resets gravity to Gravity.LEFT rather than
         * keeping the earlier setting.
         */
        static Map<String, Integer> sAlignmentMap = new HashMap<String, Integer>() {{
            put("left", Gravity.LEFT);
            put("center", Gravity.CENTER_HORIZONTAL);
            put("right", Gravity.RIGHT);
        }};

        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            if (sAlignmentMap.containsKey(attrValue)) {
                target.gravity = sAlignmentMap.get(attrValue);
            } else {
                target.gravity = Gravity.LEFT;
            }
        }
    }

    /**
     * Same rules as FontColorParser, applied to the hint color; placeholder-style can also set
     * this field, and whichever is parsed last wins.
     */
    static class PlaceholderColorParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof String) {
                target.placeholderColor = FlexParseUtil.getHtmlColor((String) value, target.getMistContext().isAppX());
            } else {
                KbdLog.d("attr:" + key + " value:" + JSON.toJSONString(value));
            }
        }
    }

    static class PlaceholderParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            // Non-string values store an empty placeholder, which applyViewAttributes treats as
            // unset.
            String value = attrValue instanceof String ? (String) attrValue : "";
            target.placeholder = value;
        }
    }

    static class TextAttributeParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            // Numbers become text through String.valueOf, so 5 gives 5 and 2.5 gives 2.5; null or
            // any other type returns without marking text pending.
            String value = null;
            if (attrValue instanceof String) {
                value = (String) attrValue;
            } else if (attrValue instanceof Number) {
                value = String.valueOf(attrValue);
            } else {
                return;
            }
            target.text = value;
            target.hasPendingText = true;
            traceLog("---value---TextAttributeParser-------------------------------------------------");
            traceLog("---value---value---" + value);
        }
    }

    static class PlaceholderStyleParser implements AttributeParser<DisplayInputNode> {
        /**
         * Reads an inline style string and takes only its color entry, matched by case-insensitive
         * name. Example: color: #999; font-size: 12px splits into color: #999 and font-size: 12px,
         * the first sets placeholderColor and the second is ignored; an entry with no value, such
         * as color:, splits to one part and is skipped.
         */
        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            if (attrValue instanceof String) {
                String styleValue = (String) attrValue;
                if (!TextUtils.isEmpty(styleValue)) {
                    String[] attrs = styleValue.split(";\\s*");
                    for (String attr : attrs) {
                        if (attr != null) {
                            String[] nameValue = attr.trim().split(":\\s*");
                            if (nameValue.length > 1 && !TextUtils.isEmpty(nameValue[0]) && !TextUtils.isEmpty(nameValue[1])) {
                                if ("color".equalsIgnoreCase(nameValue[0])) {
                                    target.placeholderColor = FlexParseUtil.getHtmlColor(nameValue[1], target.getMistContext().isAppX());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    static class MaxLengthParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String attrKey, Object attrValue, DisplayInputNode target) {
            if (attrValue instanceof Integer) {
                if ((Integer) attrValue >= 0) {
                    target.maxLength = (Integer) attrValue;
                    return;
                }
            }

            if (attrValue instanceof String) {
                int maxLength = Integer.parseInt(String.valueOf(attrValue));
                if (maxLength >= 0) {
                    target.maxLength = maxLength;
                } else {
                    target.maxLength = DEFAULT_MAX_LENGTH;
                }
            } else {
                target.maxLength = DEFAULT_MAX_LENGTH;
            }
        }
    }

    public static class AutoFocusParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof Boolean) {
                target.autoFocus = (Boolean) value;
            } else if (value instanceof String) {
                target.autoFocus = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class DisabledParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof Boolean) {
                target.enabled = !((Boolean) value);
            } else if (value instanceof String) {
                target.enabled = !Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class PasswordParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof Boolean) {
                target.password = (Boolean) value;
            } else if (value instanceof String) {
                target.password = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class InputTypeParser implements AttributeParser<DisplayInputNode> {
        static Map<String, MistInputType> sTypeMap = new HashMap<String, MistInputType>() {{
            put("text", MistInputType.TEXT);
            put("number", MistInputType.NUMBER);
            put("idcard", MistInputType.ID_CARD);
            put("digit", MistInputType.DIGIT);
        }};

        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof String && sTypeMap.containsKey(value)) {
                target.inputType = sTypeMap.get(value);
            } else {
                target.inputType = MistInputType.TEXT;
            }
        }
    }

    public static class PhoneParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof Boolean) {
                target.phone = (Boolean) value;
            } else if (value instanceof String) {
                target.phone = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class ConfirmTypeParser implements AttributeParser<DisplayInputNode> {
        static Map<String, Integer> sTypeMap = new HashMap<String, Integer>() {{
            put("done", EditorInfo.IME_ACTION_DONE);
            put("go", EditorInfo.IME_ACTION_GO);
            put("next", EditorInfo.IME_ACTION_NEXT);
            put("search", EditorInfo.IME_ACTION_SEARCH);
            put("send", EditorInfo.IME_ACTION_SEND);
        }};

        /**
         * Label text for the IME action key, keyed by the same names as the action map.
         */
        static Map<String, String> sTypeLabelMap = new HashMap<String, String>() {{
            put("done", "完成");
            put("go", "前往");
            put("next", "下一个");
            put("search", "搜索");
            put("send", "发送");
        }};

        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof String && sTypeMap.containsKey(value)) {
                target.imeOptions = sTypeMap.get(value);
                target.imeActionLabel = sTypeLabelMap.get(value);
            } else {
                target.imeOptions = 0;
                target.imeActionLabel = null;
            }
        }
    }

    public static class ConfirmHoldParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            if (value instanceof Boolean) {
                target.confirmHold = (Boolean) value;
            } else if (value instanceof String) {
                target.confirmHold = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    public static class CursorParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            int intValue = Integer.MIN_VALUE;
            if (value instanceof Number) {
                // A Number is truncated to an int. A non-numeric string throws
                // while parsing. A negative value is ignored and leaves the previous state as it
                // was.
                intValue = ((Number) value).intValue();
            } else if (value instanceof String) {
                intValue = Integer.parseInt(String.valueOf(value));
            }

            if (intValue < 0) {
                return;
            }
            // Stored and flagged together; applyPendingCursor later compares this value with the
            // cursor last stored on the view.
            target.cursor = intValue;
            target.hasPendingCursor = true;
            traceLog("---value---CursorParser------------------------------------------------");
            traceLog("---value---cursor---" + target.cursor);
        }
    }

    public static class SelectionStartParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            // Values that are neither numbers nor strings keep the MIN_VALUE start and are ignored
            // like negatives. A start stays pending until an end also arrives for
            // applyPendingSelection.
            int intValue = Integer.MIN_VALUE;
            if (value instanceof Number) {
                intValue = ((Number) value).intValue();
            } else if (value instanceof String) {
                intValue = Integer.parseInt(String.valueOf(value));
            }

            if (intValue < 0) {
                return;
            }
            target.selectionStart = intValue;
            target.hasPendingSelectionStart = true;
        }
    }

    public static class SelectionEndParser implements AttributeParser<DisplayInputNode> {
        @Override
        public void parse(String key, Object value, DisplayInputNode target) {
            // Mirrors SelectionStartParser; applyPendingSelection acts only when both flags are
            // set.
            int intValue = Integer.MIN_VALUE;
            if (value instanceof Number) {
                intValue = ((Number) value).intValue();
            } else if (value instanceof String) {
                intValue = Integer.parseInt(String.valueOf(value));
            }

            if (intValue < 0) {
                return;
            }
            target.selectionEnd = intValue;
            target.hasPendingSelectionEnd = true;
            traceLog("---value---SelectionEndParser--------------------------------------------------");
            traceLog("---value---selectionEnd---" + target.selectionEnd);
        }
    }

    /**
     * Text goes first so that the selection and cursor apply to the new content, and the cursor is
     * applied after the selection.
     */
    private void applyPendingAttributes(MistTextAreaView view) {
        applyPendingText(view);
        applyPendingSelection(view);
        applyPendingCursor(view);
    }

    private void applyPendingText(MistTextAreaView view) {
        if (!hasPendingText) {
            return;
        }
        hasPendingText = false;

        // Compares with the attribute value last stored on the view, not with its current text, so
        // a rebind with the same attribute keeps what the user typed. Example: attribute abc is
        // applied, the user types abcd, and the next bind with abc finds abc stored and leaves
        // abcd shown.
        String oldText = view.restoreAttrValue();
        // text is non-null here because hasPendingText is only set together with a non-null value.
        boolean isSameText = text.equals(oldText);

        if (isSameText) {
            return;
        }

        view.storeAttrValue(text);
        view.updateText(text);
    }

    private void applyPendingSelection(final MistTextAreaView view) {
        // Both ends must be pending, so a lone start or end waits for the other. Both flags are
        // cleared before the order check, so a pair with start after end is dropped for good.
        if (!hasPendingSelectionStart || !hasPendingSelectionEnd) {
            return;
        }
        hasPendingSelectionStart = false;
        hasPendingSelectionEnd = false;

        if (selectionStart > selectionEnd) {
            return;
        }
        int oldSelectionStart = view.restoreAttrSelectionStart();
        int oldSelectionEnd = view.restoreAttrSelectionEnd();
        boolean isSelectionStartSame = (oldSelectionStart == selectionStart);
        boolean isSelectionEndSame = (oldSelectionEnd == selectionEnd);
        if (isSelectionStartSame && isSelectionEndSame) {
            return;
        }
        // These branches leave the stored pair equal to the new start and end: with (2, 5) stored
        // and (2, 7) parsed, only the end differs, and (2, 7) is stored and applied.
        if (!isSelectionStartSame) {
            oldSelectionStart = selectionStart;
        }
        if (!isSelectionEndSame) {
            oldSelectionEnd = selectionEnd;
        }
        view.storeAttrSelectionStart(oldSelectionStart);
        view.storeAttrSelectionEnd(oldSelectionEnd);
        view.updateSelection(oldSelectionStart, oldSelectionEnd);
    }

    private void applyPendingCursor(MistTextAreaView view) {
        if (!hasPendingCursor) {
            return;
        }
        hasPendingCursor = false;

        // Follows the text pattern: the value is compared with the cursor last stored on the view,
        // so a repeated value does not move a cursor the user has moved since.
        int oldCursor = view.restoreAttrCursor();
        boolean isCursorSame = (oldCursor == cursor);
        if (isCursorSame) {
            return;
        }
        view.storeAttrCursor(cursor);
        view.updateCursor(cursor);
    }

    private static void traceLog(String message) {
        // DEBUG is a compile-time false, so trace messages are not logged.
        if (DEBUG) {
            KbdLog.d(message);
        }
    }

    @Override
    public float onBaseline(float width, float height) {
        return 0;
    }

    /**
     * Input kinds named by the _type attribute; applyInputType maps each to InputType bits.
     */
    enum MistInputType {
        TEXT, NUMBER, ID_CARD, DIGIT
    }
}
