/*
 * Turns a text node's parsed attributes into measured, laid-out and drawn text for the flex layout
 * engine. Attribute parsers fill the style fields. onBeforeLayout then turns the raw strings into
 * Spanned text, applies line height and prepares a MistTextLayout. onMeasure and onBaseline answer
 * the flex node's size and baseline queries, and onPostLayout builds the final Layout for the
 * laid-out width. Under Flutter, measuring goes to an interaction measurer fed with StyleText
 * runs. The result is either a pooled TextDrawable, when rasterizing is supported, or a configured
 * MistTextView; when adjustsFontSize is below 1 the text is first drawn into an offscreen bitmap.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.bytecode.Length;
import com.lorrezo.android.mist.flex.node.AbsAttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.IContent;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;
import com.lorrezo.android.mist.flex.node.pool.TextComponent;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.plugin.interaction.IInteractionMeasurer;
import com.lorrezo.android.mist.util.BackgroundUtil;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.FlutterUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A text leaf node. As OnTouchListener it swaps in the pressed text, as IMeasure it is registered
 * with its flex node in the constructor to answer measure and baseline calls, and as IContent it
 * hands out a drawable or a view.
 */
public class DisplayTextNode extends DisplayNode implements OnTouchListener, DisplayFlexNode.IMeasure, IContent {

    /**
     * Static and shared by every text node; each constructor overwrites it with the density-scaled
     * default of its own context. FontSizeParser uses it as the fallback size and StyleText uses
     * it for its initial size.
     */
    public static float sDefaultFontSize;
    /**
     * Index 0 holds the normal text and index 1, when present, the active or highlighted text that
     * onTouch shows while pressed. Rebuilt from rawHtmlText or rawText on every onBeforeLayout.
     */
    public Spanned[] text;
    /**
     * When non-empty this wins over rawText in onBeforeLayout; each entry is parsed as HTML into
     * its own Spanned.
     */
    public String[] rawHtmlText;
    /**
     * Plain source strings, one per state, in the same order as text.
     */
    public String[] rawText;
    /**
     * text node style array,add for richtext support
     */
    public StyleText[][] styleTextArrays;
    /**
     * Used by the view only while colors is null; a state map given to FontColorParser fills
     * colors instead.
     */
    public Integer color = Color.BLACK;
    public ColorStateList colors = null;
    /**
     * Horizontal Gravity value; getAlignment and getAlignmentInt translate it for Layout and for
     * the view.
     */
    public int alignment = Gravity.LEFT;
    /**
     * The constructor overwrites this initial value, so the real default depends on whether the
     * context is AppX.
     */
    public int alignmentVertical = Gravity.CENTER_VERTICAL;
    /**
     * Font size in pixels, already multiplied by density. For example, density 3 outside AppX
     * gives 12 * 3 = 36.
     */
    public int fontSize;
    public TruncateAt ellipsizeMode = TruncateAt.END;
    public String lineBreakMode;
    public String fontName;
    public int fontStyle = 0;
    /**
     * At 1 or above, font fitting is off. Below 1, onPostLayout draws the text into a bitmap and
     * shrinks the font by this factor when the available width is less than this fraction of the
     * text's natural width.
     */
    public float adjustsFontSize = 1.0f;
    /**
     * An index from 0 to 2 chosen by AdjustsAlignmentParser; it is only passed on to the view or
     * to AdjustsFontSizeDrawable.
     */
    public int adjustsAlignment = 0;
    public float letterSpacing = 0;
    /**
     * Extra space between lines in density-independent units; it is multiplied by density before
     * it reaches the TextView. onBeforeLayout overwrites it whenever a line height is set.
     */
    public float textLineSpacing = 0;
    /**
     * Maximum visible lines. Integer.MAX_VALUE means unlimited, which LinesParser stores for any
     * value of zero or less.
     */
    public int textLines = 1;
    protected static AttributeParserProvider sTextNodeStyleParserProvider = new TextAttributeParserProvider();
    /**
     * Bounds, translation and padding for drawing. It is rebuilt at the end of a non-fitting
     * onPostLayout, and getContent creates it lazily when the fitting path has cleared it.
     */
    private volatile ContentParams contentParams;
    /**
     * Shared by every layout this node creates. onBeforeLayout sets its text size, and
     * LetterSpacingParser sets its letter spacing directly.
     */
    private final TextPaint paint = new TextPaint();
    private MistTextLayout textLayout;
    /**
     * The most recent Layout. onMeasure compares it by identity with what createLayout returns in
     * order to reuse measureSize.
     */
    private Layout layout;
    /**
     * The last measure result, returned as is when the layout is unchanged or when the width
     * constraint is zero or less.
     */
    private float[] measureSize = new float[2];
    /**
     * Measure results per Layout instance for the current pass. onPostLayout clears it, so layouts
     * are not held between passes.
     */
    private HashMap<Layout, float[]> measureCache = new HashMap<>();
    private Bitmap drawTextBitmap = null;
    /**
     * The bitmap from the last pass. onPostLayout reuses it when the new text bitmap has exactly
     * the same size.
     */
    private Bitmap previousDrawTextBitmap = null;
    /**
     * True only after onPostLayout has reduced fontSize to make the text fit; it is handed to the
     * view and drawable together with adjustsFontSize.
     */
    private boolean fontScaled = false;

    public DisplayTextNode(MistContext env) {
        super(env, true);

        // first detect if is appx
        this.alignmentVertical = getMistContext().isAppX()? Gravity.TOP : Gravity.CENTER_VERTICAL;
        // For example, an AppX context at density 2 gives 16 * 2 = 32 px, and a non-AppX context
        // at density 3 gives 36 px.
        sDefaultFontSize = (env.isAppX()? 16f : 12f) * this.density;
        this.fontSize = (int) Math.ceil(sDefaultFontSize);
        // From here on, the flex node calls onMeasure and onBaseline on this node whenever it
        // needs the text's size.
        this.mFlexNode.setMeasureImpl(this);

        this.paint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        this.paint.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Looks up extra attributes by name in sExtendsAttributeParsers and returns null for any other
     * name.
     */
    @Override
    protected AttributeParser getExtendsAttributeParser(String attr) {
        return sExtendsAttributeParsers.get(attr);
    }

    /**
     * "max-lines" shares LinesParser's rules with "lines". "on-link" goes through the generic
     * event parser, which fills eventObjects, the map updateUserInteractions checks.
     */
    static Map<String, AttributeParser<? extends DisplayNode>> sExtendsAttributeParsers = new HashMap<String, AttributeParser<? extends DisplayNode>>() {{
        put("max-lines", new LinesParser());
        put("on-link", DisplayNode.NODE_EVENT_PARSER);
    }};

    /**
     * Sends the clicked link to the template as the "on-link" event, under the parameter key
     * "link".
     */
    public void onLinkClick(View v, String link) {
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("link", link);
        triggerTemplateEvent(v, "on-link", eventParam, null);
    }

    /**
     * RIGHT maps to ALIGN_OPPOSITE and CENTER_HORIZONTAL to ALIGN_CENTER; LEFT and any other value
     * map to ALIGN_NORMAL.
     */
    Alignment getAlignment() {
        return this.alignment == Gravity.RIGHT ? Alignment.ALIGN_OPPOSITE : (alignment == Gravity.CENTER_HORIZONTAL ? Alignment.ALIGN_CENTER : Alignment.ALIGN_NORMAL);
    }

    /**
     * Combines horizontal and vertical gravity for TextView.setGravity. Both centers give
     * Gravity.CENTER, which the callers compare against to choose TEXT_ALIGNMENT_CENTER.
     */
    int getAlignmentInt() {
        if (this.alignment == Gravity.CENTER_HORIZONTAL && this.alignmentVertical == Gravity.CENTER_VERTICAL) {
            return Gravity.CENTER;
        } else {
            return this.alignment | this.alignmentVertical;
        }
    }

    /**
     * Runs before each flex pass. It clears the per-pass layout state, rebuilds text (and the
     * StyleText runs under Flutter), converts any line height into top and bottom padding, and
     * configures a new MistTextLayout. onPostLayout also calls it again after shrinking the font,
     * which is why it must accept a null viewport.
     */
    @Override
    public void onBeforeLayout(ViewPortParam viewPort) {
        this.setVisibility();
        this.updateNodeEventKey();
        // Clearing layout and measureSize makes the next onMeasure build a fresh layout instead of
        // returning stale sizes.
        this.textLayout = null;
        this.layout = null;
        this.measureSize = null;
        // The current bitmap is kept as a candidate for reuse in onPostLayout, so a relayout at
        // the same size avoids a new allocation.
        this.previousDrawTextBitmap = drawTextBitmap;
        this.drawTextBitmap = null;
        this.fontScaled = false;

        // StyleText runs are built only under Flutter, because only the interaction measurer reads
        // them.
        boolean isFlutter = FlutterUtil.isFlutter(getMistContext());
        if (rawHtmlText != null && rawHtmlText.length > 0) {
            this.text = new Spanned[rawHtmlText.length];
            if (isFlutter) {
                this.styleTextArrays = new StyleText[rawHtmlText.length][];
            }
            for (int i = 0; i < rawHtmlText.length; i++) {
                // The HTML parser returns both the styled text and its list of style operations,
                // which createStyleTexts turns into runs.
                SpannableHelper.FromHtmlExResult result = SpannableHelper.fromHtmlEx(rawHtmlText[i], this, null);
                this.text[i] = result.spannable;
                if (isFlutter) {
                    this.styleTextArrays[i] = createStyleTexts(this.text[i].toString(), result.opList);
                    // createStyleTexts returns null when the HTML carried no operations. In that
                    // case a single run with the whole plain text and the node's own style takes
                    // its place, so styleTextArrays[i] is never null here.
                    if (this.styleTextArrays[i] == null && this.text[i] != null) {
                        // add cause return null
                        this.styleTextArrays[i] = new StyleText[1];
                        this.styleTextArrays[i][0] = new StyleText();
                        this.styleTextArrays[i][0].text = this.text[i].toString();
                        applyNodeStyle(this.styleTextArrays[i][0], this);
                    }
                }
            }
        } else if (this.rawText != null && this.rawText.length > 0) {
            // Plain text is styled from the node's CSS properties, and under Flutter each entry
            // becomes exactly one run.
            this.text = new Spanned[rawText.length];
            if (isFlutter) {
                this.styleTextArrays = new StyleText[rawText.length][];
            }
            for (int i = 0; i < rawText.length; i++) {
                this.text[i] = SpannableHelper.fromTextCSSNode(this.rawText[i], this);
                if (isFlutter) {
                    this.styleTextArrays[i] = new StyleText[1];
                    this.styleTextArrays[i][0] = new StyleText();
                    this.styleTextArrays[i][0].text = this.text[i].toString();
                    applyNodeStyle(this.styleTextArrays[i][0], this);
                }
            }
        } else {
            // With no text at all, a single empty entry keeps text[0] valid for the layout code,
            // and onMeasure reports a 0 by 0 size for it.
            this.text = new Spanned[]{new SpannableString("")};
            if (isFlutter) {
                this.styleTextArrays = new StyleText[1][];
                this.styleTextArrays[0] = new StyleText[1];
                this.styleTextArrays[0][0] = new StyleText();
                this.styleTextArrays[0][0].text = this.text[0].toString();
                applyNodeStyle(this.styleTextArrays[0][0], this);
            }
        }
        // The paint size must be set before the font metrics below are read, or the line-height
        // math would use the previous size.
        this.paint.setTextSize(this.fontSize);

        if (this.lineHeightMultiplier != null || this.lineHeightDimen != null) {
            Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
            // The natural line height is the paint's line spacing minus the gap between top and
            // ascent. For example, a spacing of 48 with ascent -38 and top -42 gives 48 - 4 = 44
            // px.
            int previousHeight = this.paint.getFontMetricsInt(fm) - (fm.ascent - fm.top);
            // A multiplier wins over a dimension when both are set. For example, 44 px * 1.5
            // rounds to 66 px.
            if (lineHeightMultiplier != null) {
                // has line spacing multiplier
                this.lineHeight = Math.round(previousHeight * lineHeightMultiplier);
            } else if (lineHeightDimen != null) {
                // Type 1 is an absolute size converted to pixels. Type 2 is a percentage of the
                // natural height, so 150 with 44 px gives round(66.0) = 66. Other types leave
                // lineHeight as it was.
                if (lineHeightDimen.type == 1) {
                    // use absolute line height
                    lineHeight = lineHeightDimen.getValuePx(density);
                } else if (lineHeightDimen.type == 2) {
                    // use percentage line height
                    lineHeight = Math.round(previousHeight * (lineHeightDimen.value / 100f));
                }
            }

            if (lineHeight != null) {
                // The extra pixels beyond the natural height become textLineSpacing in
                // density-independent units. For example, 66 - 44 = 22 px at density 2 gives 11.
                Integer contentHeight = lineHeight - previousHeight;
                this.textLineSpacing = contentHeight / density;

                // split the extra line space into top and bottom padding
                float halfSpacePx = this.textLineSpacing / 2;
                if (this.getFlexNode().padding[1] != null) {
                    this.getFlexNode().padding[1].type = 1;
                    this.getFlexNode().padding[1].value = halfSpacePx;
                } else {
                    this.getFlexNode().padding[1] = new FlexDimension(halfSpacePx, 1);
                }
                if (this.getFlexNode().padding[3] != null) {
                    this.getFlexNode().padding[3].type = 1;
                    this.getFlexNode().padding[3].value = halfSpacePx;
                } else {
                    this.getFlexNode().padding[3] = new FlexDimension(halfSpacePx, 1);
                }
                // Pushes the changed padding into the native flex node so the coming measure pass
                // sees it.
                this.getFlexNode().updateNativeNode();
            }
        }

        // Only text[0] is laid out and measured; text[1] is shown solely by onTouch swapping it
        // into the view.
        this.textLayout = new MistTextLayout(getMistContext().getMistItem(), this.text[0]);
        // Font padding is included only without an explicit line height, because in that case the
        // extra space has already moved into padding.
        this.textLayout.setIncludepad(this.lineHeight == null);
        this.textLayout.setEllipsizeMode(this.ellipsizeMode);
        this.textLayout.setTextLines(this.textLines);
        this.textLayout.setTextLineSpacing(this.textLineSpacing);
        this.textLayout.setAlignment(getAlignment());
    }

    /**
     * Runs once the flex node has its final size. In fitting mode it measures the natural width,
     * shrinks the font if needed, and draws the text into a bitmap. Otherwise it builds the layout
     * at the final content width and records drawing parameters. Either way the measure cache is
     * emptied.
     */
    @Override
    public void onPostLayout() {
        super.onPostLayout();

        // A missing result is replaced by an empty one so the size reads below keep working, and a
        // warning is logged.
        if (this.layoutResult == null) {
            this.layoutResult = new LayoutResult();
            KbdLog.w("MIST.TextNode :: layoutResult is null!");
        }
        if (this.adjustsFontSize < 1) {
            // Fitting mode clears the drawing parameters; getContent rebuilds them on demand from
            // the final bounds.
            this.contentParams = null;
            LayoutResult rr = this.layoutResult;
            if (this.layout == null) {
                // Passes NaN as the width, the same value onMeasure uses in this mode, so the
                // layout's natural line width can be compared with the space available.
                this.layout = this.textLayout.createLayout(this.text[0], Float.NaN, this.paint, null,
                    RasterizeSupport.isSupport(this));
            }
            float[] resultSize = this.readMeasureSize(this.layout);
            // Available content width in pixels is the node width times density minus left and
            // right padding. For example, 100 * 2 - (8 + 8) = 184 px.
            float resultWidth = rr.size[0] * density;
            float flexWidth = this.mFlexNode.paddingPx(0, density) + this.mFlexNode.paddingPx(2, density);
            resultWidth -= flexWidth;

            float lineRight = this.layout.getLineRight(0);
            // The ratio of available width to the natural width of the first line; 184 / 230 gives
            // 0.8.
            float widthScale = resultWidth / lineRight;
            // The text already fits, so no bitmap is needed. The current bitmap is kept as the
            // reuse candidate and the layout from the unconstrained measure stays in use.
            if (widthScale >= 1) {
                this.previousDrawTextBitmap = this.drawTextBitmap;
                this.drawTextBitmap = null;
                return;
            }
            // The font shrinks only when the text would need to scale below adjustsFontSize. With
            // a factor of 0.5, a ratio of 0.8 keeps the size, while 0.4 cuts a 36 px font to 18
            // px. It then re-runs onBeforeLayout so the text, paint and textLayout use the new
            // size and lays out again at the available width.
            if (widthScale < this.adjustsFontSize) {
                float fs = this.fontSize * this.adjustsFontSize;
                this.fontSize = (int) fs;
                resultWidth = rr.size[0] * density - flexWidth;
                this.onBeforeLayout(null);
                // The re-run onBeforeLayout also reset fontScaled to false, so the flag has to be
                // set after this call.
                this.layout = this.textLayout.createLayout(this.text[0], resultWidth, this.paint, this.layout,
                    RasterizeSupport.isSupport(this));
                resultSize = this.readMeasureSize(this.layout);
                this.fontScaled = true;
            }
            this.measureSize = resultSize;
            int drawTextWidth = Math.round(this.layout.getLineRight(0));
            int drawTextHeight = Math.max(Math.min(this.textLines, this.layout.getLineCount()) - 1, 0);
            drawTextHeight = Math.round(this.layout.getLineBottom(drawTextHeight));
            // The old bitmap is reused, after clearing, only when it matches the new text size in
            // both directions. Otherwise a new one is allocated, with each side at least 1px because
            // createBitmap rejects zero sizes.
            if (this.previousDrawTextBitmap != null
                && this.previousDrawTextBitmap.getWidth() == drawTextWidth && this.previousDrawTextBitmap.getHeight() == drawTextHeight) {
                this.drawTextBitmap = this.previousDrawTextBitmap;
                this.drawTextBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                this.drawTextBitmap = Bitmap.createBitmap(Math.max(1, drawTextWidth), Math.max(1, drawTextHeight), Bitmap.Config.ARGB_8888);
            }
            // Draws the final layout once into the bitmap with the shared anti-alias filter; the
            // view or drawable later shows and scales that image instead of the live text.
            Canvas canvas = new Canvas(this.drawTextBitmap);
            canvas.setDrawFilter(BorderManager.sAntiAliasFlags);
            this.layout.draw(canvas);
        } else {
            // The non-fitting path shows live text. The old bitmap is only kept as a candidate,
            // and the layout is rebuilt at the final content width with the current layout passed
            // in for reuse. This must come before the ContentParams below, which reads the new
            // layout to compute its translation.
            this.previousDrawTextBitmap = this.drawTextBitmap;
            this.drawTextBitmap = null;
            LayoutResult rr = this.layoutResult;
            float flexWidth = this.mFlexNode.paddingPx(0, density) + this.mFlexNode.paddingPx(2, density);
            float resultWidth = rr.size[0] * density - flexWidth;
            this.layout = textLayout.createLayout(text[0], resultWidth, paint, this.layout, RasterizeSupport.isSupport(this));
            // cross-platform absolute drawing parameters
            this.contentParams = new ContentParams();
        }
        // Layouts measured during this pass are no longer needed once the final layout exists.
        this.measureCache.clear();
    }

    /**
     * Returns the distance from the first baseline down to the bottom of the visible content plus
     * bottom padding, in density-independent units. For example, a content height of 60 px, a
     * first baseline at 40 px, 4 px of padding and density 2 give (60 - 40 + 4) / 2 = 12. Under
     * Flutter, the measurer's third result value is used when one is available.
     */
    @Override
    public float onBaseline(float rectWidth, float rectHeight) {
        // 如果是flutter
        if (FlutterUtil.isFlutter(this.getMistContext())) {
            IInteractionMeasurer interactionMeasurer = getMistContext() != null && getMistContext().getMistItem() != null ? getMistContext().getMistItem().getInteractionMeasurer() : null;
            if (interactionMeasurer != null) {
                // The measurer lays out only the first text entry's runs, with the same line
                // limit.
                float[] result = interactionMeasurer.measureText(
                        // 默认计算横向的
                        rectWidth, // 测量的宽度
                        rectHeight, this.styleTextArrays[0], this.textLines);
                if (result != null) {
                    return result[2];
                }
            }
        }
        // A layout is built here only if no measure has created one yet this pass; rectWidth is in
        // density-independent units.
        if (this.layout == null) {
            this.layout = textLayout.createLayout(text[0], rectWidth * density, paint, this.layout, RasterizeSupport.isSupport(this));
        }
        // This local density comes from the context's display info and shadows the field for the
        // rest of the method.
        final float density = getMistContext().getDisplayInfo().getDensity();
        int bottomPadding = mFlexNode.paddingPx(3, density);
        int maxLines = textLines;
        int contentHeight, firstBaseline;
        // When lines are cut off, the content ends at the bottom of the last allowed line instead
        // of the full layout height.
        if (maxLines != Integer.MAX_VALUE && maxLines < this.layout.getLineCount()) {
            contentHeight = layout.getLineBottom(maxLines - 1);
            firstBaseline = layout.getLineBaseline(0);
        } else {
            contentHeight = layout.getHeight();
            firstBaseline = layout.getLineBaseline(0);
        }
        return 1.0f * (contentHeight - firstBaseline + bottomPadding) / density;
    }

    /**
     * Measures the text for a given width in density-independent units, returning sizes built by
     * LayoutMeasureUtil. Empty text reports 0 by 0 before any other path is tried. Under Flutter
     * the measurer's first three values are copied into a new array. Otherwise the layout is built
     * or reused and its size is cached per Layout.
     */
    @Override
    public float[] onMeasure(float rectWidth, float rectHeight) {
        float[] result = null;
        if (this.text == null || this.text.length == 0 || this.text[0].length() == 0) {
            return new float[]{0, 0};
        }
        // 如果是flutter
        if (FlutterUtil.isFlutter(this.getMistContext())) {
            IInteractionMeasurer interactionMeasurer = getMistContext() != null && getMistContext().getMistItem() != null ? getMistContext().getMistItem().getInteractionMeasurer() : null;
            if (interactionMeasurer != null) {
                result = interactionMeasurer.measureText(
                        // 默认计算横向的
                        rectWidth, // 测量的宽度
                        rectHeight, this.styleTextArrays[0], this.textLines);
                if (result != null) {
                    result = new float[]{result[0], result[1], result[2]};
                    return result;
                }
            }
        }
        // In fitting mode the width limit is ignored so the flex node gets the natural size;
        // onPostLayout then fits the text into the final width.
        if (this.adjustsFontSize < 1) {
            rectWidth = Float.NaN;
        }
        // A width of zero or less reuses the previous result once a layout exists. NaN fails this
        // test and goes on to build a layout.
        if (rectWidth <= 0 && this.layout != null) {
            return this.measureSize;
        }
        // createLayout may return the layout passed in when it can be reused, and in that case the
        // stored measureSize still applies.
        Layout layout = this.textLayout.createLayout(text[0], rectWidth * density, paint, this.layout, RasterizeSupport.isSupport(this));
        if (this.layout == layout) {
            return this.measureSize;
        } else {
            this.layout = layout;
        }
        result = this.measureCache.get(layout);
        if (result == null) {
            result = this.readMeasureSize(this.layout);
            this.measureCache.put(layout, result);
        }

        this.measureSize = result;
        return this.measureSize;
    }

    /**
     * Width is the widest visible line. Height is the full layout height, or the bottom of the
     * last allowed line when lines are cut off. The first line's baseline is included too, and
     * LayoutMeasureUtil converts all three using density.
     */
    float[] readMeasureSize(Layout layout) {
        float width = this.getLayoutWidth(layout);
        // When lines are truncated, the height is the bottom of the last allowed line.
        if (this.textLines != Integer.MAX_VALUE && this.textLines < layout.getLineCount()) {
            // For example, textLines 2 in a 4-line layout measures to the bottom of line index 1.
            int height = layout.getLineBottom(this.textLines - 1);
            return LayoutMeasureUtil.measureResult(width, height,
                layout.getLineBaseline(0), density);
        } else {
            return LayoutMeasureUtil.measureResult(width, layout.getHeight(),
                layout.getLineBaseline(0), density);
        }
    }

    float getLayoutWidth(Layout layout) {
        // Only the lines that will be visible count toward the width; unlimited means every
        // laid-out line.
        int lineCount = this.textLines != Integer.MAX_VALUE ? Math.min(this.textLines, layout.getLineCount()) : layout.getLineCount();
        float width = layout.getLineWidth(0);

        // get width of the lines
        for (int i = 1; i < lineCount; i++) {
            float lineWidth = layout.getLineWidth(i);
            if (lineWidth > width) {
                width = lineWidth;
            }
        }

        // One pixel is added to the widest line; for example, widths 120.4 and 150.2 give 151.2.
        return width + 1;
    }

    /**
     * Used as the key for matching this node with reusable views. createView builds the same type,
     * so the MistTextView casts in getView and onViewReused hold.
     */
    @Override
    public Object viewTypeKey() {
        return MistTextView.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistTextView(context);
    }

    /**
     * When a reused view is rebound, it applies the same text properties as getView. It skips the
     * image-span reload and the line-height correction that getView adds, and does nothing when
     * forBinding is false.
     */
    @Override
    protected void onViewReused(Context context, ViewGroup parent, View view, boolean forBinding) {
        if (forBinding) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            MistTextView textView = (MistTextView) view;
            textView.setPadding(mFlexNode.paddingPx(0, this.density), mFlexNode.paddingPx(1, this.density),
                mFlexNode.paddingPx(2, this.density), mFlexNode.paddingPx(3, this.density));
            // Line spacing uses the display metrics' density, while padding above uses the node's
            // own density.
            final float density = metrics.density;
            textView.setText(text != null && text.length > 0 ? text[0] : "");
            // The touch listener is attached only when a pressed text exists, and it is removed
            // otherwise so a reused view does not keep another node's listener.
            if (text != null && text.length > 1) {
                textView.setOnTouchListener(this);
            } else {
                textView.setOnTouchListener(null);
            }
            // TextView.setLetterSpacing exists only from API 21; older versions keep the view's
            // own spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textView.setLetterSpacing(letterSpacing);
            }
            // textLineSpacing is turned into pixels and added to each line, with the multiplier
            // left at 1.
            textView.setLineSpacing(this.textLineSpacing * density, 1);
            // One line uses single-line mode. Any other count, including Integer.MAX_VALUE for
            // unlimited, is set as a fixed number of lines.
            if (this.textLines == 1) {
                textView.setSingleLine(true);
            } else {
                textView.setSingleLine(false);
                textView.setLines(this.textLines);
            }
            // fontSize is already in pixels, so the unit must be PX to avoid scaling by density a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            if (colors != null) {
                textView.setTextColor(colors);
            } else {
                textView.setTextColor(color);
            }
            textView.setEllipsize(ellipsizeMode);
            textView.setGravity(getAlignmentInt());
            textView.setTextAlignment(getAlignmentInt() == Gravity.CENTER ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_GRAVITY);
            // Hands over the precomputed layout, fitting factor, pre-drawn bitmap and measure
            // result so the view can draw what layout produced.
            textView.setLayout(this.layout);
            textView.setScale(this.adjustsFontSize, this.fontScaled);
            textView.setDrawTextBitmap(this.drawTextBitmap);
            textView.setMeasureSize(this.measureSize);
            textView.setAdjustsAligment(this.adjustsAlignment);
            // UNDERLINE, LINE_THROUGH and UNDERLINE_LINE_THROUGH set the paint flags to exactly
            // the decoration bits. NONE clears only those two bits and keeps the rest of the
            // flags.
            switch (this.textDecoration) {
                case UNDERLINE:
                    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    break;
                case LINE_THROUGH:
                    textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case UNDERLINE_LINE_THROUGH:
                    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                case NONE:
                default:
                    textView.getPaint().setFlags(textView.getPaint().getFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
            }
        }
    }

    /**
     * Obtains a MistTextView, new or taken from previousView through the parent class, and sets
     * its padding, text, lines, size, color, alignment and decoration. It also hands over the
     * layout, bitmap and measure data, reloads HTML image spans, and applies any explicit line
     * height.
     */
    @Override
    public View getView(Context context, ViewGroup parent, View previousView) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // setPadding order is left, top, right, bottom, matching padding indexes 0 to 3 used
        // throughout this node.
        MistTextView textView = (MistTextView) super.getView(context, parent, previousView);
        textView.setPadding(mFlexNode.paddingPx(0, this.density), mFlexNode.paddingPx(1, this.density),
            mFlexNode.paddingPx(2, this.density), mFlexNode.paddingPx(3, this.density));
        final float density = metrics.density;
        // reload image spans after reuse
        if (rawHtmlText != null && rawHtmlText.length > 0) {
            // Image spans in HTML text are told to load again at the current font size; in this
            // view path there is no drawable to notify, so null is passed.
            for (int i = 0; i < text.length; i++) {
                int len = text[i].length();
                MistImageSpan[] imageSpans = text[i].getSpans(0, len, MistImageSpan.class);
                for (MistImageSpan mistImageSpan : imageSpans) {
                    mistImageSpan.loadImage(getMistContext().env, null, fontSize);
                }
            }
        }
        textView.setText(text != null && text.length > 0 ? text[0] : "");
        if (text != null && text.length > 1) {
            textView.setOnTouchListener(this);
        } else {
            textView.setOnTouchListener(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(letterSpacing);
        }
        textView.setLineSpacing(this.textLineSpacing * density, 1);
        if (this.textLines == 1) {
            textView.setSingleLine(true);
        } else {
            textView.setSingleLine(false);
            textView.setLines(this.textLines);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        if (colors != null) {
            textView.setTextColor(colors);
        } else {
            textView.setTextColor(color);
        }
        textView.setEllipsize(ellipsizeMode);
        textView.setGravity(getAlignmentInt());
        textView.setTextAlignment(getAlignmentInt() == Gravity.CENTER ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_GRAVITY);
        textView.setLayout(this.layout);
        textView.setScale(this.adjustsFontSize, this.fontScaled);
        textView.setDrawTextBitmap(this.drawTextBitmap);
        textView.setMeasureSize(this.measureSize);
        textView.setAdjustsAligment(this.adjustsAlignment);
        // An explicit line height replaces the line spacing set above. The text height here is the
        // paint's line spacing plus the top-to-ascent offset. For example, lineHeight 66 against a
        // text height of 48 adds 18 px per line, and font padding is turned off.
        if (lineHeight != null) {
            Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
            int textHeight = textView.getPaint().getFontMetricsInt(fm) + (fm.ascent - fm.top);
            if (lineHeight.intValue() > 0 &&
                (lineHeight.intValue() != textHeight)) {
                textView.setLineSpacing(lineHeight.intValue() - textHeight, 1);
                textView.setIncludeFontPadding(false);
            }
        }
        switch (this.textDecoration) {
            case UNDERLINE:
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case LINE_THROUGH:
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case UNDERLINE_LINE_THROUGH:
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case NONE:
            default:
                textView.getPaint().setFlags(textView.getPaint().getFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
                break;
        }
        return textView;
    }

    /**
     * The clickable spans in the text only respond to taps when a link movement method is
     * installed, so it is added whenever the template registered an "on-link" handler.
     */
    @Override
    protected void updateUserInteractions(View view, ViewGroup parent, boolean forBinding) {
        super.updateUserInteractions(view, parent, forBinding);
        if (this.eventObjects != null) {
            if (this.eventObjects.containsKey("on-link")) {
                final TextView textView = (TextView) view;
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking the action keeps only the action code, dropping the pointer index of multi-touch
        // events.
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        final TextView textView = (TextView) v;
        // Down and move show the pressed text; up and cancel restore the normal text. Other
        // actions change nothing.
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (this.text != null && this.text.length > 1) {
                    textView.setText(this.text[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.text != null && this.text.length > 1) {
                    textView.setText(this.text[0]);
                }
                break;
        }
        // Returns false so the view's own click and link handling still sees every event.
        return false;
    }

    /**
     * When rasterizing is supported and the text layout can draw, returns a pooled TextDrawable
     * holding either the fitted-text bitmap or the live layout, with border, background and alpha
     * applied. Otherwise it falls back to building a full view through getView.
     */
    @Override
    public Object getContent(Context context, BaseContainer containerGroup) {
        if (RasterizeSupport.isSupport(this) && this.textLayout.isTextLayoutCanDraw()) {
            // The fitting path in onPostLayout leaves this null, so the bounds and translation are
            // computed here from the final layout result.
            if (this.contentParams == null) {
                this.contentParams = new ContentParams();
            }
            int[] padding = this.contentParams.padding;
            // A pooled drawable is reused when one is available, and a new one is made otherwise.
            TextDrawable drawable = (TextDrawable) ComponentPools.acquire(context, TextComponent.get());
            if (drawable == null) {
                drawable = new TextDrawable();
            }
            // A pooled drawable may still carry the border of its previous user, so it is cleared
            // before any new border is set.
            drawable.clearBorder();
            RectF bounds = this.contentParams.bounds;
            // A border is only set up when some border width is non-zero, a corner radius is set
            // or a border style exists; the radius is sized to the node bounds.
            if (FlexDimension.anyNotZero(mFlexNode.border) || this.cornerRadius != null || this.borderStyle != null) {
                drawable.setBorderInfo(createBorderWidth(), this.borderColor,
                    hasBorderColor, this.borderStyle,
                    createRadius(this.cornerRadius, bounds.width(), bounds.height()),
                    this.getMistContext().isAppX());
            }
            // 支持adjustFontSize
            if (this.adjustsFontSize < 1f && this.drawTextBitmap != null) {
                // The pre-drawn bitmap is wrapped together with its measure size, fitting factor,
                // both alignments, padding and the scaled flag, and sized to the node bounds. If
                // the text fit without scaling there is no bitmap, and the live-layout branch
                // below is used instead.
                AdjustsFontSizeDrawable afsDrawable = new AdjustsFontSizeDrawable(this.drawTextBitmap,
                    this.measureSize, this.adjustsFontSize, this.adjustsAlignment, getAlignmentInt(),
                    padding, this.fontScaled);
                afsDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                drawable.mount(afsDrawable, bounds, this.backgroundColor, this.backgroundDrawable);
            } else {
                // reload image spans after reuse
                if (rawHtmlText != null && rawHtmlText.length > 0) {
                    // HTML image spans load again and report to this drawable, so loaded images
                    // can reach the drawn text.
                    for (int i = 0; i < text.length; i++) {
                        int len = text[i].length();
                        MistImageSpan[] imageSpans = text[i].getSpans(0, len, MistImageSpan.class);
                        for (MistImageSpan mistImageSpan : imageSpans) {
                            mistImageSpan.loadImage(getMistContext().env, drawable, fontSize);
                        }
                    }
                }
                // The translation offsets the layout inside the bounds according to alignment and
                // padding.
                float[] t = this.contentParams.translation;
                drawable.mount(this.layout, t, bounds, this.backgroundColor, this.backgroundDrawable);
            }
            // Converts the 0 to 1 alpha to 0 to 255 by flooring; 0.5 gives 127.
            drawable.setAlpha((int) Math.floor(this.alpha * 0xff));
            return drawable;
        } else {
            // Without rasterizing, a full MistTextView is built with no view to reuse.
            return getView(context, containerGroup, null);
        }
    }

    /**
     * A snapshot of drawing geometry taken from the current layout result and layout. Field
     * initializers run before the constructor body, so padding is already filled when the
     * translation is computed from it.
     */
    private class ContentParams {
        RectF bounds;
        float[] translation;
        /**
         * Left, top, right and bottom padding in pixels, read from the flex node at the moment of
         * creation.
         */
        int[] padding = new int[]{
            mFlexNode.paddingPx(0, density),
            mFlexNode.paddingPx(1, density),
            mFlexNode.paddingPx(2, density),
            mFlexNode.paddingPx(3, density)};

        private ContentParams() {
            // Bounds come from the node's layout result, and the translation places the layout
            // inside them by horizontal and vertical alignment minus padding.
            this.bounds = readNodeBoundsF(layoutResult);
            this.translation = LayoutMeasureUtil.calculateTranslation(layout, getHorizontalAlignment(),
                alignmentVertical,
                this.bounds.width(), this.bounds.height(),
                this.padding);
        }
    }

    private int getHorizontalAlignment() {
        return this.alignment;
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return sTextNodeStyleParserProvider;
    }

    /**
     * Resolves parsers by numeric attribute id. Ids 55 and 56, and 62 and 63, share a parser; ids
     * 60 and 61 are accepted but ignored through the skipped parser; any other id returns null.
     */
    @Override
    public AttributeParser getAttributeParser(int attrId) {
        switch (attrId) {
            case 52:
                return LINE_SPACING_PARSER;
            case 53:
                return LINES_PARSER;
            case 54:
                return HTML_ATTRIBUTE_PARSER;
            case 55:
            case 56:
                return ADJUSTS_FONT_SIZE_PARSER;
            case 57:
                return ADJUSTS_ALIGNMENT_PARSER;
            case 58:
                return ALIGNMENT_PARSER;
            case 59:
                return VERTICAL_ALIGNMENT_PARSER;
            case 60:
            case 61:
                return AttributeParser.SKIPPED_ATTRIBUTE_PARSER;
            case 62:
            case 63:
                return TEXT_PARSER;
            case 64:
                return FONT_COLOR_PARSER;
            case 65:
                return FONT_SIZE_PARSER;
            case 66:
                return FONT_NAME_PARSER;
            case 67:
                return FONT_STYLE_PARSER;
            default:
                return null;
        }
    }

    // "font-weight"
    static class FontWeightParser implements AttributeParser<DisplayTextNode> {
        /**
         * Maps font-weight names and numeric strings to fontStyle 0 or 1. "normal" and "100" to
         * "500" give 0, and "bold" and "600" to "900" give 1. The lookup uses the value object
         * itself, so only matching strings are found and anything else gives 0. The result
         * replaces fontStyle outright, including any italic bit.
         */
        static final String[] WEIGHTS = new String[]{"normal", "bold"};
        static final String[] NORMAL_WEIGHTS = new String[]{"100", "200", "300", "400", "500"};
        static final String[] BOLD_WEIGHTS = new String[]{"600", "700", "800", "900"};
        static final HashMap<String, Integer> sFontWeightMap = new HashMap<String, Integer>(16) {{
            int len = WEIGHTS.length;
            for (int i = 0; i < len; i++) {
                put(WEIGHTS[i], i);
            }
            len = NORMAL_WEIGHTS.length;
            for (int i = 0; i < len; i++) {
                put(NORMAL_WEIGHTS[i], 0);
            }
            len = BOLD_WEIGHTS.length;
            for (int i = 0; i < len; i++) {
                put(BOLD_WEIGHTS[i], 1);
            }
        }};

        @Override
        public void parse(String style, Object value, DisplayTextNode node) {
            // For example, "700" sets fontStyle 1 and "lighter" sets 0.
            node.fontStyle = sFontWeightMap.containsKey(value) ? sFontWeightMap.get(value) : 0;
        }
    }

    /**
     * Maps "none", "baseline" and "center" to indexes 0, 1 and 2 through KEYS' order.
     */
    static class AdjustsAlignmentParser implements AttributeParser<DisplayTextNode> {
        static final String[] KEYS = {"none", "baseline", "center"};
        static final HashMap<String, Integer> sAdjustsAlignmentMap = new HashMap<String, Integer>() {{
            int len = KEYS.length;
            for (int i = 0; i < len; i++) {
                put(KEYS[i], i);
            }
        }};

        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            // The numeric codes 502, 507 and 515 map to 2, 1 and 0. Any other number falls through
            // to the string lookup, finds no key and gives 0.
            if (value instanceof Number) {
                int vInt = ((Number) value).intValue();
                if (vInt == 502) {
                    node.adjustsAlignment = 2;
                    return;
                } else if (vInt == 507) {
                    node.adjustsAlignment = 1;
                    return;
                } else if (vInt == 515) {
                    node.adjustsAlignment = 0;
                    return;
                }
            }
            node.adjustsAlignment = sAdjustsAlignmentMap.containsKey(value) ? sAdjustsAlignmentMap.get(value) : 0;
        }
    }

    static class AdjustsFontSizeParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(String style, Object value, DisplayTextNode node) {
            // A Boolean only applies while no factor below 1 is set, so a factor parsed from a
            // sibling attribute is kept. true gives 0 and false gives 1.
            if (value instanceof Boolean) {
                if (node.adjustsFontSize >= 1) {
                    // prevent overwrite size parsed from other attribute
                    node.adjustsFontSize = ((Boolean) value) ? 0 : 1;
                }
            } else if (value instanceof Number) {
                node.adjustsFontSize = ((Number) value).floatValue();
            } else {
                // Other values are parsed as a float with 0 as the fallback; "0.6" gives 0.6 and
                // an unreadable string gives 0.
                node.adjustsFontSize = ValueUtils.parseFloat(String.valueOf(value), 0);
            }
        }
    }

    /**
     * Shared stateless parser instances, handed out both by the id switch and by the name-based
     * provider.
     */
    static final TextAttributeParser TEXT_PARSER = new TextAttributeParser();
    static final HtmlAttributeParser HTML_ATTRIBUTE_PARSER = new HtmlAttributeParser();
    static final FontSizeParser FONT_SIZE_PARSER = new FontSizeParser();
    static final FontStyleParser FONT_STYLE_PARSER = new FontStyleParser();
    static final FontNameParser FONT_NAME_PARSER = new FontNameParser();
    static final FontColorParser FONT_COLOR_PARSER = new FontColorParser();
    static final AlignmentParser ALIGNMENT_PARSER = new AlignmentParser();
    static final VerticalAlignmentParser VERTICAL_ALIGNMENT_PARSER = new VerticalAlignmentParser();
    static final EllipsizeModeParser ELLIPSIZE_MODE_PARSER = new EllipsizeModeParser();
    static final LetterSpacingParser LETTER_SPACING_PARSER = new LetterSpacingParser();
    static final LineSpacingParser LINE_SPACING_PARSER = new LineSpacingParser();
    static final LinesParser LINES_PARSER = new LinesParser();
    static final AdjustsFontSizeParser ADJUSTS_FONT_SIZE_PARSER = new AdjustsFontSizeParser();
    static final AdjustsAlignmentParser ADJUSTS_ALIGNMENT_PARSER = new AdjustsAlignmentParser();
    static final TextDecorationParser TEXT_DECORATION_PARSER = new TextDecorationParser();
    static final FontWeightParser FONT_WEIGHT_PARSER = new FontWeightParser();
    static final LineHeightParser LINE_HEIGHT_PARSER = new LineHeightParser();

    static class FontNameParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            // Stored as text through String.valueOf, so a null value becomes the string "null".
            node.fontName = String.valueOf(value);
        }
    }

    /**
     * Fills rawText. A map gives "normal" as entry 0 and, when non-empty, "active" (checked before
     * "highlighted") as entry 1. A number is formatted by autoNumber, and a string or Boolean is
     * stringified. Any other type becomes a single empty string.
     */
    public static class TextAttributeParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(final String attr, final Object value, final DisplayTextNode node) {
            if (value instanceof Map) {
                Map map = (Map) value;
                String text = null;
                if (map.containsKey("active")) {
                    text = String.valueOf(map.get("active"));
                } else if (map.containsKey("highlighted")) {
                    text = String.valueOf(map.get("highlighted"));
                }
                // The pressed entry is only created for non-empty text, so onTouch and view setup
                // see a single entry otherwise.
                if (!TextUtils.isEmpty(text)) {
                    node.rawText = new String[2];
                    node.rawText[1] = text;
                } else {
                    node.rawText = new String[1];
                }
                // A map without "normal" stores the string "null", because String.valueOf is given
                // a null reference.
                node.rawText[0] = String.valueOf(map.get("normal"));
            } else if (value instanceof Number) {
                node.rawText = new String[]{String.valueOf(TemplateExpressionUtil.autoNumber((Number) value))};
            } else if (value instanceof String || value instanceof Boolean) {
                node.rawText = new String[]{String.valueOf(value)};
            } else {
                node.rawText = new String[]{""};
            }
        }
    }

    /**
     * Maps style names to the shared parsers. "font-name" and "font-family", "alignment" and
     * "text-align", "adjusts-font-size" and "mini-scale-factor", and "baseline-adjustment" and
     * "adjusts-alignment" are aliases; unknown names return null.
     */
    static class TextAttributeParserProvider implements AttributeParserProvider {

        @Override
        public AttributeParser getAttributeParser(String type) {
            switch (type) {
                case "text":
                    return TEXT_PARSER;
                case "html-text":
                    return HTML_ATTRIBUTE_PARSER;
                case "font-size":
                    return FONT_SIZE_PARSER;
                case "font-style":
                    return FONT_STYLE_PARSER;
                case "font-name":
                case "font-family":
                    return FONT_NAME_PARSER;
                case "color":
                    return FONT_COLOR_PARSER;
                case "alignment":
                case "text-align":
                    return ALIGNMENT_PARSER;
                case "vertical-alignment":
                    return VERTICAL_ALIGNMENT_PARSER;
                case "letter-spacing":
                    return LETTER_SPACING_PARSER;
                case "line-spacing":
                    return LINE_SPACING_PARSER;
                case "lines":
                    return LINES_PARSER;
                case "adjusts-font-size":
                case "mini-scale-factor":
                    return ADJUSTS_FONT_SIZE_PARSER;
                case "baseline-adjustment":
                case "adjusts-alignment":
                    return ADJUSTS_ALIGNMENT_PARSER;
                case "text-decoration":
                    return TEXT_DECORATION_PARSER;
                case "font-weight":
                    return FONT_WEIGHT_PARSER;
                case "line-height":
                    return LINE_HEIGHT_PARSER;
                case "ellipsize-mode":
                    return ELLIPSIZE_MODE_PARSER;
                default:
                    return null;
            }
        }
    }

    /**
     * Fills rawHtmlText with the same normal and pressed rules as TextAttributeParser. A map value
     * must be a TemplateObject whose "active" or "highlighted" values are strings. Any other value
     * is stringified, and null becomes an empty string.
     */
    static class HtmlAttributeParser implements AttributeParser<DisplayTextNode> {

        @Override
        public void parse(final String attr, final Object value, final DisplayTextNode node) {
            if (value instanceof Map) {
                TemplateObject map = (TemplateObject) value;
                String text = null;
                if (map.containsKey("active")) {
                    text = (String) map.getValueAt("active");
                } else if (map.containsKey("highlighted")) {
                    text = (String) map.getValueAt("highlighted");
                }
                if (!TextUtils.isEmpty(text)) {
                    node.rawHtmlText = new String[2];
                    node.rawHtmlText[1] = text;
                } else {
                    node.rawHtmlText = new String[1];
                }
                node.rawHtmlText[0] = String.valueOf(map.getValueAt("normal"));
            } else {
                node.rawHtmlText = new String[]{value != null ? String.valueOf(value) : ""};
            }
        }

    }

    static class FontSizeParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(final String attr, final Object value, final DisplayTextNode node) {
            // A Length value caches its converted FlexDimension in len.obj, so parsing the same
            // Length again skips the conversion; its pixel value is stored without rounding up.
            if (value instanceof Length) {
                Length len = (Length) value;
                FlexDimension dimen = len.obj != null ? (FlexDimension) len.obj
                    : FlexParseUtil.fromLength(len, node.getMistContext().isAppX());
                len.obj = dimen;
                node.fontSize = dimen.getValuePx(node.density);
                return;
            }

            // A number is treated as a type 1 dimension. A string is parsed as a dimension, with
            // sDefaultFontSize as the fallback for unreadable input.
            FlexDimension fontSizeDimen = value instanceof Number ? new FlexDimension(((Number) value).floatValue(), 1) :
                FlexParseUtil.parseDimension(String.valueOf(value), new FlexDimension(sDefaultFontSize, 1), node.getMistContext().isAppX());
            float px = fontSizeDimen.getValuePx(node.density);
            // The pixel size is rounded up, so 12.3 becomes 13.
            node.fontSize = (int) Math.ceil(px);
        }
    }

    /**
     * Maps "normal", "bold", "italic" and "bold-italic" to 0 to 3. These values read as bits, 1
     * for bold and 2 for italic, which is how createStyleTexts combines them.
     */
    static class FontStyleParser implements AttributeParser<DisplayTextNode> {
        static final String[] STYLES = new String[]{"normal", "bold", "italic", "bold-italic"};
        static final HashMap<String, Integer> sFontStyleMap = new HashMap<String, Integer>() {{
            int len = STYLES.length;
            for (int i = 0; i < len; i++) {
                put(STYLES[i], i);
            }
        }};

        @Override
        public void parse(final String style, final Object value, final DisplayTextNode node) {
            // The numeric codes 536, 544, 547 and 548 map to 0, 1, 2 and 3. Other numbers and
            // unknown strings give 0.
            if (value instanceof Number) {
                int vInt = ((Number) value).intValue();
                if (vInt == 536) {
                    node.fontStyle = 0;
                    return;
                } else if (vInt == 544) {
                    node.fontStyle = 1;
                    return;
                } else if (vInt == 547) {
                    node.fontStyle = 2;
                    return;
                } else if (vInt == 548) {
                    node.fontStyle = 3;
                    return;
                }
            }
            node.fontStyle = sFontStyleMap.containsKey(value) ? sFontStyleMap.get(value) : 0;
        }
    }

    public static class FontColorParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(final String attr, final Object value, final DisplayTextNode node) {
            // A number is taken as the color int as it is, and a string is parsed as an HTML
            // color.
            if (value instanceof Number) {
                node.color = ((Number) value).intValue();
            } else if (value instanceof Map) {
                // A map is read as state name to color. Names missing from the state table are
                // skipped, and the resulting ColorStateList takes precedence over color in the
                // view.
                Set<Map.Entry<String, Object>> entries = ((TemplateObject) value).entrySet();
                List<BackgroundUtil.StateInfo> stateColors = new ArrayList<>();
                for (Map.Entry<String, Object> entry : entries) {
                    int[] stateIds = BackgroundUtil.STATE_IDS_MAP.get(entry.getKey());
                    int color = FlexParseUtil.getHtmlColor(String.valueOf(entry.getValue()), node.getMistContext().isAppX());
                    if (stateIds != null) {
                        stateColors.add(new BackgroundUtil.StateInfo(stateIds, Integer.valueOf(color)));
                    }
                }
                node.colors = BackgroundUtil.createColorStateList(stateColors);
            } else if (value instanceof String) {
                node.color = FlexParseUtil.getHtmlColor((String) value, node.getMistContext().isAppX());
            } else {
                // Unsupported value types leave the colors unchanged and are only logged at debug
                // level as JSON.
                KbdLog.d("attr:" + attr + " value:" + JSON.toJSONString(value));
            }
        }

    }

    /**
     * Sets horizontal alignment. The numeric codes 502, 522 and 523 map to center, left and right,
     * and other numbers leave the value unchanged. Strings outside "left", "center" and "right"
     * fall back to LEFT.
     */
    static class AlignmentParser implements AttributeParser<DisplayTextNode> {
        static Map<String, Integer> sAlignmentMap = new HashMap<>();

        static {
            sAlignmentMap.put("left", Gravity.LEFT);
            sAlignmentMap.put("center", Gravity.CENTER_HORIZONTAL);
            sAlignmentMap.put("right", Gravity.RIGHT);
        }

        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            if (value instanceof Number) {
                int vInt = ((Number) value).intValue();
                if (vInt == 502) {
                    node.alignment = Gravity.CENTER_HORIZONTAL;
                } else if (vInt == 522) {
                    node.alignment = Gravity.LEFT;
                } else if (vInt == 523) {
                    node.alignment = Gravity.RIGHT;
                }
            } else {
                node.alignment = sAlignmentMap.containsKey(value) ? sAlignmentMap.get(value) : Gravity.LEFT;
            }
        }
    }

    /**
     * Sets vertical alignment. The numeric codes 502, 520 and 521 map to center, top and bottom,
     * and other numbers leave the value unchanged.
     */
    static class VerticalAlignmentParser implements AttributeParser<DisplayTextNode> {
        static Map<String, Integer> sVerticalAlignmentMap = new HashMap<String, Integer>() {
            {
                put("top", Gravity.TOP);
                put("center", Gravity.CENTER_VERTICAL);
                put("bottom", Gravity.BOTTOM);
            }
        };

        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            if (value instanceof Number) {
                int vInt = ((Number) value).intValue();
                if (vInt == 502) {
                    node.alignmentVertical = Gravity.CENTER_VERTICAL;
                } else if (vInt == 520) {
                    node.alignmentVertical = Gravity.TOP;
                } else if (vInt == 521) {
                    node.alignmentVertical = Gravity.BOTTOM;
                }
            } else if (sVerticalAlignmentMap.containsKey(value)) {
                // Strings not in the table reset to the same AppX-dependent default the
                // constructor uses.
                node.alignmentVertical = sVerticalAlignmentMap.get(value);
            } else {
                // default
                node.alignmentVertical = node.getMistContext().isAppX() ? Gravity.TOP : Gravity.CENTER_VERTICAL;
            }
        }
    }

    /**
     * Sets the truncation point. The numeric codes 533, 534 and 535 map to start, middle and end,
     * and other numbers leave it unchanged. Strings go through the table, and an unknown string
     * stores null, since Map.get returns null for a missing key.
     */
    static class EllipsizeModeParser implements AttributeParser<DisplayTextNode> {
        static Map<String, TruncateAt> sEllipsizeModeMap = new HashMap<String, TruncateAt>() {
            {
                put("head", TruncateAt.START);
                put("middle", TruncateAt.MIDDLE);
                put("tail", TruncateAt.END);
            }
        };

        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            if (value instanceof Number) {
                int key = ((Number) value).intValue();
                switch (key) {
                    case 533:
                        node.ellipsizeMode = TruncateAt.START;
                        break;
                    case 534:
                        node.ellipsizeMode = TruncateAt.MIDDLE;
                        break;
                    case 535:
                        node.ellipsizeMode = TruncateAt.END;
                        break;
                }
            } else {
                node.ellipsizeMode = sEllipsizeModeMap.get(value);
            }
        }
    }

    static class LetterSpacingParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            // Letter spacing is in ems, as Paint expects. Unreadable strings give 0.
            if (value instanceof Number) {
                node.letterSpacing = ((Number) value).floatValue();
            } else {
                node.letterSpacing = ValueUtils.parseFloat(String.valueOf(value), 0);
            }
            // Also applied to the shared paint at once, so layouts built for measuring account for
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                node.paint.setLetterSpacing(node.letterSpacing);
            }
        }
    }

    static class LineSpacingParser extends AbsAttributeParser<DisplayTextNode> {
        @Override
        public void parse(String attr, Object value, DisplayTextNode node) {
            // Stores the raw number as extra line spacing in density-independent units; unreadable
            // strings give 0.
            if (value instanceof Number) {
                node.textLineSpacing = ((Number) value).floatValue();
            } else {
                node.textLineSpacing = ValueUtils.parseFloat(String.valueOf(value), 0);
            }
        }
    }

    static class LinesParser implements AttributeParser<DisplayTextNode> {
        @Override
        public void parse(String name, Object value, DisplayTextNode node) {
            // Numbers are rounded, so 2.6 gives 3. Zero or negative means unlimited and is stored
            // as Integer.MAX_VALUE.
            if (value instanceof Number) {
                int lines = (int) Math.round(((Number) value).doubleValue());
                node.textLines = lines > 0 ? lines : Integer.MAX_VALUE;
            } else {
                // Strings that do not parse give 1, a single line.
                int lines = ValueUtils.parseIntValue(String.valueOf(value), 1);
                node.textLines = lines > 0 ? lines : Integer.MAX_VALUE;
            }
        }
    }

    /**
     * Matches the stringified value against the four decoration names, where "underline
     * line-through" is one string with a space. Anything else gives NONE.
     */
    static class TextDecorationParser implements AttributeParser<DisplayTextNode> {
        enum DecorationType {
            NONE("none"),
            UNDERLINE("underline"),
            LINE_THROUGH("line-through"),
            UNDERLINE_LINE_THROUGH("underline line-through");
            final String nativeString;

            DecorationType(String str) {
                this.nativeString = str;
            }
        }

        /**
         * Built from the enum's own strings, so adding a constant also makes it parseable.
         */
        final static HashMap<String, DecorationType> sTextDecorationMap = new HashMap<String, DecorationType>() {
            {
                for (DecorationType type : DecorationType.values()) {
                    put(type.nativeString, type);
                }
            }
        };

        @Override
        public void parse(String string, Object value, DisplayTextNode node) {
            node.textDecoration = sTextDecorationMap.containsKey(String.valueOf(value)) ? sTextDecorationMap.get(String.valueOf(value)) : DecorationType.NONE;
        }
    }

    static class LineHeightParser extends AbsAttributeParser<DisplayTextNode> {
        @Override
        public void parse(String style, Object value, DisplayTextNode node) {
            // A number is a multiplier of the natural line height; for example 1.5.
            if (value instanceof Number) {
                node.lineHeightMultiplier = ((Number) value).floatValue();
            } else if (value != null) {
                // "normal" keeps whatever line height was set before.
                if ("normal".equals(value)) {
                    return;
                }
                // A numeric string such as "1.5" also becomes a multiplier. When parsing throws,
                // the string is read as a dimension instead, with type 1 for absolute and type 2
                // for percent as onBeforeLayout interprets them.
                try {
                    // cannot be cast to number
                    // try string to float
                    node.lineHeightMultiplier = Float.parseFloat(String.valueOf(value));
                } catch (Throwable ignore) { // try string as a dimension
                    node.lineHeightDimen = FlexParseUtil.parseDimension(String.valueOf(value), null, node.getMistContext().isAppX());
                }
            }
        }
    }

    // support rich text
    private StyleText[] createStyleTexts(String text, List<SpannableHelper.HtmlParser.Op> opList) {
        // Builds one styled run per HTML operation, or returns null when there are none. Runs are
        // ordered by the sum of start and end, so [0,5) with sum 5 comes before [5,12) with sum
        // 17. Each run starts from the node's style and then applies its marks: font size and
        // color, underline and strike bits, and the bold and italic bits.
        if (opList == null || opList.size() == 0) {
            return null;
        }
        // The copy keeps the caller's list in its original order.
        List<SpannableHelper.HtmlParser.Op> list = new ArrayList<>(opList);
        Collections.sort(list, new Comparator<SpannableHelper.HtmlParser.Op>() {
            @Override
            public int compare(SpannableHelper.HtmlParser.Op op1, SpannableHelper.HtmlParser.Op op2) {
                return (op1.start + op1.end - (op2.start + op2.end));
            }
        });
        StyleText[] spanai = new StyleText[list.size()];
        for (int a = 0; a < list.size(); a++) {
            SpannableHelper.HtmlParser.Op op = list.get(a);
            StyleText styleText = new StyleText();
            // The offsets index into the plain text of the same Spanned, so a run holds exactly
            // the characters its operation covers.
            styleText.text = text.substring(op.start, op.end);
            spanai[a] = styleText;
            applyNodeStyle(spanai[a], this);
            if (op.markList != null) {
                SpanMark.Font font = null;
                // Null marks are skipped. Several font marks merge, with later non-empty values
                // winning, and the other marks only add bits to lineStyle or fontStyle.
                for (Object span : op.markList) {
                    if (span == null) {
                        continue;
                    } else if (span instanceof SpanMark.Font) {
                        if (font == null) {
                            font = new SpanMark.Font();
                        }
                        this.mergeFontSpan(font, span);
                    } else if (span instanceof SpanMark.Underline) {
                        styleText.lineStyle |= StyleText.LINE_STYLE_UNDER;
                    } else if (span instanceof SpanMark.Strike) {
                        styleText.lineStyle |= StyleText.LINE_STYLE_THROUGH;
                    } else if (span instanceof SpanMark.Bold) {
                        styleText.fontStyle |= 1;
                    } else if (span instanceof SpanMark.Italic) {
                        styleText.fontStyle |= 2;
                    }
                }
                // A size or color that fails to parse is ignored, and the run keeps the node's
                // value from applyNodeStyle.
                if (font != null) {
                    try {
                        // The tag's size is used as an integer as it is, without any density
                        // conversion.
                        if (!TextUtils.isEmpty(font.mSize)) {
                            styleText.fontSize = Integer.parseInt(font.mSize);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                    try {
                        if (!TextUtils.isEmpty(font.mColor)) {
                            styleText.color = Color.parseColor(font.mColor);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
        return spanai;
    }

    private void mergeFontSpan(SpanMark.Font to, Object from) {
        // Only non-empty fields are copied, so a later mark that sets only a color keeps the size
        // from an earlier one.
        SpanMark.Font fr = (SpanMark.Font) from;
        if (!TextUtils.isEmpty(fr.mSize)) {
            to.mSize = fr.mSize;
        }
        if (!TextUtils.isEmpty(fr.mColor)) {
            to.mColor = fr.mColor;
        }
    }

    private static void applyNodeStyle(final StyleText styleText, final DisplayTextNode node) {
        styleText.color = node.color;
        // Converts the pixel size back to density-independent units for the measurer; 36 px at
        // density 3 gives 12.
        styleText.fontSize = node.fontSize / node.density;
        styleText.fontStyle = node.fontStyle;
    }

    /**
     * One styled run passed to the Flutter measurer. lineStyle is a bit set of the LINE_STYLE
     * values, and fontStyle uses 1 for bold and 2 for italic.
     */
    public static class StyleText {
        public static int LINE_STYLE_NONE = 0;
        public static int LINE_STYLE_UNDER = 1;
        public static int LINE_STYLE_OVER = 2;
        public static int LINE_STYLE_THROUGH = 4;
        public String text;
        public int color = Color.BLACK;
        /**
         * Starts as the rounded-up shared default in pixels; applyNodeStyle overwrites it with
         * density-independent units.
         */
        public float fontSize = (int) Math.ceil(sDefaultFontSize);
        public int fontStyle = 0;
        public int lineStyle = LINE_STYLE_NONE;
    }

    /**
     * Applied to the TextView paint in getView and onViewReused.
     */
    public TextDecorationParser.DecorationType textDecoration = TextDecorationParser.DecorationType.NONE;
    /**
     * Explicit line height in pixels, computed in onBeforeLayout. While set, the text layout skips
     * font padding and getView corrects the view's line spacing.
     */
    public Integer lineHeight = null;
    /**
     * A line height given as a dimension; it is used only when no multiplier is set.
     */
    public FlexDimension lineHeightDimen = null;
    public Float lineHeightMultiplier = null;

    /**
     * Parsers for inline styles. A smaller set of names than the node's style provider, each
     * backed by its own parser instance rather than the shared statics.
     */
    private static AttributeParserProvider sInlineStyleParserProvider = new AttributeParserProvider() {
        Map<String, AttributeParser<? extends DisplayNode>> parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>(8) {{
            put("text-align", new AlignmentParser());
            put("text-decoration", new TextDecorationParser());
            put("font-family", new FontNameParser());
            put("font-size", new FontSizeParser());
            put("font-style", new FontStyleParser());
            put("color", new FontColorParser());
            put("font-weight", new FontWeightParser());
            put("line-height", new LineHeightParser());
        }};

        @Override
        public AttributeParser getAttributeParser(String style) {
            return parserMap.get(style);
        }
    };

    @Override
    public AttributeParserProvider getInlineStyleAttributeParserProvider() {
        return sInlineStyleParserProvider;
    }
}
