package com.lorrezo.android.mist.flex.node.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.text.TextDirectionHeuristicCompat;

/**
 * Builds the StaticLayouts of text nodes: with a line limit (ellipsized at the end) or without.
 */
public class StaticLayoutHelper {

    public static StaticLayout make(CharSequence source, int start, int end, TextPaint paint, int width,
                                    Layout.Alignment align, float spacingMult, float spacingAdd,
                                    boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsisWidth,
                                    int maxLines, TextDirectionHeuristicCompat textDir) {
        // When LayoutCompat gives null, the platform builder below is used, without the text
        // direction.
        StaticLayout layout = LayoutCompat.createStatic(source, start, end, paint, width, align, textDir,
                spacingMult, spacingAdd, includePad, ellipsize, ellipsisWidth, maxLines);
        if (layout != null) {
            return layout;
        }
        // The builder rejects a negative width, hence the clamp to 0; setLineSpacing takes add
        // before mult, the reverse of this method's parameters.
        return StaticLayout.Builder.obtain(source, start, end, paint, Math.max(width, 0))
                .setAlignment(align)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setEllipsizedWidth(ellipsisWidth)
                .setMaxLines(maxLines)
                .build();
    }

    public static StaticLayout getStaticLayoutNoMaxLines(CharSequence source, int start, int end, TextPaint paint,
                                                         int width, Layout.Alignment align, float spacingMult,
                                                         float spacingAdd, boolean includePad,
                                                         TextUtils.TruncateAt ellipsize, int ellipsisWidth) {
        // Always uses the platform builder, never LayoutCompat, and sets no line limit or text
        // direction.
        return StaticLayout.Builder.obtain(source, start, end, paint, Math.max(width, 0))
                .setAlignment(align)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setEllipsizedWidth(ellipsisWidth)
                .build();
    }
}
