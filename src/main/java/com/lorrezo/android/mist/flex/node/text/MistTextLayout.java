/*
 * Builds and measures an Android text Layout for a text node, and lets template expressions set
 * the font, size, style and width and request a measurement. The setters fill style fields, and
 * measure or measureWidth turns plain text into a styled Spanned on first use. createLayout picks
 * a BoringLayout or a StaticLayout from textLines and ellipsizeMode, and getLayoutWidth reports
 * the width. createLayout also records ellipsized and canDraw, which the next createLayout call
 * and isTextLayoutCanDraw read. Expression calls go through the shared VISITOR executor, which
 * casts its target to this class.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.text.TextDirectionHeuristicsCompat;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.KbdUtils;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

/**
 * Layout Model For Mist Text Component
 *
 */
public class MistTextLayout implements ExpressionVisitible {

    /**
     * Equals Integer.MAX_VALUE; when textLines holds it, getLayoutWidth examines every line.
     */
    public static final int UNSET = 0x7fffffff;

    /**
     * Built from text on the first measure or measureWidth and kept afterwards, so later font
     * setters do not change it.
     */
    private Spanned spanned;

    private String text;

    //内部使用
    private MistItem item;

    /* text style */
    private int fontSize = Math.round(DisplayTextNode.sDefaultFontSize);

    private String fontName;
    private String fontStyle;

    private float lineSpacingMultiplier = 1f;
    /**
     * A fixed width in px. 0 means none, and any non-zero value overrides the width passed to
     * createLayout.
     */
    private int width = 0;
    /**
     * The maximum number of lines. A value of 1 enables the BoringLayout path, and with
     * TruncateAt.END the value caps StaticLayout lines.
     */
    private int textLines = 0;

    private boolean includePad = true;
    private float lineSpacingExtra = 0f;

    /**
     * The result of the last width check in createLayout; true prevents the next call from reusing
     * an old layout.
     */
    private boolean ellipsized = false;
    private TextUtils.TruncateAt ellipsizeMode = TextUtils.TruncateAt.END;

    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    /**
     * True only when the last createLayout built a BoringLayout or an END-ellipsized StaticLayout.
     */
    private boolean canDraw = false;

    public MistTextLayout(MistItem item, Spanned spanned) {
        this.item = item;
        this.spanned = spanned;
    }

    public MistTextLayout(MistItem item, String text) {
        this.item = item;
        this.text = text;
    }

    public void setTextLines(int textLines) {
        this.textLines = textLines;
    }

    public void setIncludepad(boolean includePad) {
        this.includePad = includePad;
    }

    public void setTextLineSpacing(float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public void setEllipsizeMode(TextUtils.TruncateAt ellipsizeMode) {
        this.ellipsizeMode = ellipsizeMode;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public boolean isTextLayoutCanDraw() {
        return canDraw;
    }

    public void reset() {
        this.canDraw = false;
    }

    public TextMeasureResult measure() {
        // The paint is left unstyled here; the size and typeface come from the spans.
        TextPaint paint = new TextPaint();

        if (spanned == null && text != null) {
            SpannableHelper.TextFormat formatBase = new SpannableHelper.TextFormat();
            formatBase.color = 0xFF000000;
            formatBase.fontName = this.fontName;
            formatBase.fontStyle = parseFontStyle(this.fontStyle);
            // Typeface.BOLD is 1 and is also set in BOLD_ITALIC, so bold styles shrink by density
            // px. For example, fontSize 42 at density 3 gives 39, while normal and italic stay at
            // 42.
            formatBase.size = (int) (fontSize - MistContext.density * (formatBase.fontStyle & Typeface.BOLD));

            if (!TextUtils.isEmpty(formatBase.fontName)) {
                SpannableHelper.FontInfo fontInfo = SpannableHelper.selectFontName(item.getMistContext().context, formatBase.fontName);
                if (fontInfo.typeface != null) {
                    formatBase.typeface = fontInfo.typeface;
                } else {
                    //Android system will choose the default font if typeface is null , so don't add default.
                    try {
                        // When creating the typeface by name throws, the error is logged and the
                        // typeface stays unset.
                        formatBase.typeface = Typeface.create(fontInfo.fontName, formatBase.fontStyle);
                    } catch (Throwable e) {
                        KbdLog.e("error occur while create Typeface. font=" + fontInfo.fontName + " style=" + formatBase.fontStyle, e);
                    }
                }
            }

            spanned = SpannableHelper.fromStringWithFormat(text, formatBase);
        }

        // A width of 0 is passed as NaN, so getTextWidth keeps the full desired width.
        Layout layout = this.createLayout(spanned, width == 0 ? Float.NaN : width, paint, null, true);
        // The height is the larger of the layout height and the bottom of its last line.
        return TextMeasureResult.create(layout, getLayoutWidth(layout),
                Math.max(layout.getHeight(), layout.getLineBottom(layout.getLineCount() - 1)), MistContext.density);
    }

    public TextMeasureResult measureWidth() {
        if (spanned == null && text != null) {
            SpannableHelper.TextFormat formatBase = new SpannableHelper.TextFormat();
            formatBase.color = 0xFF000000;
            formatBase.fontName = this.fontName;
            formatBase.fontStyle = parseFontStyle(this.fontStyle);
            // Unlike measure, no bold reduction or typeface is applied here, and the paint gets
            // fontSize directly.
            formatBase.size = fontSize;

            spanned = SpannableHelper.fromStringWithFormat(text, formatBase);
        }

        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);

        // Only one line is assumed: the result is the desired width capped at width, with height 0
        // and one line, in px.
        DesiredWidthInfo widthInfo = getTextWidth(spanned, paint, width == 0 ? Float.NaN : width, false);

        TextMeasureResult result = new TextMeasureResult();
        result.width = widthInfo.textWidth;
        result.height = 0;
        result.lines = 1;

        return result;
    }

    public Layout createLayout(Spanned spanned, float textWidth, TextPaint textPaint, Layout oldLayout, boolean draw) {

        if (spanned == null) {
            // Null text is laid out as an empty string.
            spanned = new SpannableString("");
        }

        if (width != 0) {
            textWidth = width;
        }

        // reuse a single-line layout that already fits
        if (oldLayout != null && !(Float.compare(lineSpacingMultiplier, 1.0f) != 0)
                && (getLayoutWidth(oldLayout) < textWidth || Float.compare(getLayoutWidth(oldLayout), textWidth) == 0)
                && oldLayout.getLineCount() < 2 && !ellipsized) {
            // Reuse needs a multiplier of exactly 1, an old width (which includes getLayoutWidth's
            // extra pixel) not above textWidth, fewer than two lines, and no ellipsis from the
            // previous call.
            return oldLayout;
        }

        DesiredWidthInfo widthInfo = getTextWidth(spanned, textPaint, textWidth, false);
        // getTextWidth caps the width at textWidth, and its ellipsized flag is stored for the
        // reuse check of the next call.
        textWidth = widthInfo.textWidth;
        ellipsized = widthInfo.ellipsized;

        // Rounds up and clamps at zero, so 87.3 becomes 88.
        int desired = Math.max(0, (int) Math.ceil(textWidth));

        float spacingMultiplier = 1.0f;

        BoringLayout.Metrics boring = null;
        // A BoringLayout is tried only for exactly one line: from Android M the platform check is
        // used, earlier the local copy with the measured width.
        if (textLines == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boring = BoringLayout.isBoring(spanned, textPaint);
            } else {
                boring = LayoutMeasureUtil.isBoring(spanned, textPaint, widthInfo.originWidth);
            }
        }

        Layout layout = null;

        float density = MistContext.density;
        if (boring != null) {
            // The desired width serves as both the outer and the ellipsize width. The spacing
            // extra is scaled by density, so 2 at density 3 adds 6 px.
            layout = BoringLayout.make(spanned, textPaint, desired, getAlignment(), spacingMultiplier, lineSpacingExtra * density, boring, includePad, ellipsizeMode, desired);
            canDraw = true;
        } else if (ellipsizeMode == TextUtils.TruncateAt.END) {
            // With END ellipsis, textLines is passed as the maximum line count.
            layout = StaticLayoutHelper.make(spanned, 0, spanned.length(), textPaint, desired,
                    getAlignment(), spacingMultiplier, lineSpacingExtra * density,
                    includePad, ellipsizeMode,
                    desired, textLines, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);
            canDraw = true;
        } else {
            // Other ellipsize modes get no line cap, and canDraw turns false.
            layout = StaticLayoutHelper.getStaticLayoutNoMaxLines(spanned, 0, spanned.length(), textPaint, desired,
                    getAlignment(), spacingMultiplier, lineSpacingExtra * density,
                    includePad, ellipsizeMode, desired);
            canDraw = false;
        }

        if (canDraw && draw) {
            tryDrawLayout(layout);
        }
        return layout;
    }

    /**
     * Draws onto the shared measureCanvas. Any exception is swallowed and reported only through
     * the return value, which createLayout ignores.
     */
    private boolean tryDrawLayout(Layout layout) {
        try {
            layout.draw(measureCanvas);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A Canvas with no bitmap, shared by all instances.
     */
    private final static Canvas measureCanvas = new Canvas();

    float getLayoutWidth(Layout curLayout) {
        float maxWidth = 0;
        final int lines = textLines == UNSET ? curLayout.getLineCount() : Math.min(textLines, curLayout.getLineCount());
        maxWidth = curLayout.getLineWidth(0);
        for (int i = 1; i < lines; ++i) {
            final float width = curLayout.getLineWidth(i);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return Math.max(maxWidth, curLayout.getWidth()) + 1.0f;
    }

    /**
     * Returns the desired width of the text, limited to {@code width} when it is defined;
     * a limited width marks the text as ellipsized.
     *
     * @param fullWidth when true, {@code width} is used as is.
     */
    DesiredWidthInfo getTextWidth(Spanned spanned, TextPaint paint, float width, boolean fullWidth) {

        DesiredWidthInfo widthInfo = new DesiredWidthInfo();

        if (fullWidth) {
            widthInfo.textWidth = width;
            return widthInfo;
        }

        // originWidth is set only on this path; with fullWidth it stays 0 and ellipsized stays
        // false.
        float originWidth = Layout.getDesiredWidth(spanned, paint);
        widthInfo.originWidth = originWidth;

        // Equal widths count as ellipsized: originWidth 60 with width 60 gives textWidth 60 and
        // true, while width 80 gives 60 and false.
        if (FlexDimension.isUndefinedOrAuto(width) || originWidth < width) {
            widthInfo.textWidth = originWidth;
            widthInfo.ellipsized = false;
        } else {
            widthInfo.textWidth = width;
            widthInfo.ellipsized = true;
        }

        return widthInfo;
    }

    /**
     * Maps "bold", "italic" and "bold-italic" to the Typeface style.
     */
    public static int parseFontStyle(String style) {
        // Null and unknown strings map to NORMAL, and the matching is case-sensitive.
        if (style == null) {
            return Typeface.NORMAL;
        }
        switch (style) {
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bold-italic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    @Override
    public FunctionExecutor getVisitor() {
        return VISITOR;
    }

    public static final FunctionExecutor VISITOR = new MistTextLayoutExecutor();

    private static class MistTextLayoutExecutor extends FunctionExecutor {

        public MistTextLayoutExecutor() {

        }

        @Override
        public Value invoke(ExpressionContext ctx, Object target,
                            String name, boolean synchronize,
                            ExpressionListNode params, boolean origin) {

            // Synchronous calls go straight to the base executor with origin true and skip the
            // names below.
            if (synchronize) {
                return super.invoke(ctx, target, name, true, params, true);
            }

            final MistTextLayout layout = (MistTextLayout) target;

            // The setter names return the layout itself; only measure returns a different value, a
            // TextMeasureResult.
            Value retValue = new Value(layout);
            switch (name) {
                case "font":
                    this.invokeFontName(layout, ctx, params);
                    break;
                case "size":
                    this.invokeFontSize(layout, ctx, params);
                    break;
                case "style":
                    this.invokeStyle(layout, ctx, params);
                    break;
                case "width":
                    this.invokeWidth(layout, ctx, params);
                    break;
                case "measure":
                    TextMeasureResult result = layout.measure();
                    retValue = new Value(result);
                    break;
                default:
                    // Unhandled names go to the base executor with synchronize false.
                    return super.invoke(ctx, target, name, false, params, true);
            }
            return retValue;
        }

        /**
         * parse value of dimension to pixel(int)
         */
        Integer parseDimensionToPixel(Context androidCtx, final ExpressionContext ctx, final ExpressionListNode params) {
            // Only the first argument is read; missing arguments give null, and callers then leave
            // their field unchanged.
            if (params == null || params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
                return null;
            }

            Object value = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(0), ctx);

            Integer fontSize = null;
            // Numbers are treated as dp through dp2Px. Strings are parsed as a dimension with a
            // ZERO fallback and converted with MistContext.density. Any other type gives null.
            if (value instanceof Number) {
                fontSize = KbdUtils.dp2Px(androidCtx, ((Number) value).floatValue());
            } else if (value instanceof String) {
                FlexDimension fd = FlexParseUtil.parseDimension((String) value, FlexDimension.ZERO());
                fontSize = fd.getValuePx(MistContext.density);
            }
            return fontSize;
        }

        void invokeFontSize(final MistTextLayout layout, final ExpressionContext ctx, final ExpressionListNode params) {
            Integer fontSize = this.parseDimensionToPixel(layout.item.getMistContext().context, ctx, params);
            // A null size leaves the current fontSize in place.
            if (fontSize != null) {
                layout.setFontSize(fontSize);
            }
        }

        void invokeFontName(final MistTextLayout layout, final ExpressionContext ctx, final ExpressionListNode params) {

            // Non-string arguments are ignored, and the font name stays unchanged.
            if (params == null || params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
                return;
            }

            Object value = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(0), ctx);

            if (value instanceof String) {
                layout.setFontName((String) value);
            }

        }

        void invokeStyle(final MistTextLayout layout, final ExpressionContext ctx, final ExpressionListNode params) {
            // Non-string arguments are ignored, and the style stays unchanged.
            if (params == null || params.getExpressionList() == null || params.getExpressionList().isEmpty()) {
                return;
            }

            Object value = TemplateExpressionUtil.computeExpression(params.getExpressionList().get(0), ctx);

            if (value instanceof String) {
                layout.setFontStyle((String) value);
            }
        }

        void invokeWidth(final MistTextLayout layout, final ExpressionContext ctx, final ExpressionListNode params) {
            // Reuses the dimension parser, so the width is stored in px; a result of 0 means no
            // fixed width.
            Integer fontSize = this.parseDimensionToPixel(layout.item.getMistContext().context, ctx, params);
            if (fontSize != null) {
                layout.setWidth(fontSize);
            }
        }

    }

    /**
     * originWidth is the unconstrained desired width, textWidth is the width to lay out, and
     * ellipsized is true when the text was capped.
     */
    static class DesiredWidthInfo {
        float originWidth = 0;
        float textWidth = 0;
        boolean ellipsized = false;
    }

}
