package com.lorrezo.android.mist.flex.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flex layout behind DisplayFlexNode's native methods: it keeps the nodes by handle with their
 * children and lays a tree out from the Java mirror's style fields (direction, justify, align,
 * grow/shrink/basis, sizes with min/max, margins, paddings, borders, spacing, fixed), measuring
 * leaves through DisplayFlexNode.measure. Results are in dp, positions relative to the parent's
 * box: {x, y, width, height, margin[4], visible, lines, line}.
 */
public final class FlexLayoutEngine {

    /**
     * w and h stay NaN until laid out. x and y are relative to the parent's box. Margins are
     * ordered left, top, right, bottom.
     */
    static final class Box {
        final DisplayFlexNode node;
        final boolean leaf;
        final List<Long> children = new ArrayList<>();
        float x, y, w = Float.NaN, h = Float.NaN;
        final float[] margin = new float[4];
        boolean laidOut;

        Box(DisplayFlexNode node, boolean leaf) {
            this.node = node;
            this.leaf = leaf;
        }
    }

    /**
     * One table for all trees; every public entry point is synchronized on the class.
     */
    private static final Map<Long, Box> sBoxes = new HashMap<>();
    /**
     * Handles start at 1 and only grow, so 0 is never valid and a freed handle is never handed out
     * again.
     */
    private static long sNextHandle = 1;

    private FlexLayoutEngine() {
    }

    public static synchronized long create(DisplayFlexNode node, boolean leaf) {
        long handle = sNextHandle++;
        sBoxes.put(handle, new Box(node, leaf));
        return handle;
    }

    /**
     * Replaces the whole list, and null clears it. Handles are not checked; missing ones are
     * skipped at layout.
     */
    public static synchronized void setChildren(long handle, long[] children) {
        Box box = sBoxes.get(handle);
        if (box == null) {
            return;
        }
        box.children.clear();
        if (children != null) {
            for (long child : children) {
                box.children.add(child);
            }
        }
    }

    /**
     * Any index outside 0..size-1 appends, so -1 and size both add at the end.
     */
    public static synchronized void addChild(long parent, long child, int index) {
        Box box = sBoxes.get(parent);
        if (box == null) {
            return;
        }
        if (index >= 0 && index < box.children.size()) {
            box.children.add(index, child);
        } else {
            box.children.add(child);
        }
    }

    public static synchronized void removeChild(long parent, long child) {
        Box box = sBoxes.get(parent);
        if (box != null) {
            // Long.valueOf selects remove(Object), removing the first equal handle rather than an
            // index.
            box.children.remove(Long.valueOf(child));
        }
    }

    public static synchronized void removeChildAt(long parent, int index) {
        Box box = sBoxes.get(parent);
        if (box != null && index >= 0 && index < box.children.size()) {
            box.children.remove(index);
        }
    }

    /**
     * Only this box goes. Its parent still lists the handle and its children keep their entries
     * until they are freed too.
     */
    public static synchronized void free(long handle) {
        sBoxes.remove(handle);
    }

    public static synchronized float[] result(long handle) {
        Box box = sBoxes.get(handle);
        if (box == null) {
            return null;
        }
        // Null for an unknown handle. w and h are NaN if no layout has reached the box yet.
        return new float[]{box.x, box.y, box.w, box.h, box.margin[0], box.margin[1], box.margin[2],
                box.margin[3], box.laidOut ? 1 : 0, 1, 0};
    }

    /**
     * Lays the tree out in a viewport of width x height dp (NaN: unbounded).
     */
    public static synchronized void layout(long handle, float width, float height, float density) {
        Box root = sBoxes.get(handle);
        if (root == null) {
            return;
        }
        // Margins come first because the width fallback below subtracts them.
        resolveMargins(root, width, density);
        float w = resolveSize(root.node.size[0], width, density);
        float h = resolveSize(root.node.size[1], height, density);
        // A root with no width fills the viewport less its side margins: width 360 with margins 16
        // and 16 gives 328. Height is never filled this way.
        if (Float.isNaN(w) && !Float.isNaN(width)) {
            w = width - root.margin[0] - root.margin[2];
        }
        layoutBox(root, w, h, width, height, density);
        // layoutBox places only children, so the root's own offset is set here.
        root.x = root.margin[0];
        root.y = root.margin[1];
    }

    // ---- algorithm ----

    static boolean isRow(int direction) {
        return direction == DisplayFlexNode.DIRECTION_HORIZONTAL
                || direction == DisplayFlexNode.DIRECTION_HORIZONTAL_REVERSE;
    }

    /**
     * DEFAULT is already dp and PX is divided by density, so 48px at density 3 is 16dp. A percent
     * of a NaN base is NaN.
     */
    static float resolve(FlexDimension d, float base, float density) {
        if (d == null) {
            return Float.NaN;
        }
        switch (d.type) {
            case FlexDimension.TYPE_DEFAULT:
                return d.value;
            case FlexDimension.TYPE_PX:
                return d.value / density;
            case FlexDimension.TYPE_PERCENT:
                return Float.isNaN(base) ? Float.NaN : base * d.value / 100f;
            default:
                return Float.NaN;
        }
    }

    /**
     * An infinite result counts as unset, falling back to content sizing.
     */
    static float resolveSize(FlexDimension d, float base, float density) {
        float v = resolve(d, base, density);
        return Float.isInfinite(v) ? Float.NaN : v;
    }

    /**
     * A missing array or slot, NaN or infinity all give 0, so edges always add as plain numbers.
     */
    static float edge(FlexDimension[] dims, int i, float base, float density) {
        if (dims == null || dims[i] == null) {
            return 0;
        }
        float v = resolve(dims[i], base, density);
        return Float.isNaN(v) || Float.isInfinite(v) ? 0 : v;
    }

    static void resolveMargins(Box box, float parentWidth, float density) {
        for (int i = 0; i < 4; i++) {
            box.margin[i] = edge(box.node.margin, i, parentWidth, density);
        }
    }

    /**
     * max is applied before min, so min wins when they cross: v 100, max 60, min 80 gives 80. NaN
     * passes through unclamped.
     */
    static float clamp(float v, FlexDimension min, FlexDimension max, float base, float density) {
        if (Float.isNaN(v)) {
            return v;
        }
        float lo = resolveSize(min, base, density);
        float hi = resolveSize(max, base, density);
        if (!Float.isNaN(hi) && v > hi) {
            v = hi;
        }
        if (!Float.isNaN(lo) && v < lo) {
            v = lo;
        }
        return v;
    }

    private static List<Box> childBoxes(Box box) {
        List<Box> result = new ArrayList<>();
        for (Long handle : box.children) {
            Box child = sBoxes.get(handle);
            if (child != null) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Lays out box with its width/height (NaN = from content); parentW/H are the bases of
     * percentages.
     */
    static void layoutBox(Box box, float w, float h, float parentW, float parentH, float density) {
        DisplayFlexNode n = box.node;
        // Clamped first so that a given size already respects min and max.
        w = clamp(w, n.minSize[0], n.maxSize[0], parentW, density);
        h = clamp(h, n.minSize[1], n.maxSize[1], parentH, density);
        // Padding and border both shrink the content box. All four edges take percentages of
        // parentW, the vertical ones too.
        float padL = edge(n.padding, 0, parentW, density) + edge(n.border, 0, parentW, density);
        float padT = edge(n.padding, 1, parentW, density) + edge(n.border, 1, parentW, density);
        float padR = edge(n.padding, 2, parentW, density) + edge(n.border, 2, parentW, density);
        float padB = edge(n.padding, 3, parentW, density) + edge(n.border, 3, parentW, density);
        List<Box> children = childBoxes(box);
        box.laidOut = true;

        if (children.isEmpty()) {
            if (Float.isNaN(w) || Float.isNaN(h)) {
                // Only open dimensions need measuring; a known one is passed as its content size
                // less padding.
                float[] measured = n.measure(Float.isNaN(w) ? Float.NaN : w - padL - padR,
                        Float.isNaN(h) ? Float.NaN : h - padT - padB);
                // A missing, short or NaN result counts as 0, leaving the box padding-sized.
                float mw = measured != null && measured.length > 0 && !Float.isNaN(measured[0]) ? measured[0] : 0;
                float mh = measured != null && measured.length > 1 && !Float.isNaN(measured[1]) ? measured[1] : 0;
                if (Float.isNaN(w)) {
                    w = clamp(mw + padL + padR, n.minSize[0], n.maxSize[0], parentW, density);
                }
                if (Float.isNaN(h)) {
                    h = clamp(mh + padT + padB, n.minSize[1], n.maxSize[1], parentH, density);
                }
            }
            box.w = w;
            box.h = h;
            return;
        }

        boolean row = isRow(n.direction);
        boolean reverse = n.direction == DisplayFlexNode.DIRECTION_HORIZONTAL_REVERSE
                || n.direction == DisplayFlexNode.DIRECTION_VERTICAL_REVERSE;
        float innerW = Float.isNaN(w) ? Float.NaN : w - padL - padR;
        float innerH = Float.isNaN(h) ? Float.NaN : h - padT - padB;
        float innerMain = row ? innerW : innerH;
        float innerCross = row ? innerH : innerW;
        // Resolved against the inner main size; a negative spacing becomes 0.
        float spacing = n.spacing != null ? Math.max(0, edgeOf(n.spacing, innerMain, density)) : 0;

        List<Box> flow = new ArrayList<>();
        List<Box> fixed = new ArrayList<>();
        for (Box child : children) {
            // Child margins take the inner width as the percent base on both axes.
            resolveMargins(child, innerW, density);
            (child.node.fixed ? fixed : flow).add(child);
        }

        // base main sizes
        float[] base = new float[flow.size()];
        float used = 0;
        for (int i = 0; i < flow.size(); i++) {
            Box c = flow.get(i);
            DisplayFlexNode cn = c.node;
            // Base main size comes from flexBasis, then the main-axis size, then a content layout
            // with only the cross size known.
            float b = resolveSize(cn.flexBasis, innerMain, density);
            if (Float.isNaN(b)) {
                b = resolveSize(cn.size[row ? 0 : 1], innerMain, density);
            }
            if (Float.isNaN(b)) {
                float cw = row ? Float.NaN : crossFor(c, innerW, true, density);
                float ch = row ? crossFor(c, innerH, false, density) : Float.NaN;
                // This pre-layout writes w and h on the child; the pass below lays it out again at
                // its flexed size.
                layoutBox(c, cw, ch, innerW, innerH, density);
                b = row ? c.w : c.h;
            }
            base[i] = b;
            used += b + (row ? c.margin[0] + c.margin[2] : c.margin[1] + c.margin[3]);
        }
        // n items have n-1 gaps; with 0 or 1 items there are none.
        used += spacing * Math.max(0, flow.size() - 1);

        // Wrapping needs a known main size, an overflow and at least two items. Otherwise
        // everything stays on one line and shrinks.
        if (n.wrap != DisplayFlexNode.FLEX_NO_WRAP && !Float.isNaN(innerMain) && used > innerMain && flow.size() > 1) {
            layoutLines(box, flow, fixed, base, row, w, h, padL, padT, padR, padB, innerW, innerH, spacing,
                    parentW, parentH, density);
            return;
        }

        // grow / shrink
        if (!Float.isNaN(innerMain)) {
            float free = innerMain - used;
            float total = 0;
            for (Box c : flow) {
                total += free > 0 ? c.node.flexGrow : c.node.flexShrink * 1f;
            }
            // Shares are in proportion to the factors alone, not the bases: free 90 with grow 1
            // and 2 adds 30 and 60. A total of 0 leaves bases unchanged.
            if (total > 0 && free != 0) {
                for (int i = 0; i < flow.size(); i++) {
                    Box c = flow.get(i);
                    float factor = free > 0 ? c.node.flexGrow : c.node.flexShrink;
                    // Shrinking never takes a size below 0.
                    base[i] = Math.max(0, base[i] + free * factor / total);
                }
            }
        }

        // final sizes, cross sizes
        float mainSum = 0;
        float crossMax = 0;
        for (int i = 0; i < flow.size(); i++) {
            Box c = flow.get(i);
            float cross = crossFor(c, innerCross, !row, density);
            int align = c.node.alignSelf != DisplayFlexNode.ALIGN_INHERIT ? c.node.alignSelf : n.alignItems;
            // Stretch fills the inner cross less the child's cross margins, only when the child
            // has no cross size. alignSelf overrides alignItems unless it is ALIGN_INHERIT.
            if (Float.isNaN(cross) && align == DisplayFlexNode.ALIGN_STRETCH && !Float.isNaN(innerCross)) {
                cross = innerCross - (row ? c.margin[1] + c.margin[3] : c.margin[0] + c.margin[2]);
            }
            if (row) {
                layoutBox(c, base[i], cross, innerW, innerH, density);
            } else {
                layoutBox(c, cross, base[i], innerW, innerH, density);
            }
            // Uses the sizes as clamped by layoutBox, which can differ from base.
            mainSum += (row ? c.w + c.margin[0] + c.margin[2] : c.h + c.margin[1] + c.margin[3]);
            crossMax = Math.max(crossMax, row ? c.h + c.margin[1] + c.margin[3] : c.w + c.margin[0] + c.margin[2]);
        }
        mainSum += spacing * Math.max(0, flow.size() - 1);

        // Open sizes come from content only after the children are sized. Inner sizes are then
        // recomputed so that justify and align use them.
        if (Float.isNaN(w)) {
            w = clamp((row ? mainSum : crossMax) + padL + padR, n.minSize[0], n.maxSize[0], parentW, density);
            innerW = w - padL - padR;
        }
        if (Float.isNaN(h)) {
            h = clamp((row ? crossMax : mainSum) + padT + padB, n.minSize[1], n.maxSize[1], parentH, density);
            innerH = h - padT - padB;
        }
        innerMain = row ? innerW : innerH;
        innerCross = row ? innerH : innerW;

        // justify
        float remaining = innerMain - mainSum;
        float pos = 0;
        float gap = spacing;
        switch (n.justifyContent) {
            case DisplayFlexNode.ALIGN_CENTER:
                pos = remaining / 2;
                break;
            case DisplayFlexNode.ALIGN_END:
                pos = remaining;
                break;
            case DisplayFlexNode.ALIGN_SPACE_BETWEEN:
                if (flow.size() > 1 && remaining > 0) {
                    // remaining 60 over 4 items adds 20 to each gap.
                    gap += remaining / (flow.size() - 1);
                }
                break;
            case DisplayFlexNode.ALIGN_SPACE_AROUND:
                if (!flow.isEmpty() && remaining > 0) {
                    // Half a share before the first item and a full share between items: 60 over 3
                    // items starts at 10 and adds 20 per gap.
                    float each = remaining / flow.size();
                    pos = each / 2;
                    gap += each;
                }
                break;
            default:
                break;
        }
        for (int k = 0; k < flow.size(); k++) {
            // Reverse only changes the order; items still pack from the main start.
            Box c = flow.get(reverse ? flow.size() - 1 - k : k);
            int align = c.node.alignSelf != DisplayFlexNode.ALIGN_INHERIT ? c.node.alignSelf : n.alignItems;
            float size = row ? c.w : c.h;
            float mStart = row ? c.margin[0] : c.margin[1];
            float mEnd = row ? c.margin[2] : c.margin[3];
            float cSize = row ? c.h : c.w;
            float cmStart = row ? c.margin[1] : c.margin[0];
            float cmEnd = row ? c.margin[3] : c.margin[2];
            float crossPos;
            switch (align) {
                case DisplayFlexNode.ALIGN_CENTER:
                    // Centers the margin box: inner 100, child 40, margins 10 and 0 gives 35.
                    crossPos = (innerCross - cSize - cmStart - cmEnd) / 2 + cmStart;
                    break;
                case DisplayFlexNode.ALIGN_END:
                    crossPos = innerCross - cSize - cmEnd;
                    break;
                default:
                    // Start, stretch and any other value sit at the start margin.
                    crossPos = cmStart;
                    break;
            }
            float mainPos = pos + mStart;
            if (row) {
                // padL and padT include the border as well as the padding.
                c.x = padL + mainPos;
                c.y = padT + crossPos;
            } else {
                c.x = padL + crossPos;
                c.y = padT + mainPos;
            }
            pos += mStart + size + mEnd + gap;
        }

        // fixed children: placed by their margins inside the padding box
        for (Box c : fixed) {
            // Fixed children take no room from the flow and do not count toward the parent's
            // content size.
            float cw = resolveSize(c.node.size[0], innerW, density);
            float ch = resolveSize(c.node.size[1], innerH, density);
            layoutBox(c, cw, ch, innerW, innerH, density);
            // Only the left and top margins place them; the right and bottom margins play no part.
            c.x = padL + c.margin[0];
            c.y = padT + c.margin[1];
        }
        box.w = w;
        box.h = h;
    }

    /**
     * Wrapped children: lines filled along the main axis, each line as tall as its tallest child,
     * lines stacked with the line spacing (reversed for wrap-reverse).
     */
    private static void layoutLines(Box box, List<Box> flow, List<Box> fixed, float[] base, boolean row,
                                    float w, float h, float padL, float padT, float padR, float padB,
                                    float innerW, float innerH, float spacing, float parentW, float parentH,
                                    float density) {
        DisplayFlexNode n = box.node;
        float innerMain = row ? innerW : innerH;
        float lineSpacing = n.lineSpacing != null ? Math.max(0, edgeOf(n.lineSpacing, innerMain, density)) : 0;
        List<List<Integer>> lines = new ArrayList<>();
        List<Integer> current = new ArrayList<>();
        float lineUsed = 0;
        for (int i = 0; i < flow.size(); i++) {
            Box c = flow.get(i);
            float size = base[i] + (row ? c.margin[0] + c.margin[2] : c.margin[1] + c.margin[3]);
            // A line breaks when the next gap and item would overflow. The first item of a line
            // always stays, even if it is wider than the line.
            if (!current.isEmpty() && lineUsed + spacing + size > innerMain) {
                lines.add(current);
                current = new ArrayList<>();
                lineUsed = 0;
            }
            lineUsed += (current.isEmpty() ? 0 : spacing) + size;
            current.add(i);
        }
        lines.add(current);

        float crossPos = 0;
        float[] lineCross = new float[lines.size()];
        for (int l = 0; l < lines.size(); l++) {
            for (int i : lines.get(l)) {
                Box c = flow.get(i);
                // Wrapped items keep their base sizes: no grow, shrink or stretch.
                float cross = crossFor(c, row ? innerH : innerW, !row, density);
                if (row) {
                    layoutBox(c, base[i], cross, innerW, innerH, density);
                } else {
                    layoutBox(c, cross, base[i], innerW, innerH, density);
                }
                lineCross[l] = Math.max(lineCross[l], row ? c.h + c.margin[1] + c.margin[3] : c.w + c.margin[0] + c.margin[2]);
            }
        }
        float crossTotal = 0;
        for (float lc : lineCross) {
            crossTotal += lc;
        }
        // lines always has at least one entry, so the count of gaps between lines is never
        // negative.
        crossTotal += lineSpacing * (lines.size() - 1);
        if (Float.isNaN(w)) {
            w = clamp((row ? innerMain : crossTotal) + padL + padR, n.minSize[0], n.maxSize[0], parentW, density);
        }
        if (Float.isNaN(h)) {
            h = clamp((row ? crossTotal : innerMain) + padT + padB, n.minSize[1], n.maxSize[1], parentH, density);
        }
        boolean reverseLines = n.wrap == DisplayFlexNode.FLEX_WRAP_REVERSE;
        boolean reverse = n.direction == DisplayFlexNode.DIRECTION_HORIZONTAL_REVERSE
                || n.direction == DisplayFlexNode.DIRECTION_VERTICAL_REVERSE;
        for (int k = 0; k < lines.size(); k++) {
            // Wrap-reverse stacks lines from the last one, still starting at the cross start.
            int l = reverseLines ? lines.size() - 1 - k : k;
            float mainPos = 0;
            List<Integer> line = lines.get(l);
            for (int j = 0; j < line.size(); j++) {
                // Reverse directions reverse the order of items within each line only.
                int i = line.get(reverse ? line.size() - 1 - j : j);
                Box c = flow.get(i);
                float mStart = row ? c.margin[0] : c.margin[1];
                float cmStart = row ? c.margin[1] : c.margin[0];
                if (row) {
                    // Items inside a line pack from the start with no justify, and sit at the
                    // line's cross start.
                    c.x = padL + mainPos + mStart;
                    c.y = padT + crossPos + cmStart;
                    mainPos += mStart + c.w + c.margin[2] + spacing;
                } else {
                    c.x = padL + crossPos + cmStart;
                    c.y = padT + mainPos + mStart;
                    mainPos += mStart + c.h + c.margin[3] + spacing;
                }
            }
            crossPos += lineCross[l] + lineSpacing;
        }
        for (Box c : fixed) {
            layoutBox(c, resolveSize(c.node.size[0], innerW, density), resolveSize(c.node.size[1], innerH, density),
                    innerW, innerH, density);
            c.x = padL + c.margin[0];
            c.y = padT + c.margin[1];
        }
        box.w = w;
        box.h = h;
    }

    /**
     * Same rule as edge for a single dimension: NaN or infinity gives 0.
     */
    private static float edgeOf(FlexDimension d, float base, float density) {
        float v = resolve(d, base, density);
        return Float.isNaN(v) || Float.isInfinite(v) ? 0 : v;
    }

    /**
     * width picks size[0], otherwise size[1]; NaN when unset.
     */
    private static float crossFor(Box c, float base, boolean width, float density) {
        return resolveSize(c.node.size[width ? 0 : 1], base, density);
    }
}
