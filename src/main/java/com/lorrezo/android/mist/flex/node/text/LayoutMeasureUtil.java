/*
 * Measures laid-out text and places it inside a box, and tests whether text can use a single-line
 * BoringLayout on platforms where the built-in check is not used. getWidth and getHeight read a
 * Layout's extent, and calculateTranslation combines them with gravity and padding into a drawing
 * offset. isBoring scans text through a char buffer that obtain and recycle pass between threads
 * under sLock, so a caller of obtain has to hand the buffer back with recycle when done.
 * measureResult converts pixel results into density-independent units.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ParagraphStyle;
import android.view.Gravity;

public final class LayoutMeasureUtil {

    /**
     * Guards sTemp so only one caller at a time can take or put back the cached buffer.
     */
    final static Object sLock = new Object();
    /**
     * The single cached scratch buffer; it is null while a caller holds it.
     */
    static char[] sTemp = null;

    /**
     * 返回实际宽度
     */
    public static int getWidth(Layout layout) {
        if (layout == null) {
            return 0;
        }
        // The width is the rightmost line edge truncated to int, so a layout with no lines gives
        // 0.
        int maxWidth = 0;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            maxWidth = Math.max(maxWidth, (int) layout.getLineRight(i));
        }
        return maxWidth;
    }

    /**
     * 根据布局信息调整新坐标位置
     * @param layout 文本布局信息，有了layout信息才能确定文本相应的坐标
     * @param textAlign 布局信息中的textAlign
     * @param vAlign 布局信息中的textVAlign
     * @param boxWidth 设置的控件宽度
     * @param boxHeight 设置的控件高度
     * @param padding 控件的padding
     * @return 返回文本应该绘制的位置坐标
     */
    public static float[] calculateTranslation(Layout layout, int textAlign, int vAlign, float boxWidth,
                                               float boxHeight, int[] padding) {
        // Index 0 is x and index 1 is y, and padding is read as left, top, right, bottom. Example:
        // boxWidth 100, textWidth 40 and left padding 5 with CENTER_HORIZONTAL gives x = 30, while
        // RIGHT with right padding 5 gives x = 55.
        float[] newTranslation = new float[2];
        int textWidth = getWidth(layout);
        switch (textAlign) {
            case Gravity.LEFT:
                newTranslation[0] = padding[0];
                break;
            case Gravity.CENTER_HORIZONTAL:
                // When the text does not fit beside the left padding, centering is dropped and x
                // becomes 0.
                if (boxWidth > textWidth + padding[0]) {
                    newTranslation[0] = (boxWidth - textWidth) / 2f;
                } else {
                    newTranslation[0] = 0;
                }
                break;
            case Gravity.RIGHT:
            // Any gravity not listed above is placed like RIGHT.
            default:
                newTranslation[0] = boxWidth - textWidth - padding[2];
        }

        int textHeight = getHeight(layout);
        switch (vAlign) {
            case Gravity.TOP:
                newTranslation[1] = padding[1];
                break;
            case Gravity.CENTER_VERTICAL:
                newTranslation[1] = (boxHeight - textHeight) / 2f;
                break;
            case Gravity.BOTTOM:
                newTranslation[1] = boxHeight - textHeight - padding[3];
                break;
            // Any vertical gravity not listed above is placed like TOP.
            default:
                newTranslation[1] = padding[1];
        }

        return newTranslation;
    }

    public static int getHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }
        int bottomPadding = 0;
        // Below KitKat watch, for a StaticLayout, this computes the part of the last line's height
        // that comes from line spacing and removes it. Example: ascent -10, descent 4, spacing add
        // 2, multiplier 1 gives ex = 14, then 14 - 12 = 2, so 2 px are subtracted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (layout instanceof StaticLayout) {
                int lineHeight = layout.getLineAscent(layout.getLineCount() - 1);
                float ex = layout.getLineDescent(layout.getLineCount() - 1) - lineHeight;
                ex -= (ex - layout.getSpacingAdd()) / layout.getSpacingMultiplier();
                // Rounds half away from zero, so 2.5 becomes 3 and -2.5 becomes -3.
                bottomPadding = ex >= 0.0f ? (int) (ex + 0.5) : -(int) (-ex + 0.5);
            }
        }
        return layout.getHeight() - bottomPadding;
    }

    /**
     * Returns font metrics whose width is desired rounded up when the text fits a BoringLayout,
     * else null. Any of the following rule the text out: a line feed, tab or surrogate; a
     * character in the named RTL, Arabic, embedding or isolate ranges; a right-to-left mark; a
     * chunk that FIRSTSTRONG_LTR finds RTL; or any ParagraphStyle span.
     */
    public static BoringLayout.Metrics isBoring(CharSequence text, TextPaint paint, float desired) {
        TextDirectionHeuristic textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        boolean boring = true;
        int len = text.length();
        int LINE_FEED = 10;
        int TAB = 9;
        int FIRST_RTL = 0x0590;
        int LAST_RTL = 0x08ff;
        char RIGHT_TO_LEFT_MARK = 0x200f;
        int LEFT_TO_RIGHT_EMBEDDING = 0x202A;
        int RIGHT_TO_LEFT_OVERRIDE = 0x202E;
        int LEFT_TO_RIGHT_ISOLATE = 0x2066;
        int POP_DIRECTIONAL_ISOLATE = 0x2069;
        int FIRST_HIGH_SURROGATE = 0xD800;
        int LAST_LOW_SURROGATE = 0xDFFF;
        int FIRST_ARABIC_PRESENTATION_FORMS_A = 0xFB1D;
        int LAST_ARABIC_PRESENTATION_FORMS_A = 0xFDFF;
        int FIRST_ARABIC_PRESENTATION_FORMS_B = 0xFE70;
        int LAST_ARABIC_PRESENTATION_FORMS_B = 0xFEFE;

        char[] temp = obtain(500);
        check:
        {
            // Reads the text in 500-char chunks to match the buffer from obtain(500), and j clamps
            // the last chunk. For example, len 1200 reads 0-500, 500-1000 and 1000-1200.
            for (int i = 0; i < len; i += 500) {
                final int j = i + 500 > len ? len : i + 500;

                TextUtils.getChars(text, i, j, temp, 0);

                int n = j - i;

                for (int a = 0; a < n; a++) {
                    final char c = temp[a];

                    if (c == LINE_FEED || c == TAB ||
                            (c >= FIRST_RTL && c <= LAST_RTL) ||
                            (c >= FIRST_HIGH_SURROGATE && c <= LAST_LOW_SURROGATE) ||
                            (c >= FIRST_ARABIC_PRESENTATION_FORMS_A &&
                                    c <= LAST_ARABIC_PRESENTATION_FORMS_A) ||
                            (c >= FIRST_ARABIC_PRESENTATION_FORMS_B &&
                                    c <= LAST_ARABIC_PRESENTATION_FORMS_B) ||
                            (c >= LEFT_TO_RIGHT_EMBEDDING && c <= RIGHT_TO_LEFT_OVERRIDE) ||
                            (c >= LEFT_TO_RIGHT_ISOLATE && c <= POP_DIRECTIONAL_ISOLATE) ||
                            c==RIGHT_TO_LEFT_MARK) {
                        boring = false;
                        // The labeled break leaves both loops at the first disqualifying char, so
                        // the recycle below still runs.
                        break check;
                    }
                }

                if (textDir != null && textDir.isRtl(temp, 0, n)) {
                    boring = false;
                    break check;
                }
            }
        }

        // Runs on every path, so the buffer always goes back to the shared slot.
        recycle(temp);

        // Paragraph spans are checked only when every char passed, because the span lookup is
        // skipped once boring is false.
        if (boring && text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            Object[] styles = sp.getSpans(0, len, ParagraphStyle.class);
            if (styles.length > 0) {
                boring = false;
            }
        }

        if (boring) {
            BoringLayout.Metrics metrics = new BoringLayout.Metrics();
            paint.getFontMetricsInt(metrics);
            // The width is the caller's measured width rounded up, so 87.2 becomes 88.
            metrics.width = (int) Math.ceil(desired);

            return metrics;
        }

        return null;
    }

    /**
     * Takes the cached buffer and empties the slot so no two callers share it. A missing or
     * shorter buffer is replaced by a new one of exactly len chars.
     */
    static char[] obtain(int len) {
        char[] buf;

        synchronized(sLock) {
            buf = sTemp;
            sTemp = null;
        }

        if (buf == null || buf.length < len) {
            buf = new char[len];
        }

        return buf;
    }

    static void recycle(char[] temp) {
        // Buffers over 1000 chars are not cached. A later recycle overwrites whatever an earlier
        // one stored.
        if (temp.length > 1000)
            return;

        synchronized(sLock) {
            sTemp = temp;
        }
    }

    /**
     * All three values are divided by density, so a width of 300 px at density 3 gives 100.
     */
    public static float[] measureResult(float width, int height, int lines, float density) {
        return new float[]{width / density, height * 1f / density, lines * 1f / density};
    }



}
