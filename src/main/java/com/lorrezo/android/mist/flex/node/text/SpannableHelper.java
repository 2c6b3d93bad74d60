/*
 * Converts either a plain string styled from one text node, or a small HTML fragment, into Android
 * spanned text. The plain path fills a TextFormat from the node and resolves its font through a
 * comma-separated family list and a static typeface cache. It then queues SetSpanOperation
 * records, applies them, and lays underline or strikethrough over the whole text. The HTML path
 * wraps the fragment in a body element and runs a SAX parse with HtmlParser. The parser appends
 * text to a builder, keeps a stack of sections for open styling tags, and records each text run
 * with the marks open at that moment. applyOps then turns each run's marks into platform spans and
 * fills in the node's default color and size wherever a run set none, while breaks, header
 * newlines and images are written straight into the builder outside any run.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.image.ImageDrawable;
import com.lorrezo.android.mist.flex.node.image.LocalImageInfo;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.ValueUtils;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SpannableHelper {
    static final boolean DEBUG = false;
    static final int VERSION = 1;

    /**
     * parse spannable from text
     * @param text
     *          plain text without any <b>html</b> tags or <b>\n</b> seperation.
     * @param node
     *         text node
     */
    static Spannable fromTextCSSNode(String text, DisplayTextNode node) {
        // Builds a TextFormat from the node's size, color, color list, font and decoration and
        // hands it to fromStringWithFormat; a typeface is looked up only when the node names a
        // font.
        TextFormat textFormat = new TextFormat();
        // Typeface.BOLD is 1, so a bold or bold-italic style subtracts one density unit of pixels
        // and any other style subtracts nothing; for example fontSize 42, density 3 and BOLD give
        // 42 - 3 = 39, and the cast drops any fraction.
        textFormat.size = (int)(node.fontSize - node.density * (node.fontStyle & Typeface.BOLD));
        // Scales the color's alpha by the node's alpha and floors it while keeping red, green and
        // blue: alpha 255 with node alpha 0.5 becomes floor(127.5) = 127.
        textFormat.color = Color.argb((int) Math.floor(Color.alpha(node.color) * node.alpha), Color.red(node.color), Color.green(node.color), Color.blue(node.color));
        textFormat.colors = node.colors;
        textFormat.fontName = node.fontName;
        textFormat.fontStyle = node.fontStyle;
        textFormat.textDecoration = node.textDecoration;
        if (!TextUtils.isEmpty(node.fontName)) {
            // A typeface loaded from assets or found in the cache wins; otherwise only a name
            // comes back (a generic-family alias or the last name tried), and a system typeface of
            // that name is created below with the node's style.
            FontInfo fontInfo = selectFontName(node.getMistContext().context, node.fontName);
            if (fontInfo.typeface != null) {
                textFormat.typeface = fontInfo.typeface;
            } else {
                try {
                    textFormat.typeface = Typeface.create(fontInfo.fontName, textFormat.fontStyle);
                } catch (Throwable e) {
                    // A failed creation is only logged, leaving textFormat.typeface null, and the
                    // text is still built.
                    KbdLog.e("error occur while create Typeface. font=" + fontInfo.fontName + " style=" + textFormat.fontStyle, e);
                }
            }
        }
        return fromStringWithFormat(text, textFormat);
    }

    /**
     * Maps the generic family names accepted in a font list to the names passed to
     * Typeface.create; a name found here ends the search without loading any asset.
     */
    private static final HashMap<String, String> fontFamilyAliases;

    static {
        fontFamilyAliases = new HashMap<String, String>() {
            {
                put("sans-serif", "sans");
                put("serif", "serif");
                put("monospace", "monospace");
            }
        };
    }

    /**
     * Typefaces loaded from assets, keyed by the trimmed font name; being static, it is shared by
     * every caller in the process, and the code here only adds entries.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Result of selectFontName: typeface is set only when an asset font was loaded or found in the
     * cache, otherwise fontName is a name for Typeface.create or null.
     */
    public static class FontInfo {
        public String fontName;
        public Typeface typeface;
    }

    /**
     * Walks the comma-separated names in order and stops at the first one that is a generic alias,
     * is already cached, or loads from assets/fonts/<name>.ttf. Example: "Foo, serif" tries Foo,
     * finds no cached or asset font, then matches the alias and returns fontName "serif" with no
     * typeface.
     */
    public static FontInfo selectFontName(Context context, String names) {
        FontInfo fontInfo;
        fontInfo = new FontInfo();
        final String[] splits = names.split(",");
        String fontName = null;
        for (String name : splits) {
            fontName = name.trim();
            String fontFamilyAlias = fontFamilyAliases.get(fontName);
            if (!TextUtils.isEmpty(fontFamilyAlias)) {
                fontInfo.fontName = fontFamilyAlias;
                return fontInfo;
            } else if (typefaceCache.containsKey(fontName)) {
                fontInfo.fontName = fontName;
                fontInfo.typeface = typefaceCache.get(fontName);
                return fontInfo;
            } else {
                try {
                    // A successful asset load is cached under the name, so later lookups skip the
                    // asset read.
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + fontName +".ttf");
                    typefaceCache.put(fontName, typeface);

                    fontInfo.fontName = fontName;
                    fontInfo.typeface = typeface;
                    return fontInfo;
                } catch (Throwable e) {
                    // A missing or unreadable font asset throws, which is only logged, and the
                    // loop moves on to the next name.
                    KbdLog.d("font named '" + fontName + "' dose not exist!");
                }
            }
        }
        // When no name matched, the last trimmed name is reported so the caller can still try it
        // as a system family; fontName stays null only when the split yields no names, as for ",".
        if (fontName != null) {
            fontInfo.fontName = fontName;
        }
        return fontInfo;
    }

    /**
     * Style values for one run of plain text, read by buildSpannedFromTextCSSNode and
     * fromStringWithFormat.
     */
    public static class TextFormat {
        public int size;
        /**
         * Boxed so that null means no foreground color span is queued.
         */
        public Integer color;
        /**
         * When set, this color state list is used in place of color.
         */
        public ColorStateList colors;
        public String fontName;
        public Typeface typeface;
        public int fontStyle = Typeface.NORMAL;
        public DisplayTextNode.TextDecorationParser.DecorationType textDecoration;

        public TextFormat() {
            // Defaults to NONE, so fromStringWithFormat adds no whole-text line unless asked.
            textDecoration = DisplayTextNode.TextDecorationParser.DecorationType.NONE;
        }
    }

    /**
     * Appends the text, queues its style spans, applies them last-queued first, then lays
     * underline and/or strikethrough over the whole builder according to the decoration.
     */
    public static Spannable fromStringWithFormat(String text, TextFormat textFormat) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<SetSpanOperation> ops = new ArrayList<SetSpanOperation>();
        buildSpannedFromTextCSSNode(text, textFormat, builder, ops);
        // The builder starts empty, so every queued operation starts at 0 and execute marks it
        // INCLUSIVE_INCLUSIVE; an empty text gives zero-length ranges, which applyWhat skips.
        for (int i = ops.size() - 1; i >= 0; --i) {
            ops.get(i).execute(builder);
        }
        //处理文本线等
        switch (textFormat.textDecoration) {
            // Decoration spans cover index 0 to the full length and are EXCLUSIVE_EXCLUSIVE, so
            // text appended later at either end does not inherit them.
            case UNDERLINE:
                builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case LINE_THROUGH:
                builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case UNDERLINE_LINE_THROUGH:
                builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        return builder;
    }


    /**
     * Appends text to out and queues, over just the appended range, a color span, a size span and,
     * when a font name or non-normal style is given, a style span. Nothing is applied here; the
     * caller executes ops. A null text appends nothing and leaves an empty range.
     */
    static void buildSpannedFromTextCSSNode(String text
                                            , TextFormat textFormat
                                            , SpannableStringBuilder out
                                            , List<SetSpanOperation> ops) {
        // start is taken before appending, so the range covers only this text even when out
        // already holds content.
        int start = out.length();
        if (text != null) {
            out.append(text);
        }
        int end = out.length();
        if (end >= start) {
            // The color state list takes precedence; with neither colors nor color set, no color
            // span is queued.
            if (textFormat.colors != null) {
                ops.add(new SetSpanOperation(start, end, new TextAppearanceSpan(null, textFormat.fontStyle, 0, textFormat.colors, textFormat.colors)));
            } else if (textFormat.color != null) {
                ops.add(new SetSpanOperation(start, end, new MutableForegroundColorSpan(textFormat.color)));
            }
            ops.add(new SetSpanOperation(start, end, new AbsoluteSizeSpan(textFormat.size)));
            // A style span is queued for a named font even at NORMAL style, so the resolved
            // typeface, which may be null, still reaches the span.
            if (!TextUtils.isEmpty(textFormat.fontName) || textFormat.fontStyle != Typeface.NORMAL) {
                ops.add(new SetSpanOperation(start, end, new CustomStyleSpan(textFormat.fontStyle, textFormat.typeface)));
            }
        }
    }

    /**
     * Apply some operations in spannableString builder.
     */
    static class SetSpanOperation {
        protected int start;
        protected int end;
        /**
         * Either a span object, another SetSpanOperation, a List of SetSpanOperation, or null;
         * applyWhat handles each of these differently, and null applies nothing.
         */
        protected Object what;

        /**
         * Bits returned by execute and applyWhat to tell which attributes a span set, so callers
         * can skip the matching node default.
         */
        static final int FLAG_FONT_SIZE = 1;
        static final int FLAG_FONT_COLOR = 2;

        /**
         * Leaves the range at 0..0; such an operation is meant to run through execute with an
         * explicit range.
         */
        SetSpanOperation(Object what) {
            this.what = what;
        }

        SetSpanOperation(int start, int end, Object what) {
            this.start = start;
            this.end = end;
            this.what = what;
        }

        /**
         * Turns what into a list before adding. An existing list grows in place, and a single
         * nested operation becomes the first element. A plain span or null is dropped and replaced
         * by a copy of spans.
         */
        public SetSpanOperation appendSpans(Collection<SetSpanOperation> spans) {
            if (this.what instanceof List) {
                List<SetSpanOperation> ops = (List<SetSpanOperation>) this.what;
                ops.addAll(spans);
            } else if (this.what instanceof SetSpanOperation) {
                List<SetSpanOperation> newWhat = new ArrayList<SetSpanOperation>();
                newWhat.add((SetSpanOperation) this.what);
                newWhat.addAll(spans);
                this.what = newWhat;
            } else {
                this.what = new ArrayList<SetSpanOperation>(spans);
            }
            return this;
        }

        /**
         * Same conversion as appendSpans but adds one operation; a plain span or null in what is
         * dropped and replaced by a one-element list.
         */
        public SetSpanOperation appendSpan(SetSpanOperation spanOperation) {
            if (this.what instanceof List) {
                List<SetSpanOperation> ops = (List<SetSpanOperation>) this.what;
                ops.add(spanOperation);
            } else if (this.what instanceof SetSpanOperation) {
                List<SetSpanOperation> newWhat = new ArrayList<SetSpanOperation>();
                newWhat.add((SetSpanOperation) this.what);
                newWhat.add(spanOperation);
                this.what = newWhat;
            } else {
                List<SetSpanOperation> newWhat = new ArrayList<SetSpanOperation>();
                newWhat.add(spanOperation);
                this.what = newWhat;
            }
            return this;
        }

        /**
         * Drops the last listed operation, or clears a non-list what to null; an empty list is
         * left as it is.
         */
        public SetSpanOperation pop() {
            if (this.what instanceof List) {
                List<SetSpanOperation> ops = (List<SetSpanOperation>) this.what;
                if (ops.size() > 0) {
                    ops.remove(ops.size() - 1);
                }
            } else {
                this.what = null;
            }
            return this;
        }

        public int execute(SpannableStringBuilder builder) {
            int flags;
            // A span starting at index 0 also grows when text is inserted before it; elsewhere
            // only insertions at its end extend it.
            if (start == 0) {
                flags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            } else {
                flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
            }
            return applyWhat(builder, start, end, what, flags);
        }

        /**
         * Ignores the stored range and uses the given one, which is how nested operations take on
         * the range of their parent.
         */
        public int execute(SpannableStringBuilder builder, int defaultStart, int defaultEnd) {
            int flags;
            if (defaultStart == 0) {
                flags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            } else {
                flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
            }
            return applyWhat(builder, defaultStart, defaultEnd, what, flags);
        }

        /**
         * Returns the OR of FLAG_FONT_SIZE and FLAG_FONT_COLOR for the spans it set. A list is
         * applied back to front, with each element re-run over the parent's range. A nested
         * operation delegates to its own execute with that range, and a plain span is set
         * directly.
         */
        private int applyWhat(SpannableStringBuilder builder, int start, int end, Object replaceWhat, int flag) {
            if (replaceWhat instanceof List) {
                List<SetSpanOperation> ops = (List<SetSpanOperation>) replaceWhat;
                int flags = 0;
                for (int i = ops.size() - 1; i >=0; --i) {
                    SetSpanOperation op = ops.get(i);
                    flags |= op.applyWhat(builder, start, end, op, flag);
                }
                return flags;
            } else {
                // Zero-length or reversed ranges set nothing and report no flags.
                if (end > start) {
                    if (replaceWhat == null) {
                        KbdLog.d("content with default style.");
                        return 0;
                    } else if (replaceWhat instanceof SetSpanOperation) {
                        return ((SetSpanOperation) replaceWhat).execute(builder, start, end);
                    } else {
                        builder.setSpan(replaceWhat, start, end, flag);
                        // Only absolute or relative size spans count as size, and only color, URL
                        // or link spans count as color; any other span returns 0.
                        if (replaceWhat instanceof AbsoluteSizeSpan || replaceWhat instanceof RelativeSizeSpan) {
                            return FLAG_FONT_SIZE;
                        }
                        if (replaceWhat instanceof ForegroundColorSpan || replaceWhat instanceof URLSpan || replaceWhat instanceof ATagSpan) {
                            return FLAG_FONT_COLOR;
                        }
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Pairs the built text with the per-run records the parser produced.
     */
    public static class FromHtmlExResult {
        public final Spannable spannable;
        /**
         * Null when the input was empty or rejected, or when parsing failed.
         */
        public final List<HtmlParser.Op> opList;

        public FromHtmlExResult(Spannable spannable, List<HtmlParser.Op> opList) {
            this.spannable = spannable;
            this.opList = opList;
        }
    }

    /**
     * Parses an HTML fragment into spanned text. On any failure the result is empty text with a
     * null opList, so a malformed fragment never yields partial text.
     */
    public static FromHtmlExResult fromHtmlEx(String htmlText, DisplayTextNode node, Html.ImageGetter imageGetter) {
        Spannable spannable = null;
        List<HtmlParser.Op> opList = null;

        // Null or empty input, or any document type or entity declaration, skips parsing and
        // yields empty text.
        if (TextUtils.isEmpty(htmlText) || htmlText.contains("<!DOCTYPE") || htmlText.contains("<!ENTITY")) {
            spannable = new SpannableString("");
        } else {
            String processedStr = HtmlParser.prepareHtml(htmlText);
            try {
                XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                HtmlParser htmlParser = new HtmlParser(node, imageGetter);
                reader.setContentHandler(htmlParser);
                // The parse drives startDocument, characters and the element callbacks, which fill
                // the parser's builder and ops; prepareHtml makes the whole fragment one body
                // element.
                reader.parse(new InputSource(new StringReader(processedStr)));
                // applyOps must run after parse, since it reads the builder and ops that the
                // callbacks produced.
                spannable = htmlParser.applyOps();
                opList = htmlParser.ops;
            } catch (Throwable e) {
                KbdLog.e("error occur while parse html source to spannable. html=" + htmlText, e);
                // Any Throwable from the parser factory, the parse or applyOps ends here, and
                // partial output is discarded.
                spannable = new SpannableString("");
            }
        }
        return new FromHtmlExResult(spannable, opList);
    }

    /**
     * parse spannable from html.
     * @param htmlText
     *          html source.
     * @param node
     *          text node.
     * @param imageGetter
     *          drawable provider
     */
    public static Spannable fromHtml(String htmlText, DisplayTextNode node, Html.ImageGetter imageGetter) {
        // Same as fromHtmlEx without the op list.
        return fromHtmlEx(htmlText, node, imageGetter).spannable;
    }

    /**
     * Span for an a tag, holding the href and the node that handles clicks.
     */
    public static class ATagSpan extends ClickableSpan {
        public String href;
        public DisplayTextNode node;

        ATagSpan() {
        }

        /**
         * Copies only href and node; applyOps uses this so that every text run inside one a
         * element gets its own span instance.
         */
        ATagSpan(ATagSpan rhs) {
            this.href = rhs.href;
            this.node = rhs.node;
        }

        @Override
        public void onClick(View widget) {
            // Without a node a click does nothing; otherwise the node receives the view and the
            // raw href, which is null when the tag has none.
            if (node != null) {
                node.onLinkClick(widget, href);
            }
        }

        /**
         * The ClickableSpan implementation is not called, so the paint keeps the color set by
         * other spans; the only change is removing the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) { // override updateDrawState
            ds.setUnderlineText(false); // 设置无下划线
        }
    }

    /**
     * SAX content handler that records the HTML as plain text plus a list of runs, each run
     * remembering the marks of the elements open around it; one instance serves one parse.
     */
    public static class HtmlParser extends DefaultHandler {
        /**
         * Stack entry for an open styling element; mark is what each text run inside the element
         * records.
         */
        static class Section {
            Object mark;

            Section(Object mark) {
                this.mark = mark;
            }
        }

        /**
         * One text run: start and end index into the builder, plus the marks of the open sections
         * outermost first, or null when none was open.
         */
        static class Op {
            int start;
            int end;
            List<Object> markList;
        }

        /**
         * This turns HTML into something an XML parser can read: <br> becomes self-closing and
         * &nbsp; is turned into a plain space. Other HTML-only entities still make the parse fail.
         */
        private static String prepareHtml(String htmlText) {
            String str = htmlText.replace("<br>", "<br/>").replace("&nbsp;", " ");
            logDebug("prepare:%s", str);
            // The body wrapper gives the XML parser a single root element, which startElement and
            // endElement then skip.
            return "<body>" + str + "</body>";
        }

        private DisplayTextNode node;
        private Html.ImageGetter imageGetter;

        public HtmlParser(DisplayTextNode node, Html.ImageGetter imageGetter) {
            // Density is read once here and scales header and font sizes.
            this.density = node.getMistContext().getDisplayInfo().getDensity();
            this.node = node;
            this.imageGetter = imageGetter;
        }

        private Spannable applySpanOperations() {
            int originLength = builder.length();
            if (spanOperations.isEmpty() && originLength > 0) {
                applyDefaultStyle(builder, 0, originLength, 0, node);
                return builder;
            }

            for (int i = spanOperations.size() - 1; i >= 0; --i) {
                SetSpanOperation op = spanOperations.get(i);
                int flag = 0;
                if (i == spanOperations.size() - 1 && op.end == op.start && op.end < originLength) {
                    applyDefaultStyle(builder, op.start, originLength, flag, node);
                } else {
                    flag = op.execute(builder);
                    applyDefaultStyle(builder, op.start, op.end, flag, node);
                }
            }
            return builder;
        }

        /**
         * Copies each non-empty size, color, face and weight from a font mark into dest and
         * reports whether spanMark was a font mark. Because applyOps passes marks outermost first,
         * an inner font's values overwrite an outer one's, and values the inner one leaves empty
         * keep the outer ones.
         */
        private boolean mergeFont(SpanMark.Font dest, Object spanMark) {
            if (spanMark instanceof SpanMark.Font) {
                SpanMark.Font font = (SpanMark.Font) spanMark;
                if (!TextUtils.isEmpty(font.mSize)) {
                    dest.mSize = font.mSize;
                }
                if (!TextUtils.isEmpty(font.mColor)) {
                    dest.mColor = font.mColor;
                }
                if (!TextUtils.isEmpty(font.mFace)) {
                    dest.mFace = font.mFace;
                }
                if (!TextUtils.isEmpty(font.mWeight)) {
                    dest.mWeight = font.mWeight;
                }
                return true;
            }
            return false;
        }

        /**
         * Turns every recorded run into spans in text order. Runs with no open element get only
         * the node defaults. Otherwise non-font marks become spans, all font marks collapse into
         * one merged font, and the defaults fill whatever size or color no mark set.
         */
        private Spannable applyOps() {
            for (Op op : ops) {
                if (op.markList == null) {
                    applyDefaultStyle(builder, op.start, op.end, 0, node);
                } else {
                    int flags = 0;
                    // Created fresh for each run, so font values never carry from one run to the
                    // next.
                    SpanMark.Font font = new SpanMark.Font();
                    for (Object who : op.markList) {

                        if (who != null) {
                            // font marks are merged and applied once after the loop
                            if (!mergeFont(font, who)) {
                                // Every run inside one a element holds the same ATagSpan object,
                                // and setting an already attached span again only moves it, so
                                // each run gets a copy to keep its own clickable range.
                                if (who instanceof ATagSpan) {
                                    who = new ATagSpan((ATagSpan) who);
                                }
                                // INCLUSIVE_EXCLUSIVE makes a span grow with text inserted at its
                                // start but not at its end.
                                flags |= applySpan(who, op.start, op.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // The merged font is applied even when no font mark was seen; applySpan then
                    // adds only the size and color fields that are non-null.
                    flags |= applySpan(font, op.start, op.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The ORed flags tell applyDefaultStyle which of size and color this run
                    // already has.
                    applyDefaultStyle(builder, op.start, op.end, flags, node);
                }
            }
            return builder;
        }

        /**
         * Converts one mark into platform spans over start..end and returns the FLAG bits for what
         * it set. Lists are applied element by element with their flags ORed, and nested
         * operations run with this range. Marks are mapped to the matching style, size, quote,
         * script or line span.
         */
        private int applySpan(Object what, int start, int end, int flag) {
            int flags = 0;
            if (what instanceof List) {
                for (Object o : (List)what) {
                    flags |= applySpan(o, start, end, flag);
                }
                return flags;
            } else if (what instanceof SetSpanOperation) {
                return ((SetSpanOperation) what).execute(builder, start, end);
            } else {
                Object spanWhat = what;
                if (what instanceof SpanMark.Bold) {
                    spanWhat = new StyleSpan(Typeface.BOLD);
                } else if (what instanceof SpanMark.Italic) {
                    spanWhat = new StyleSpan(Typeface.ITALIC);
                } else if (what instanceof SpanMark.Big) {
                    spanWhat = new RelativeSizeSpan(1.25f);
                } else if (what instanceof SpanMark.Small) {
                    spanWhat = new RelativeSizeSpan(0.8f);
                } else if (what instanceof SpanMark.Blockquote) {
                    spanWhat = new QuoteSpan();
                } else if (what instanceof SpanMark.Super) {
                    spanWhat = new SuperscriptSpan();
                } else if (what instanceof SpanMark.Sub) {
                    spanWhat = new SubscriptSpan();
                } else if (what instanceof SpanMark.Underline) {
                    spanWhat = new UnderlineSpan();
                } else if (what instanceof SpanMark.Strike) {
                    spanWhat = new StrikethroughSpan();
                } else if (what instanceof SpanMark.Header) {
                    // A header run gets a density-scaled absolute size and bold; the level is the
                    // tag digit minus one, so h1 uses HEADER_SIZES[0].
                    SpanMark.Header header = (SpanMark.Header) what;
                    // For h3 at density 3: ceil(18.7 * 3) = ceil(56.1) = 57 pixels.
                    int headerSize = (int) Math.ceil(HEADER_SIZES[header.mLevel] * density);
                    Object seizeSpan = new AbsoluteSizeSpan(headerSize);
                    // Widened by one character each side so the newlines written around the header
                    // text in openTag and closeTag get the same size; those newlines keep start -
                    // 1 at least 0 and end + 1 within the text.
                    applySpan(seizeSpan, start - 1, end + 1, flag);
                    Object styleSpan = new StyleSpan(Typeface.BOLD);
                    applySpan(styleSpan, start - 1, end + 1, flag);
                    return SetSpanOperation.FLAG_FONT_SIZE;
                } else if (what instanceof SpanMark.Font) {
                    // A font size is parsed as a dimension and converted with density, falling
                    // back to the node's own size when it does not parse; a color is parsed as an
                    // HTML color, and each one set adds its flag.
                    SpanMark.Font font = (SpanMark.Font) what;
                    if (font.mSize != null) {
                        int pixel;
                        FlexDimension dimension = FlexParseUtil.parseDimension(font.mSize, null, node.getMistContext().isAppX());
                        if (dimension != null) {
                            pixel = dimension.getValuePx(density);
                        } else {
                            pixel = node.fontSize;
                        }
                        Object seizeSpan = new AbsoluteSizeSpan(pixel);
                        builder.setSpan(seizeSpan, start, end, flag);
                        flags |= SetSpanOperation.FLAG_FONT_SIZE;
                    }
                    if (font.mColor != null) {
                        int pixel = FlexParseUtil.getHtmlColor(font.mColor, node.getMistContext().isAppX());
                        Object fontSpan = new ForegroundColorSpan(pixel);
                        builder.setSpan(fontSpan, start, end, flag);
                        flags |= SetSpanOperation.FLAG_FONT_COLOR;
                    }
                    return flags;
                }

                // ATagSpan and any mark without a mapping above fall through and are attached
                // unchanged.
                builder.setSpan(spanWhat, start, end, flag);
                if (spanWhat instanceof AbsoluteSizeSpan || spanWhat instanceof RelativeSizeSpan) {
                    return SetSpanOperation.FLAG_FONT_SIZE;
                }
                // This tests the original mark, so a link run reports no color and still receives
                // the node's default color.
                if (what instanceof ForegroundColorSpan || what instanceof URLSpan) {
                    return SetSpanOperation.FLAG_FONT_COLOR;
                }
                return 0;
            }
        }

        /**
         * Adds the node's color (its color state list if present, else its single color) and font
         * size over start..end, skipping each one whose flag bit is set; an empty range adds
         * nothing. Example: flag FLAG_FONT_SIZE adds only the color, and with neither node color
         * set no color span is added.
         */
        private static void applyDefaultStyle(SpannableStringBuilder builder, int start, int end, int flag, DisplayTextNode node) {
            if (start == end) {
                return;
            }

            if ((flag & SetSpanOperation.FLAG_FONT_COLOR) == 0) {
                if (node.colors != null) {
                    Object textAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, 0, node.colors, node.colors);
                    builder.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (node.color != null) {
                    builder.setSpan(new ForegroundColorSpan(node.color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if ((flag & SetSpanOperation.FLAG_FONT_SIZE) == 0) {
                builder.setSpan(new AbsoluteSizeSpan(node.fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Header sizes indexed by level 0 to 5 for h1 to h6, multiplied by density before use.
         */
        static final float[] HEADER_SIZES = {
                32f, 24f, 18.7f, 16f, 13.3f, 12.1f
        };

        /**
         * Display density of the node's context.
         */
        private final float density;

        /**
         * Holds the plain text built during the parse; it is created in startDocument.
         */
        private SpannableStringBuilder builder;
        private List<SetSpanOperation> openSpans = new ArrayList<SetSpanOperation>();
        private List<SetSpanOperation> spanOperations = new ArrayList<SetSpanOperation>();
        /**
         * Stack of open elements that carry a mark; pushSection adds to it and popSection removes
         * the top.
         */
        private List<Section> sections = new ArrayList<Section>();
        /**
         * Runs recorded by characters in document order; applyOps consumes them and fromHtmlEx
         * returns them.
         */
        private List<Op> ops = new ArrayList<Op>();

        @Override
        public void startDocument() throws SAXException {
            logDebug("startDocument");
            // Only the builder is replaced here; sections and ops keep their contents, so a parser
            // must not be reused for a second document.
            builder = new SpannableStringBuilder();
        }

        @Override
        public void endDocument() throws SAXException {
            logDebug("endDocument");
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Each text callback becomes its own run, even when the parser splits one stretch of
            // text over several callbacks; op.end equals the new builder length.
            Op op = new Op();
            op.start = builder.length();
            builder.append(new String(ch, start, length));
            op.end = op.start + length;
            // The marks of every open section are copied outermost first, so the run keeps them
            // after those sections are popped.
            if (!sections.isEmpty()) {
                op.markList = new ArrayList<Object>();
                for (Section section : sections) {
                    op.markList.add(section.mark);
                }
            }
            ops.add(op);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            logDebug("startElement:<%s> attrs.length=%d", qName, attributes.getLength());
            // The body wrapper from prepareHtml is neither styled nor tracked.
            if ("body".equals(qName)) {
                return;
            }
            openTag(qName, attributes);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            logDebug("endElement:</%s>", qName);
            if ("body".equals(qName)) {
                return;
            }
            closeTag(qName);
        }

        private static void logDebug(String msg, Object... args) {
        }

        /**
         * Handles a start tag: block tags add breaks, styling tags push a section with their mark,
         * and img inserts an image at once. Unlisted tags add nothing, but their text is still
         * kept.
         */
        private void openTag(String tag, Attributes attributes) {
            if (tag.equalsIgnoreCase("br")) {
                // the line break is emitted when the tag closes
            } else if (tag.equalsIgnoreCase("p")) {
                // A paragraph break goes before the block's text; it adds nothing at the very
                // start of the text.
                appendParagraphBreak(builder);
            } else if (tag.equalsIgnoreCase("div")) {
                appendParagraphBreak(builder);
            } else if (tag.equalsIgnoreCase("strong")) {
                pushSection(builder, new SpanMark.Bold(), this);
            } else if (tag.equalsIgnoreCase("b")) {
                pushSection(builder, new SpanMark.Bold(), this);
            } else if (tag.equalsIgnoreCase("em")) {
                pushSection(builder, new SpanMark.Italic(), this);
            } else if (tag.equalsIgnoreCase("cite")) {
                pushSection(builder, new SpanMark.Italic(), this);
            } else if (tag.equalsIgnoreCase("dfn")) {
                pushSection(builder, new SpanMark.Italic(), this);
            } else if (tag.equalsIgnoreCase("i")) {
                pushSection(builder, new SpanMark.Italic(), this);
            } else if (tag.equalsIgnoreCase("big")) {
                pushSection(builder, new SpanMark.Big(), this);
            } else if (tag.equalsIgnoreCase("small")) {
                pushSection(builder, new SpanMark.Small(), this);
            } else if (tag.equalsIgnoreCase("font")) {
                openFontTag(builder, attributes, this);
            } else if (tag.equalsIgnoreCase("blockquote")) {
                // The paragraph break comes first, so the quote mark covers only the quoted text.
                appendParagraphBreak(builder);
                pushSection(builder, new SpanMark.Blockquote(), this);
            } else if (tag.equalsIgnoreCase("tt")) {
                pushSection(builder, new SpanMark.Monospace(), this);
            } else if (tag.equalsIgnoreCase("a")) {
                appendLink(builder, attributes, this, node);
            } else if (tag.equalsIgnoreCase("u")) {
                pushSection(builder, new SpanMark.Underline(), this);
            } else if (tag.equalsIgnoreCase("sup")) {
                pushSection(builder, new SpanMark.Super(), this);
            } else if (tag.equalsIgnoreCase("sub")) {
                pushSection(builder, new SpanMark.Sub(), this);
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")) {
                pushSection(builder, new SpanMark.Strike(), this);
            } else if (tag.length() == 2
                    && Character.toLowerCase(tag.charAt(0)) == 'h'
                    && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                // A newline precedes the header text; applySpan later widens the header span over
                // it.
                builder.append("\n");
                // The tag digit minus '1' maps h1..h6 to levels 0..5.
                pushSection(builder, new SpanMark.Header(tag.charAt(1) - '1'), this);
            } else if (tag.equalsIgnoreCase("img")) {
                appendImage(builder, attributes, this);
            }
        }

        /**
         * Mirrors openTag: every tag that pushed a section pops it here, and the XML parser only
         * delivers properly nested elements, so the section removed is the one the tag opened.
         */
        private void closeTag(String tag) {
            if (tag.equalsIgnoreCase("br")) {
                // Because <br> was rewritten to <br/>, one line break is written when that empty
                // element closes.
                appendLineBreak(builder);
            } else if (tag.equalsIgnoreCase("p")) {
                // A paragraph break also follows p or div; appendParagraphBreak merges it with
                // existing newlines, so blocks are separated by at most one blank line.
                appendParagraphBreak(builder);
            } else if (tag.equalsIgnoreCase("div")) {
                appendParagraphBreak(builder);
            } else if (tag.equalsIgnoreCase("strong")) {
                popSection(builder, SpanMark.Bold.class, new StyleSpan(Typeface.BOLD), this);
            } else if (tag.equalsIgnoreCase("b")) {
                popSection(builder, SpanMark.Bold.class, new StyleSpan(Typeface.BOLD), this);
            } else if (tag.equalsIgnoreCase("em")) {
                popSection(builder, SpanMark.Italic.class, new StyleSpan(Typeface.ITALIC), this);
            } else if (tag.equalsIgnoreCase("cite")) {
                popSection(builder, SpanMark.Italic.class, new StyleSpan(Typeface.ITALIC), this);
            } else if (tag.equalsIgnoreCase("dfn")) {
                popSection(builder, SpanMark.Italic.class, new StyleSpan(Typeface.ITALIC), this);
            } else if (tag.equalsIgnoreCase("i")) {
                popSection(builder, SpanMark.Italic.class, new StyleSpan(Typeface.ITALIC), this);
            } else if (tag.equalsIgnoreCase("big")) {
                popSection(builder, SpanMark.Big.class, new RelativeSizeSpan(1.25f), this);
            } else if (tag.equalsIgnoreCase("small")) {
                popSection(builder, SpanMark.Small.class, new RelativeSizeSpan(0.8f), this);
            } else if (tag.equalsIgnoreCase("font")) {
                popSection(builder, SpanMark.Font.class, null, this);
            } else if (tag.equalsIgnoreCase("blockquote")) {
                appendParagraphBreak(builder);
                popSection(builder, SpanMark.Blockquote.class, new QuoteSpan(), this);
            } else if (tag.equalsIgnoreCase("tt")) {
                popSection(builder, SpanMark.Monospace.class, new TypefaceSpan("monospace"), this);
            } else if (tag.equalsIgnoreCase("a")) {
                popSection(builder, SpanMark.A.class, null, this);
            } else if (tag.equalsIgnoreCase("u")) {
                popSection(builder, SpanMark.Underline.class, new UnderlineSpan(), this);
            } else if (tag.equalsIgnoreCase("sup")) {
                popSection(builder, SpanMark.Super.class, new SuperscriptSpan(), this);
            } else if (tag.equalsIgnoreCase("sub")) {
                popSection(builder, SpanMark.Sub.class, new SubscriptSpan(), this);
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")) {
                popSection(builder, SpanMark.Strike.class, new StrikethroughSpan(), this);
            } else if (tag.length() == 2
                    && Character.toLowerCase(tag.charAt(0)) == 'h'
                    && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                // The newline after the header text is written before the section is popped; no
                // run covers it, but the widened header span does.
                builder.append("\n");
                popSection(builder, SpanMark.Header.class, null, this);
            }
        }


        /**
         * Ensures the text ends in exactly one blank line unless it is empty: "abc" becomes
         * "abc\n\n" and "abc\n" gets one more newline. Text already ending in two newlines, or an
         * empty builder, is left alone.
         */
        private static void appendParagraphBreak(SpannableStringBuilder builder) {
            int length = builder.length();
            if (length >= 1 && builder.charAt(length - 1) == '\n') {
                if (length >= 2 && builder.charAt(length - 2) == '\n') {
                    return;
                }
                builder.append("\n");
            } else if (length != 0) {
                builder.append("\n\n");
            }
        }

        /**
         * Always writes one newline, without looking at what precedes it.
         */
        private static void appendLineBreak(SpannableStringBuilder builder) {
            builder.append("\n");
        }

        private static Object findLastSpan(Spanned text, Class<?> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                return objs[objs.length - 1];
            }
        }

        private static void collectMarks(Object who, List<Object> spans) {
            if (who instanceof List) {
                for (Object o : (List)who) {
                    collectMarks(o, spans);
                }
            }
            if (who instanceof SetSpanOperation) {
                who = ((SetSpanOperation)who).what;
                collectMarks(who, spans);
            } else {
                spans.add(who);
            }
        }

        /**
         * Opens a section whose mark every following text run records until the matching
         * popSection; a List or nested-operation mark is first flattened into one list of marks.
         */
        private static void pushSection(SpannableStringBuilder builder, Object mark, HtmlParser parser) {
            if (mark instanceof List || mark instanceof SetSpanOperation) {
                List<Object> spans = new ArrayList<Object>();
                collectMarks(mark, spans);
                parser.sections.add(new Section(spans));
            } else {
                parser.sections.add(new Section(mark));
            }
        }

        /**
         * Removes the innermost open section; with properly nested elements that is the section of
         * the tag being closed.
         */
        private static void popSection(SpannableStringBuilder builder,
                                Class<?> kind, Object replaceSpan, HtmlParser parser) {
            int pos = parser.sections.size() - 1;
            parser.sections.remove(pos);
        }

        private static void startSpan(SpannableStringBuilder builder,
                                      Object o, HtmlParser parser) {
            int len = builder.length();
            final List<SetSpanOperation> openSpans = parser.openSpans;
            final List<SetSpanOperation> spanOperations = parser.spanOperations;

            SetSpanOperation lastSpan = null;
            if (spanOperations.size() > 0) {
                lastSpan = spanOperations.get(spanOperations.size() - 1);
                if (lastSpan.start < len) {
                    lastSpan.end = len;
                    if (openSpans.size() > 0) {
                        lastSpan.appendSpans(openSpans);
                    }
                }
            } else if (len > 0) {
                spanOperations.add(new SetSpanOperation(0, len, null));
            }
            if (lastSpan == null || lastSpan.start < len) {
                spanOperations.add(new SetSpanOperation(len, len, null));
            }
            openSpans.add(new SetSpanOperation(o));
        }

        private static void endSpan(SpannableStringBuilder builder, Class<?> class_, Object replace, HtmlParser parser) {
            int len = builder.length();
            final List<SetSpanOperation> openSpans = parser.openSpans;
            if (replace != null && class_ != null) {
                SetSpanOperation last = openSpans.get(openSpans.size() - 1);
                if (class_.isInstance(last.what)) {
                    last.what = replace;
                }
            }
            final List<SetSpanOperation> spanOperations = parser.spanOperations;
            if (spanOperations.isEmpty()) {
                KbdLog.w("error ops is empty: text=" + builder.toString() + " type=" + class_ + " replace=" + replace);
            } else {
                SetSpanOperation lastSpan = spanOperations.get(spanOperations.size() - 1);
                if (lastSpan.end < len) {
                    lastSpan.end = len;
                    if (parser.openSpans.size() > 0) {
                        lastSpan.appendSpans(parser.openSpans);
                    }
                    spanOperations.add(new SetSpanOperation(len, len, null));
                }
            }
            if (openSpans.size() > 0) {
                openSpans.remove(openSpans.size() - 1);
            }
        }

        /**
         * Pushes a font mark carrying the color, size, face and weight attributes, each read with
         * an empty namespace and null when missing.
         */
        private static void openFontTag(SpannableStringBuilder builder, Attributes attributes, HtmlParser parser) {
            String color = attributes.getValue("", "color");
            String size = attributes.getValue("", "size");
            String face = attributes.getValue("", "face");
            String weight = attributes.getValue("", "weight");

            pushSection(builder, new SpanMark.Font(color, face, size, weight), parser);
        }

        private static void applyFontAttributes(SpannableStringBuilder text, Attributes attributes, HtmlParser parser) {
            String color = attributes.getValue("", "color");
            String size = attributes.getValue("", "size");

            List<SetSpanOperation> spans = new ArrayList<SetSpanOperation>();
            final float density = parser.density;
            if (size != null) {
                int pixel;
                FlexDimension dimension = FlexParseUtil.parseDimension(size, null, parser.node.getMistContext().isAppX());
                if (dimension != null) {
                    pixel = dimension.getValuePx(density);
                } else {
                    pixel = parser.node.fontSize;
                }
                spans.add(new SetSpanOperation(new AbsoluteSizeSpan(pixel)));
            }
            if (color != null) {
                int pixel = FlexParseUtil.getHtmlColor(color, parser.node.getMistContext().isAppX());
                spans.add(new SetSpanOperation(new MutableForegroundColorSpan(pixel)));
            }
            pushSection(text, spans, parser);
        }

        private static void appendHeader(SpannableStringBuilder builder, HtmlParser parser) {
            builder.append("\n");
            final List<SetSpanOperation> openSpans = parser.openSpans;
            SetSpanOperation lastOp = openSpans.get(openSpans.size() - 1);
            SpanMark.Header header = (SpanMark.Header) lastOp.what;
            List<SetSpanOperation> spanOperations = new ArrayList<SetSpanOperation>();
            int headerSize = (int) Math.ceil(HEADER_SIZES[header.mLevel] * parser.density);
            spanOperations.add(new SetSpanOperation(new AbsoluteSizeSpan(headerSize)));
            spanOperations.add(new SetSpanOperation(new StyleSpan(Typeface.BOLD)));
            popSection(builder, SpanMark.Header.class, spanOperations, parser);

            int start = builder.length();
            builder.append("\n");
            applyDefaultStyle(builder, start, start + 1, 0, parser.node);
            List<SetSpanOperation> ops = parser.spanOperations;
            SetSpanOperation lastOp2 = ops.get(ops.size() - 1);
            lastOp2.start = builder.length();
            lastOp2.end = builder.length();
        }


        /**
         * Inserts one placeholder character that carries a MistImageSpan. src names a local image
         * resource in the app's package and url an image address. Width, height and
         * baseline-offset are parsed with NaN as the fallback, and original-size counts only when
         * it reads true in any letter case.
         */
        private static void appendImage(SpannableStringBuilder builder, Attributes attributes, HtmlParser parser) {
            String imgSrc = attributes.getValue("", "src");
            String imgUrl = attributes.getValue("", "url");
            String width = attributes.getValue("", "width");
            String height = attributes.getValue("", "height");
            String baseLineOffset = attributes.getValue("", "baseline-offset");
            String originSizeStr = attributes.getValue("", "original-size");
            boolean originSize = "true".equalsIgnoreCase(originSizeStr);
            ImageDrawable.Image image = null;
            // Without src no local image is built, and null is passed to the span.
            if (!TextUtils.isEmpty(imgSrc)) {
                LocalImageInfo localImageInfo = new LocalImageInfo();
                localImageInfo.resName = imgSrc;
                localImageInfo.packageName = parser.node.getMistContext().context.getPackageName();

                image = new ImageDrawable.Image(parser.node.getMistContext().env, localImageInfo);
            }
            // The placeholder is not recorded as a run, so it gets no section marks and no default
            // style.
            int start = builder.length();
            String imageSlot = "\uFFFC";// 替换作用，防止被识别为普通字符
            builder.append(imageSlot);
            // An absent or empty url becomes an empty Uri rather than null.
            MistImageSpan imageSpan = new MistImageSpan(MistCore.getInstance().getConfig()
                    .getClientInfoProvider().getApplicationContext(),
                    !TextUtils.isEmpty(imgUrl) ? Uri.parse(imgUrl) : Uri.parse(""), image);
            imageSpan.setOriginalSize(originSize);
            imageSpan.setSize(ValueUtils.parseFloat(width, Float.NaN), ValueUtils.parseFloat(height, Float.NaN));
            imageSpan.setBaselineOffset(ValueUtils.parseFloat(baseLineOffset, Float.NaN));
            // EXCLUSIVE_EXCLUSIVE keeps the image span on its single character when text is
            // appended next to it.
            builder.setSpan(imageSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Opens a link section with a new ATagSpan and makes the node interactive; these node
         * changes happen even when the link has no text.
         */
        private static void appendLink(SpannableStringBuilder builder, Attributes attributes, HtmlParser parser, final DisplayTextNode node) {
            // Read by qualified name; a missing href gives null.
            String href = attributes.getValue("href");

            ATagSpan span = new ATagSpan();
            span.node = node;
            span.href = href;
            pushSection(builder, span, parser);

            // link 表示可点击，必须关闭窗口绘制
            node.rasterize = false;
            node.userInteractionEnabled = true;
        }
    }
}
