/*
 * Packs one DisplayFlexNode's layout attributes into an int array and a float array and hands both
 * to its native flex node in a single call. post takes a FlexNodeProps buffer from a shared pool,
 * or creates one if the pool is empty. It fills int slot i from getIntAttribute and float slot i
 * from getFloatAttribute, calls nativeSetupFlexNodeOpt, and then puts the buffer back in the pool.
 * The int slots carry each dimension's type code plus flags and enum values. The float slots carry
 * the matching numeric values, and slots 17 and 18 hold flexGrow and flexShrink. getInstance
 * lazily creates the single shared instance.
 */
package com.lorrezo.android.mist.flex.node;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FlexNodeOperator {

    /**
     * Keys are array indexes used by both getters. For a dimension key, the int slot gets the
     * dimension's type and the float slot gets its value.
     */
    private static final int FLEX_BASIS_KEY = 0;

    private static final int SIZE_WIDTH_KEY = 1;

    private static final int SIZE_HEIGHT_KEY = 2;

    private static final int MIN_SIZE_WIDTH_KEY = 3;

    private static final int MIN_SIZE_HEIGHT_KEY = 4;

    private static final int MAX_SIZE_WIDTH_KEY = 5;

    private static final int MAX_SIZE_HEIGHT_KEY = 6;

    /**
     * Margin keys 7-10 and padding keys 11-14 run start, end, top, bottom. The getters subtract
     * the first key to index the node's array, so MARGIN_TOP_KEY gives 9 - 7 = margin[2].
     */
    private static final int MARGIN_START_KEY = 7;

    private static final int MARGIN_END_KEY = 8;

    private static final int MARGIN_TOP_KEY = 9;

    private static final int MARGIN_BOTTOM_KEY = 10;

    private static final int PADDING_START_KEY = 11;

    private static final int PADDING_END_KEY = 12;

    private static final int PADDING_TOP_KEY = 13;

    private static final int PADDING_BOTTOM_KEY = 14;

    private static final int SPACING_KEY = 15;

    private static final int LINE_SPACING_KEY = 16;

    /**
     * Int slot 17 holds the fixed flag, while float slot 17 carries flexGrow. Slot 18 likewise
     * holds wrap and flexShrink.
     */
    private static final int FIXED_KEY = 17;

    private static final int WRAP_KEY = 18;

    private static final int DIRECTION_KEY = 19;

    private static final int JUSTIFY_CONTENT_KEY = 23;

    private static final int LINES_KEY = 24;

    private static final int ITEMS_PER_LINE_KEY = 25;

    private static final int CHILD_COUNT_KEY = 26;

    private static final int INT_ATTR_COUNT = 27;
    private static final int FIXED_FLAG_KEY = 17;
    private static final int WRAP_FLAG_KEY = 18;
    private static final int DIRECTION_FLAG_KEY = 19;
    /**
     * The alignment keys fill int slots 20-22, between DIRECTION_KEY and JUSTIFY_CONTENT_KEY. They
     * have no float case, so those float indexes would get 0.
     */
    private static final int ALIGN_ITEMS_KEY = 20;
    private static final int ALIGN_SELF_KEY = 21;
    private static final int ALIGN_CONTENT_KEY = 22;

    /**
     * Volatile, so that the double-checked creation in getInstance publishes a fully constructed
     * object.
     */
    private static volatile FlexNodeOperator instance = null;
    /**
     * Guards both singleton creation and taking a buffer from the pool.
     */
    private static final Object lock = new Object();
    /**
     * Reusable buffers: post removes one from the head and appends it back after the native call,
     * so repeated posts reuse arrays instead of allocating.
     */
    private List<FlexNodeProps> pendingProps = Collections.synchronizedList(new LinkedList<>());

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    static FlexNodeOperator getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FlexNodeOperator();
                }
            }
        }
        return instance;
    }

    /**
     * Every slot of the buffer is overwritten before the native call, so values left in a reused
     * buffer by an earlier node never reach the native side.
     */
    public void post(DisplayFlexNode node) {
        FlexNodeProps props = null;
        synchronized (lock) {
            // The size check and the removal share one lock, so two callers cannot both see a
            // single buffer and race to remove it.
            if (pendingProps.size() > 0) {
                props = pendingProps.remove(0);
            }
        }

        // The pool grows only when posts overlap: each new buffer joins the pool after its first
        // use.
        if (props == null) {
            props = new FlexNodeProps();
        }

        for (int i = 0; i < INT_ATTR_COUNT; i++) {
            props.int_arr[i] = getIntAttribute(i, node);
        }

        // The 19 float slots cover keys 0..18; there is no float value past WRAP_KEY.
        for (int i = 0; i < 19; i++) {
            props.float_arr[i] = getFloatAttribute(i, node);
        }

        DisplayFlexNode.nativeSetupFlexNodeOpt(node.nativeFlexNode, props.int_arr, props.float_arr);

        // The buffer returns to the pool only after the native call returns, so another post
        // cannot take and refill these arrays during the call.
        pendingProps.add(props);
    }

    /**
     * For dimensions, returns the type of the node's entry, or a fallback when the entry is null.
     * The fallback is 3 for size, 0 for max size, and 1 for min size, margin, padding and spacing.
     * flexBasis is read without a null check, so it must be set before post.
     */
    private int getIntAttribute(int key, DisplayFlexNode node) {
        switch (key) {
            case FLEX_BASIS_KEY:
                return node.flexBasis.type;
            case SIZE_WIDTH_KEY:
            case SIZE_HEIGHT_KEY:
                // Width and height share one case; for example, SIZE_HEIGHT_KEY gives 2 - 1 =
                // size[1].
                return node.size[key - SIZE_WIDTH_KEY] != null ? node.size[key - SIZE_WIDTH_KEY].type : 3;
            case MIN_SIZE_WIDTH_KEY:
            case MIN_SIZE_HEIGHT_KEY:
                return node.minSize[key - MIN_SIZE_WIDTH_KEY] != null ? node.minSize[key - MIN_SIZE_WIDTH_KEY].type : 1;
            case MAX_SIZE_WIDTH_KEY:
            case MAX_SIZE_HEIGHT_KEY:
                return node.maxSize[key - MAX_SIZE_WIDTH_KEY] != null ? node.maxSize[key - MAX_SIZE_WIDTH_KEY].type : 0;
            case MARGIN_START_KEY:
            case MARGIN_END_KEY:
            case MARGIN_TOP_KEY:
            case MARGIN_BOTTOM_KEY:
                return node.margin[key - MARGIN_START_KEY] != null ? node.margin[key - MARGIN_START_KEY].type : 1;
            case PADDING_START_KEY:
            case PADDING_END_KEY:
            case PADDING_TOP_KEY:
            case PADDING_BOTTOM_KEY:
                return node.padding[key - PADDING_START_KEY] != null ? node.padding[key - PADDING_START_KEY].type : 1;
            case SPACING_KEY:
                return node.spacing != null ? node.spacing.type : 1;
            case LINE_SPACING_KEY:
                return node.lineSpacing != null ? node.lineSpacing.type : 1;
            case FIXED_KEY:
                return node.fixed ? 1 : 0;
            case WRAP_KEY:
                return node.wrap;
            case DIRECTION_KEY:
                return node.direction;
            case JUSTIFY_CONTENT_KEY:
                return node.justifyContent;
            case LINES_KEY:
                return node.lines;
            case ITEMS_PER_LINE_KEY:
                return node.itemsPerLine;
            case CHILD_COUNT_KEY:
                // The child count is read when post runs, so later child changes need another
                // post.
                return node.getChildCount();
            case ALIGN_ITEMS_KEY:
                return node.alignItems;
            case ALIGN_SELF_KEY:
                return node.alignSelf;
            case ALIGN_CONTENT_KEY:
                return node.alignContent;
            // Keys that no case handles give 0.
            default:
                return 0;
        }
    }

    /**
     * Returns the numeric part of the dimension matching the key. A null entry gives NaN for size
     * and max size, and 0 for min size, margin, padding and spacing.
     */
    private float getFloatAttribute(int key, DisplayFlexNode node) {
        switch (key) {
            case FLEX_BASIS_KEY:
                return node.flexBasis.value;
            case SIZE_WIDTH_KEY:
            case SIZE_HEIGHT_KEY:
                return node.size[key - SIZE_WIDTH_KEY] != null ? node.size[key - SIZE_WIDTH_KEY].value : Float.NaN;
            case MIN_SIZE_WIDTH_KEY:
            case MIN_SIZE_HEIGHT_KEY:
                return node.minSize[key - MIN_SIZE_WIDTH_KEY] != null ? node.minSize[key - MIN_SIZE_WIDTH_KEY].value : 0;
            case MAX_SIZE_WIDTH_KEY:
            case MAX_SIZE_HEIGHT_KEY:
                return node.maxSize[key - MAX_SIZE_WIDTH_KEY] != null ? node.maxSize[key - MAX_SIZE_WIDTH_KEY].value : Float.NaN;
            case MARGIN_START_KEY:
            case MARGIN_END_KEY:
            case MARGIN_TOP_KEY:
            case MARGIN_BOTTOM_KEY:
                return node.margin[key - MARGIN_START_KEY] != null ? node.margin[key - MARGIN_START_KEY].value : 0;
            case PADDING_START_KEY:
            case PADDING_END_KEY:
            case PADDING_TOP_KEY:
            case PADDING_BOTTOM_KEY:
                return node.padding[key - PADDING_START_KEY] != null ? node.padding[key - PADDING_START_KEY].value : 0;
            case SPACING_KEY:
                return node.spacing != null ? node.spacing.value : 0;
            case LINE_SPACING_KEY:
                return node.lineSpacing != null ? node.lineSpacing.value : 0;
            // The fixed and wrap keys are reused here to carry the grow and shrink factors in
            // float slots 17 and 18.
            case FIXED_KEY:
                return node.flexGrow;
            case WRAP_KEY:
                return node.flexShrink;
            default:
                return 0;
        }
    }

    /**
     * A pair of arrays whose lengths match the loop bounds in post.
     */
    private static class FlexNodeProps {
        final int[] int_arr = new int[INT_ATTR_COUNT];

        final float[] float_arr = new float[19];
    }
}
