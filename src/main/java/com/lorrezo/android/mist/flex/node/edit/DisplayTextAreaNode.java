/*
 * Renders a multi-line text input node for the flex layout. Attribute and style parsers fill the
 * node's fields, then getView pushes those fields onto a MistTextAreaView, wires the focus, text
 * and editor-action listeners, and applies the value only when it has changed. Events go out as
 * onFocus, onInput and onConfirm style names or as on-focus, on-change and on-submit style names,
 * chosen by the context's isAppX. Auto-height state lives in the item's commonCache: bindListeners
 * records the starting text height, the text watcher stores extra height when the line count
 * changes, and onBeforeLayout turns both into a fixed flex height.
 */
package com.lorrezo.android.mist.flex.node.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.util.HashMap;
import java.util.Map;

public class DisplayTextAreaNode  extends DisplayNode implements DisplayFlexNode.IMeasure {

    @Override
    public Object viewTypeKey() {
        // getView casts whatever view super.getView returns to MistTextAreaView, so this key and
        // createView must keep naming the same class.
        return MistTextAreaView.class;
    }

    /**
     * Used when a maxlength value is neither an Integer nor a String. Because applyStyle installs
     * a length filter for any value of 0 or more, input is limited to 140 characters unless a
     * template sets another limit.
     */
    private final static int DEFAULT_MAX_LENGTH = 140;
    private final static float DEFAULT_FONT_SIZE_DP = 12f;
    /**
     * Written as a side effect of the fontSizePx field initializer each time an instance is built,
     * so it holds density times 12 for the most recently created node.
     */
    private static float defaultFontSizePx;

    public DisplayTextAreaNode(MistContext context) {
        super(context, true);
        // Java runs the instance field initializers, including the one for fontSizePx, after super
        // returns and before this line. The flex node then calls onMeasure and onBaseline on this
        // object.
        mFlexNode.setMeasureImpl(this);
    }

    @Override
    protected View createView(Context context) {
        return new MistTextAreaView(context);
    }

    @Override
    public View getView(Context context, ViewGroup root, View view) {
        // The padding indices 0 to 3 are passed in setPadding's left, top, right, bottom order and
        // converted from flex units to pixels using density.
        MistTextAreaView textAreaView = (MistTextAreaView) super.getView(context, root, view);
        textAreaView.setPadding(mFlexNode.paddingPx(0, density), mFlexNode.paddingPx(1, density),
                mFlexNode.paddingPx(2, density), mFlexNode.paddingPx(3, density));
        // Style comes first, then listeners, then the value, so a freshly bound text watcher is
        // already attached when refreshTextValue may change the text.
        applyStyle(textAreaView);
        bindListeners(textAreaView);
        refreshTextValue(textAreaView);

        // A false value does not clear focusability here; applyStyle's setEnabled(editable) is
        // what turns editing off.
        if(editable) {
            textAreaView.setFocusable(true);
            textAreaView.setFocusableInTouchMode(true);
        }

        return textAreaView;
    }

    private void applyStyle(final MistTextAreaView textAreaView) {
        // The typeface is only replaced when a font is named and resolves to a non-null typeface;
        // otherwise the view keeps its current one.
        if(!TextUtils.isEmpty(fontName)) {
            SpannableHelper.FontInfo sf = SpannableHelper.selectFontName(textAreaView.getContext(), fontName);
            if (sf.typeface != null)
                textAreaView.setTypeface(sf.typeface);
        }
        textAreaView.setTextColor(textColor);
        textAreaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
        textAreaView.setGravity(alignment);
        // Only an alignment exactly equal to Gravity.CENTER gets centred text alignment; every
        // other value, including CENTER_HORIZONTAL, defers to the gravity set just above.
        textAreaView.setTextAlignment(alignment == Gravity.CENTER ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_GRAVITY);
        // A null or empty placeholder leaves the view's hint as it already is.
        if (!TextUtils.isEmpty(placeholder)) {
            textAreaView.setHint(placeholder);
        }
        textAreaView.setHintTextColor(placeholderColor);
        textAreaView.setEnabled(editable);
        // Only switches the input type on; a false value does not change the input type already on
        // the view.
        if (passwordMode) {
            textAreaView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // A limit of 0 or more replaces the whole filter array with one length filter, while a
        // negative limit leaves the filters untouched. The same value is also handed to the view
        // for its character counter.
        if (maxLength >= 0) {
            InputFilter inputFilter = new InputFilter.LengthFilter(maxLength);
            textAreaView.setFilters(new InputFilter[]{
                    inputFilter
            });
        }
        textAreaView.setCursorVisible(true);
        //输入字数提示
        textAreaView.setShowCount(showCount);
        textAreaView.setMaxLength(maxLength);

        if (autoFocus) {
            textAreaView.setFocusable(true);
            textAreaView.setFocusableInTouchMode(true);
            // Focus and the soft keyboard are requested 50 ms later through the view's message
            // queue, not during this getView pass.
            textAreaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textAreaView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) textAreaView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService can return null, so the keyboard is only forced open when
                    // the manager is available.
                    if(imm != null) {
                        imm.showSoftInput(textAreaView, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 50);
        }
    }

    private void bindListeners(final MistTextAreaView textAreaView) {
        if (textAreaView == null)
            return;

        // On each focus change the item is notified first, then a template event is fired. Its
        // name is onFocus or onBlur in AppX mode, and on-focus or on-blur otherwise.
        textAreaView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                KbdLog.d("Mist.Event." + (hasFocus ? "onFocus" : "onBlur"));
                getMistContext().item.onFocusChange(view, hasFocus);
                if(getMistContext().isAppX()) {
                    final String eType = hasFocus ? "onFocus" : "onBlur";
                    triggerTemplateEvent(textAreaView, eType, null);
                } else {
                    final String eType = hasFocus ? "on-focus" : "on-blur";
                    triggerTemplateEvent(textAreaView, eType, null);
                }
            }
        });
        //高度自适应:记录初始文本高度
        Object ahiObj = getMistContext().item.commonCache.get(AUTO_HEIGHT_INITIAL_KEY+getNodeEventKey());
        if(ahiObj == null){
            baseTextHeight = readNodeBounds(layoutResult).height()
                    - textAreaView.getPaddingTop() - textAreaView.getPaddingBottom();
            getMistContext().item.commonCache.put(AUTO_HEIGHT_INITIAL_KEY+getNodeEventKey(), baseTextHeight);
        } else if(ahiObj instanceof Integer){
            baseTextHeight = (Integer) ahiObj;
        }

        // Clearing before setting keeps a reused view from collecting one watcher per bind, which
        // would fire each event several times.
        textAreaView.clearTextWatcher();
        textAreaView.setTextWatcher(new TextWatcher() {
            // The line count at the moment the watcher is created; each text change compares the
            // current count against it.
            private int lastLineCount = textAreaView.getLineCount();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoHeight) {
                    int curLineCount = textAreaView.getLineCount();
                    if (curLineCount != lastLineCount) {// 换行的时候要处理
                        float lineHeight = textAreaView.getPaint().getFontMetrics().bottom
                                - textAreaView.getPaint().getFontMetrics().ascent;
                        // ascent is negative, so lineHeight is the full height from ascent to
                        // bottom. With base 80 px and lineHeight 30 px, floor(80 / 30) = 2 visible
                        // lines, so 4 lines store (4 - 2) * 30 = 60 px of added height.
                        int visibleLineCount = (int) Math.floor(baseTextHeight * 1f / lineHeight);
                        if(curLineCount > visibleLineCount) {
                            getMistContext().item.commonCache.put(AUTO_HEIGHT_ADDED_KEY+getNodeEventKey(),
                                    (curLineCount - visibleLineCount) * lineHeight);
                            // The nanoTime token makes each posted state differ from the one
                            // before, and the relayout then reads the new added height in
                            // onBeforeLayout.
                            getMistContext().item.postUpdateState(new HashMap<String, Object>() {{put("token", System.nanoTime());}});
                            if (curLineCount > lastLineCount) {//输入内容时滚动到最新一行
                                textAreaView.setCursorVisible(false);
                                textAreaView.resetSelectionAndSaveCursorPosition(count);
                            }
                        } else {//少于visibleHeight了,fontMetrics.leading未计
                            // When the text fits the starting height again, the added height is
                            // reset to 0, so onBeforeLayout falls back to the starting height
                            // alone.
                            getMistContext().item.commonCache.put(AUTO_HEIGHT_ADDED_KEY+getNodeEventKey(), 0);
                            getMistContext().item.postUpdateState(new HashMap<String, Object>() {{put("token", System.nanoTime());}});
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In password mode the log shows *** instead of the text.
                KbdLog.d("Mist.Event.onChange >>> s:" + (passwordMode ? "***" : s.toString()));
                // The view's stored text is the last value reported. The event fires and the
                // stored text is updated only when the content really differs, so setting the same
                // text again produces no duplicate onInput or on-change.
                String prev = textAreaView.restoreText(), current = s.toString();
                if(!TextUtils.equals(prev, current)) {
                    textAreaView.storeText(current);
                    if(getMistContext().isAppX())
                        triggerTemplateEvent(textAreaView, "onInput", null);
                    else
                        triggerTemplateEvent(textAreaView, "on-change", null);

                }
            }
        });

        textAreaView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The subclass hook gets the action first; returning true there skips the default
                // handling below.
                if (DisplayTextAreaNode.this.processEditorAction(v, actionId, event)) {
                    return true;
                }
                // Only the Done action is consumed here, raising onConfirm or on-submit. Any other
                // action returns false and is left to the TextView's own handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KbdLog.d("Mist.Event.onConfirm");
                    if(getMistContext().isAppX())
                        triggerTemplateEvent(textAreaView, "onConfirm", null);
                    else
                        triggerTemplateEvent(textAreaView, "on-submit", null);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public TemplateObject createEventDetail(NodeEvent event) {
        TemplateObject data = new TemplateObject();
        // The detail carries the view's last stored text under "value", or an empty string when
        // none is stored. Events from any other kind of view get an empty detail.
        if(event.view instanceof MistTextAreaView) {
            MistTextAreaView textView = (MistTextAreaView) event.view;
            data.put("value", textView.restoreText()!=null?textView.restoreText():"");
        }
        return data;
    }

    @Override
    public Object getContent(Context context, BaseContainer root) {
        // Always builds through getView with no view to reuse.
        return getView(context, root, null);
    }

    @Override
    public void onBeforeLayout(ViewPortParam param) {
        super.onBeforeLayout(param);
        {
            // Converts the cached pixel heights into the flex height by dividing by display
            // density. For example, a starting height of 80 px plus 60 px added, at density 2,
            // gives a flex height of 70.
            if(autoHeight){
                Object acck = getMistContext().item.commonCache.get(AUTO_HEIGHT_INITIAL_KEY+getNodeEventKey());
                float height = Float.NaN;
                if(acck instanceof Number) {
                    height = ((Number) acck).floatValue();
                }
                Object aca = getMistContext().item.commonCache.get(AUTO_HEIGHT_ADDED_KEY+getNodeEventKey());
                if(aca instanceof Number){
                    height += ((Number) aca).floatValue();
                    mFlexNode.size[1].type = 1;
                    mFlexNode.size[1].value = height / FlexParseUtil.getDensity();
                    updateFlexNode();
                } else {
                    // With no added height cached, the starting height is applied alone if it
                    // exists. If neither value is cached, the flex size is left as parsed.
                    if(!Float.isNaN(height)){
                        mFlexNode.size[1].type = 1;
                        mFlexNode.size[1].value = height / FlexParseUtil.getDensity();
                        updateFlexNode();
                    }
                }
            }
        }
    }

    @Override
    public float[] onMeasure(float width, float height) {
        // The Paint is created on first use and reused for later measures. Its text size is set in
        // density-independent units, fontSizePx / density.
        if(paint == null)
            paint = new Paint();
        paint.setTextSize(fontSizePx/density);

        // The size comes from the font alone and ignores the incoming width and height. For
        // example, with fontSizePx 24 at density 2, and if getFontSpacing returned 14, the width
        // is (24 + 14) / 2 * 9.8 = 186.2 and the height is (48 + 14) / 2 = 31.
        return new float[]{(fontSizePx + paint.getFontSpacing()) / density * 9.8f,
                (fontSizePx * 2 + paint.getFontSpacing()) / density};
    }

    @Override
    public float onBaseline(float width, float height) {
        // The baseline is reported as 0, the top of the node.
        return 0;
    }

    private void refreshTextValue(MistTextAreaView textAreaView) {
        applyTextValue(textAreaView);
    }

    // 仅在value属性有变化时才更新文本,否则恢复光标位置
    private void applyTextValue(MistTextAreaView textAreaView) {
        // textDirty is set only by TextAttributeParser. Without a newly parsed value, the user's
        // typed text is kept and only the cursor position is restored.
        if (!textDirty) {
            textAreaView.restoreCursorPosition();
            return;
        }
        textDirty = false;
        String storedValue = textAreaView.restoreAttrValue();
        // The comparison is with the last value applied from the template, not with the current
        // text. If the template keeps sending "a" while the user has typed "ab", the edit
        // survives, and only a different template value overwrites it.
        if (text.equals(storedValue)) {
            textAreaView.restoreCursorPosition();
            return;
        }
        textAreaView.storeAttrValue(text);
        textAreaView.updateText(text);
    }

    /**=========================================Attribute Parser========================================================================*/

    @Override
    protected AttributeParser getExtendsAttributeParser(String namespace) {
        // Extension attributes are looked up by name in the shared static map; names that are not
        // registered yield null.
        return extendAttributeParsers.get(namespace);
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return styleAttributeParserProvider;
    }

    /**
     * By default nothing is consumed; a subclass can return true to take over an editor action
     * before the default Done handling.
     */
    protected boolean processEditorAction(TextView textView, int actionId, KeyEvent event) {
        return false;
    }

    /**=========================================Field decl========================================================================*/
    private static final String ON_FOCUS_EVENT = "on-focus";
    private static final String ON_BLUR_EVENT = "on-blur";
    private static final String ON_CHANGE_EVENT = "on-change";
    private static final String ON_SUBMIT_EVENT = "on-submit";
    private static final String ON_END_EVENT = "on-end";

    /**
     * These prefixes are joined with getNodeEventKey, so each node keeps its own starting and
     * added heights inside the item's shared cache.
     */
    private static final String AUTO_HEIGHT_INITIAL_KEY = "textarea_autoheight_initial";
    private static final String AUTO_HEIGHT_ADDED_KEY = "textarea_autoheight_added";

    /**
     * Shared by all instances. Both event naming styles are registered, "focus" and "maxlength"
     * reuse the same parsers as the style names auto-focus and max-length, and "disabled" writes
     * the same editable field as the style "editable", so the value parsed last wins.
     */
    private static HashMap<String, AttributeParser<? extends DisplayNode>> extendAttributeParsers
            = new HashMap<String, AttributeParser<? extends DisplayNode>>(){{
        put(ON_FOCUS_EVENT, new NodeEventParser());
        put(ON_BLUR_EVENT, new NodeEventParser());
        put(ON_CHANGE_EVENT, new NodeEventParser());
        put(ON_SUBMIT_EVENT, new NodeEventParser());
        put(ON_END_EVENT, new NodeEventParser());

        put("onFocus", new NodeEventParser());
        put("onBlur", new NodeEventParser());
        put("onInput", new NodeEventParser());
        put("onConfirm", new NodeEventParser());
        put("onEnd", new NodeEventParser());

        put("placeholder", new PlaceholderParser());
        put("auto-height", new AutoHeightParser());
        put("show-count", new ShowCountParser());
        put("placeholder-style", new PlaceholderStyleParser());
        put("value", new TextAttributeParser());
        put("maxlength", new MaxLengthParser());
        put("focus", new AutoFocusParser());
        put("disabled", new DisabledParser());
    }};
    /**
     * Resolves style attribute names to parsers through one static map shared by every instance;
     * unknown names return null.
     */
    private static AttributeParserProvider styleAttributeParserProvider = new AttributeParserProvider() {
        Map<String, AttributeParser<? extends DisplayNode>> parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>(){{
            put("text", new TextAttributeParser());
            put("color", new FontColorParser());
            put("font-size", new FontSizeParser());
            put("font-name", new FontNameParser());
            put("font-family", new FontNameParser());
            put("font-style", new FontStyleParser());
            put("alignment", new AlignmentParser());
            put("placeholder-color", new PlaceholderColorParser());
            put("editable", new EditableParser());
            put("password-mode", new PasswordModeParser());
            put("keyboard-type", new KeyboardTypeParser());
            put("keyboard-appearance", new KeyboardAppearanceParser());
            put("return-key-type", new ReturnKeyTypeParser());
            put("clear-button-mode", new ClearButtonModeParser());
            put("max-length", new MaxLengthParser());
            put("blur-on-submit", new BlurOnSubmitParser());
            put("auto-focus", new AutoFocusParser());
        }};

        @Override
        public AttributeParser getAttributeParser(String name) {
            return parserMap.get(name);
        }
    };
    private int maxLength = DEFAULT_MAX_LENGTH;
    //文本对齐方式
    private int alignment = Gravity.LEFT;
    private int fontStyle = 0;
    private String text;
    /**
     * Raised when a value attribute is parsed and lowered once applyTextValue has used it, so each
     * parsed value is applied at most once.
     */
    private boolean textDirty = false;
    //缺省色
    private int textColor = Color.BLACK;
    private int placeholderColor = Color.LTGRAY;
    private Paint paint;
    private String fontName;
    private boolean showCount = true;

    private String placeholder;
    //是否可编辑
    private boolean editable = true;
    //是否密码模式
    private boolean passwordMode = false;

    private String keyboardType;
    private String keyboardAppearance;
    private String returnKeyType;
    private String clearButtonMode;
    private boolean blurOnSubmit = false;
    private boolean autoFocus = false;
    private boolean autoHeight = false;

    //计算获取 高度自适应功能用来记录初始指定高度
    private int baseTextHeight = 0;
    /**
     * The default of 12 dp is converted to pixels and rounded, for example 36 px at density 3 or
     * 18 px at density 1.5. The unrounded value is kept in the static defaultFontSizePx.
     */
    private int fontSizePx = Math.round(defaultFontSizePx = density * DEFAULT_FONT_SIZE_DP);
    /**=========================================Attributes========================================================================*/
    /*<textarea value:''/>   */
     static class TextAttributeParser implements AttributeParser<DisplayTextAreaNode> {
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // Values that are not strings are ignored, so the previous text and dirty flag stay as
            // they were.
            if(!(value instanceof String))
                return;
            node.text = (String)value;
            node.textDirty = true;
        }
    }

    /*<textarea color:''/>   字符颜色 */
    public static class FontColorParser implements AttributeParser<DisplayTextAreaNode> {
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof String) {
                // Only string colours are parsed, with the AppX flag passed to the colour parser;
                // any other value is just logged and the colour stays unchanged.
                node.textColor = FlexParseUtil.getHtmlColor((String) value,
                        node.getMistContext().isAppX());
            } else {
                KbdLog.d("attr:" + name + " value:" + JSON.toJSONString(value));
            }
        }
    }

    /*<textarea font-name=""/>  字体 */
     static class FontNameParser implements AttributeParser<DisplayTextAreaNode> {
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // Any value is converted with String.valueOf, so a null value becomes the text "null".
            node.fontName = String.valueOf(value);
        }
    }

    /*<textarea font-size=""/>  字号 */
    static class FontSizeParser implements AttributeParser<DisplayTextAreaNode> {
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // Numbers are taken with unit type 1. Strings are parsed with 12 of type 1 as the
            // fallback. The result is converted to pixels and rounded up, so 25.2 px becomes 26.
            FlexDimension dim = value instanceof Number ?
                    new FlexDimension(((Number)value).floatValue(), 1) :
                    FlexParseUtil.parseDimension(String.valueOf(value),
                            new FlexDimension(DEFAULT_FONT_SIZE_DP, 1),
                            node.getMistContext().isAppX());
            node.fontSizePx = (int) Math.ceil(dim.getValuePx(node.density));
        }
    }

    /*<textarea font-style=""/>  字样 "normal" | "bold" | "italic" | "bold-italic"    */
    static class FontStyleParser implements AttributeParser<DisplayTextAreaNode> {
        static final String[] STYLES = new String[]{"normal", "bold", "italic", "bold-italic"};
        /**
         * Maps each name to its array index: normal 0, bold 1, italic 2, bold-italic 3. Any other
         * value gives 0.
         */
        static final HashMap<String, Integer> sFontStyleMap = new HashMap<String, Integer>(){{
            for (int i=0; i<STYLES.length; ++i)
                put(STYLES[i], i);
        }};

        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            node.fontStyle = sFontStyleMap.containsKey(value) ? sFontStyleMap.get(value) : 0;
        }
    }

    /*<alignment align:'left'/>  文本对齐方式：center、left、right */
    static class AlignmentParser implements AttributeParser<DisplayTextAreaNode> {
        /**
         * Only these three names are recognised; anything else, including null, sets left
         * alignment.
         */
        static Map<String, Integer> sAlignmentMap = new HashMap<String, Integer>(){{
            put("left", Gravity.LEFT);
            put("center", Gravity.CENTER_HORIZONTAL);
            put("right", Gravity.RIGHT);
        }};
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            node.alignment = sAlignmentMap.containsKey(value) ? sAlignmentMap.get(value) : Gravity.LEFT;
        }
    }

    /*<textarea placeholder-color:'' />  placeholder颜色 */
    static class PlaceholderColorParser implements AttributeParser<DisplayTextAreaNode> {
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof String) {
                node.placeholderColor = FlexParseUtil.getHtmlColor((String) value,
                        node.getMistContext().isAppX());
            } else {
                KbdLog.d("attr:" + name + " value:" + JSON.toJSONString(value));
            }
        }
    }

    /*<textarea placeholder:'' />  */
    static class PlaceholderParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // A value that is not a string becomes an empty placeholder, which applyStyle treats
            // as having no hint.
            node.placeholder = value instanceof String ? (String)value : "";
        }
    }

    /*<textarea editable:'' />  */
    public static class EditableParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // A string counts as true only when it reads "true", ignoring case. Values that are
            // neither Boolean nor String leave editable unchanged.
            if(value instanceof Boolean) {
                node.editable = (Boolean)value;
            } else if(value instanceof String){
                node.editable = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    /*<textarea disabled:'' />  */
    public static class DisabledParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof Boolean) {
                // The inverse of EditableParser: disabled true sets editable false, and the same
                // applies to string values.
                node.editable = !(Boolean)value;
            } else if(value instanceof String){
                node.editable = !Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    /*<textarea password-mode:'' />  */
    public static class PasswordModeParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof Boolean) {
                node.passwordMode = (Boolean)value;
            } else if(value instanceof String){
                node.passwordMode = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    /*<textarea keyboard-type:'' />  输入类型 */
    static class KeyboardTypeParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            node.keyboardType = String.valueOf(value);
        }
    }

    /*keyboard-appearance	键盘风格 */
    static class KeyboardAppearanceParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            node.keyboardAppearance = String.valueOf(value);
        }
    }

    /*return-key-type	键盘确定键样式    */
    static class ReturnKeyTypeParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            node.returnKeyType = String.valueOf(value);
        }
    }

    /*clear-button-mode	是否显示清除按钮  */
    static class ClearButtonModeParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            node.clearButtonMode = String.valueOf(value);
        }
    }

    /*<textarea maxlength='140' />  文本最大长度，缺省为140 */
    static class MaxLengthParser implements AttributeParser<DisplayTextAreaNode>{

        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // Only Integer and String are read. A string that is not an integer makes parseInt
            // throw NumberFormatException, while other number types such as Long or Double reset
            // the limit to 140.
            if(value instanceof Integer) {
                node.maxLength = (int)value;
            } else if(value instanceof String) {
                node.maxLength = Integer.parseInt(String.valueOf(value));
            } else {
                node.maxLength = DEFAULT_MAX_LENGTH;
            }
        }
    }

    /*blur-on-submit	true|false	点击完成按钮时是否自动收起键盘 */
    public static class BlurOnSubmitParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof Boolean) {
                node.blurOnSubmit = (Boolean)value;
            } else if(value instanceof String) {
                node.blurOnSubmit = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    /*auto-focus	true|false	自动聚焦  */
    public static class AutoFocusParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof Boolean) {
                node.autoFocus = (Boolean)value;
            } else if(value instanceof String) {
                node.autoFocus = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    /*<textarea auto-height='' />  是否自动增高*/
    public static class AutoHeightParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            if(value instanceof Boolean) {
                node.autoHeight = (Boolean)value;
            } else if(value instanceof String){
                node.autoHeight = Boolean.parseBoolean(String.valueOf(value));
            }
        }
    }

    /*<textarea show-count='' />  显示输入字数提示：是否默认值*/
    public static class ShowCountParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // Any value that is neither Boolean nor String, null included, turns the counter back
            // on.
            if(value instanceof Boolean) {
                node.showCount = (Boolean)value;
            } else if(value instanceof String){
                node.showCount = Boolean.parseBoolean(String.valueOf(value));
            } else {
                // 未指定时默认为true
                node.showCount = true;
            }
        }
    }

    /*<textarea placeholder-style='' />  placeholder样式,只处理color属性*/
    public static class PlaceholderStyleParser implements AttributeParser<DisplayTextAreaNode>{
        @Override
        public void parse(String name, Object value, DisplayTextAreaNode node) {
            // Reads a CSS-like list and uses only its color entry. For "color: #ff0000; font-size:
            // 12px" the fragments split on semicolons, each splits on its first colons, and only
            // the key color, matched ignoring case, sets placeholderColor; font-size is ignored.
            if(value instanceof String) {
                String styleStr = (String) value;
                if(!TextUtils.isEmpty(styleStr)) {
                    String[] styleFragments = styleStr.split(";\\s*");
                    for (String styleF : styleFragments) {
                        if (styleF == null) continue;
                        // Fragments without a colon, or with an empty key or value, are skipped.
                        String[] kv = styleF.trim().split(":\\s*");
                        if (kv.length > 1) {
                            if (TextUtils.isEmpty(kv[0]) || TextUtils.isEmpty(kv[1]))
                                continue;
                            if ("color".equalsIgnoreCase(kv[0])) {
                                node.placeholderColor = FlexParseUtil.getHtmlColor(kv[1],
                                        node.getMistContext().isAppX());
                            }
                        }
                    }
                }
            }
        }
    }

}
