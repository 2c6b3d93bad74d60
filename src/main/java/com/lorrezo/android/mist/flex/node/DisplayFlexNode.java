/*
 * Holds the Java side of a flex layout node whose layout is computed by a native library. The
 * constructor creates a native node bound to this object, and updateNativeNode hands the node to
 * FlexNodeOperator for posting. updateChildrenNativeNode passes the children's native handles.
 * layout() runs the native pass for a given size and density, and getLayoutResult then reads and
 * caches the computed numbers. measure and baseline delegate to an IMeasure when one is set, and
 * fillMultiValue turns number, string or Length style values into per-side dimension arrays.
 * Native memory is released by destroy() or at finalization, each of which zeroes the handle under
 * the object lock.
 */
package com.lorrezo.android.mist.flex.node;

import android.os.Build;

import com.lorrezo.android.mist.flex.bytecode.Length;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cloneable so that clone() can copy the style fields while giving the copy its own native node.
 */
public class DisplayFlexNode implements Cloneable {
    public static final boolean JNI_OK = true;
    static {
        // Loaded in a static initializer so the native methods are bound before any constructor
        // calls nativeCreateFlexNode.
        System.loadLibrary("flexlayout");
    }

    public boolean fixed = false;

    public int wrap = 0;

    public int direction = 0;

    /**
     * Defaults in terms of the ALIGN constants below: alignItems is ALIGN_STRETCH, alignSelf is
     * ALIGN_INHERIT, alignContent is ALIGN_STRETCH and justifyContent is ALIGN_START.
     */
    public int alignItems = 1;

    public int alignSelf = 0;

    public int alignContent = 1;
    public int justifyContent = 2;

    public FlexDimension flexBasis = FlexDimension.AUTO();

    public float flexGrow = 0;
    public float flexShrink = 1;

    /**
     * Indexed by WIDTH and HEIGHT.
     */
    public FlexDimension[] size = new FlexDimension[2];
    public FlexDimension[] minSize = new FlexDimension[2];
    public FlexDimension[] maxSize = new FlexDimension[2];

    /**
     * Indexed by LEFT, TOP, RIGHT and BOTTOM; the init methods replace these arrays with six-slot
     * versions.
     */
    public FlexDimension[] margin = new FlexDimension[4];
    public FlexDimension[] padding = new FlexDimension[4];

    public FlexDimension[] border = new FlexDimension[4];

    public FlexDimension spacing = null;

    public FlexDimension lineSpacing = null;

    public int itemsPerLine = 0;
    public int lines = 0;




    float[] resolvedMargin = new float[4];

    int calculatedAlignSelf = ALIGN_STRETCH;
    FlexDimension calculatedFlexBasis;
    float flexBaseSize;
    float ascender;
    DisplayFlexNode parentNode;
    /**
     * Created lazily by addChild, so null means no children; clone() also resets it to null.
     */
    private List<DisplayFlexNode> children;
    boolean shouldMeasure = false;
    private IMeasure measureImpl;
    /**
     * Cached by getLayoutResult and not cleared by layout(), so a later layout() call does not refresh
     * a result that was already read.
     */
    LayoutResult result = null;
    /**
     * Passed to LayoutResult only when the result is first built, so changing it afterwards does
     * not alter an already cached result.
     */
    public float[] layoutResultOffset = new float[]{0,0};
    /**
     * Handle to the native node; set to 0 by destroy() or finalize(), both of which read and write
     * it inside synchronized (this).
     */
    long nativeFlexNode;

    public native static long nativeCreateFlexNode(DisplayFlexNode jflexNode, boolean isLeaf);

    public native static void nativeSetupFlexNodeOpt(long flexNode, int[] ids, float[] data);

    public native static void nativeSetupFlexNodeChildren(long flexNode, long[] children);

    public native static void nativeAddChild(long parent, long child, int index);

    public native static void nativeRemoveChild(long parent, long child);

    public native static void nativeRemoveChildByIndex(long parent, int index);

    public native static void nativeLayoutFlexNode(long flexNode, float width, float height, float density);

    public native static void nativeReleaseJavaNodeRef(long node);

    public native static void nativeFreeFlexNode(long node);

    public native static float[] nativeGetLayoutResult(long node);

    /**
     * measure() and baseline() delegate here; without an implementation they return the given size
     * and 0 respectively.
     */
    public interface IMeasure {
        float[] onMeasure(float width, float height);

        float onBaseline(float width, float height);
    }




    /**
     * Shared by alignItems, alignSelf, alignContent and justifyContent; the values are not in
     * declaration order, since BASELINE is 7 while SPACE_BETWEEN and SPACE_AROUND take 5 and 6.
     */
    public static final int ALIGN_INHERIT = 0;


    public static final int ALIGN_STRETCH = 1;
    public static final int ALIGN_START = 2;
    public static final int ALIGN_CENTER = 3;
    public static final int ALIGN_END = 4;
    public static final int ALIGN_BASELINE = 7;

    public static final int ALIGN_SPACE_BETWEEN = 5;
    public static final int ALIGN_SPACE_AROUND = 6;


    public static final int FLEX_NO_WRAP = 0;
    public static final int FLEX_WRAP = 1;
    public static final int FLEX_WRAP_REVERSE = 2;

    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL = 1;
    public static final int DIRECTION_HORIZONTAL_REVERSE = 2;
    public static final int DIRECTION_VERTICAL_REVERSE = 3;

    /**
     * Side indices into four-side arrays. WIDTH and HEIGHT also serve as offsets in
     * fillSingleDirectionValue: WIDTH selects slots 0 and 2 (left, right), HEIGHT selects 1 and 3
     * (top, bottom).
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;

    public DisplayFlexNode(boolean shouldMeasure) {
        // The native node is created before shouldMeasure is stored, and the same flag is passed
        // as isLeaf.
        nativeFlexNode = nativeCreateFlexNode(this, shouldMeasure);
        this.shouldMeasure = shouldMeasure;
    }

    public void initMargin() {
        // The first four slots are zero sides; the two extra slots are UNDEFINED.
        margin = new FlexDimension[] {FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.UNDEFINED(), FlexDimension.UNDEFINED()};
    }

    public void initPadding() {
        padding = new FlexDimension[] {FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.UNDEFINED(), FlexDimension.UNDEFINED()};
    }

    public void initBorder() {
        border = new FlexDimension[] {FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.ZERO(), FlexDimension.UNDEFINED(), FlexDimension.UNDEFINED()};
    }

    /**
     * A null slot counts as 0; otherwise the dimension is converted with the given density, while
     * padding(index) returns the raw value with no density applied.
     */
    public int paddingPx(int index, float density) {
        if (padding[index] == null) {
            return 0;
        }

        return padding[index].getValuePx(density);
    }

    public float padding(int index) {
        if (padding[index] == null) {
            return 0f;
        }
        return padding[index].value;
    }

    public int marginPx(int index, float density) {
        if (margin[index] == null) {
            return 0;
        }

        return margin[index].getValuePx(density);
    }

    public float margin(int index) {
        if (margin[index] == null) {
            return 0f;
        }
        return margin[index].value;
    }

    public int borderPx(int index, float density) {
        if (border[index] == null) {
            return 0;
        }
        return border[index].getValuePx(density);
    }

    public float border(int index) {
        if (border[index] == null) {
            return 0f;
        }
        return border[index].value;
    }

    public void setMeasureImpl(IMeasure implement) {
        this.measureImpl = implement;
    }

    /**
     * Drops the measure implementation first, then frees the native node under the lock so
     * destroy() and finalize() cannot both free the same handle.
     */
    public void destroy() {
        measureImpl = null;

        synchronized (this) {
            if (nativeFlexNode != 0) {
                nativeFreeFlexNode(nativeFlexNode);
                nativeFlexNode = 0L;
            }
        }
    }

    /**
     * Only hands this node to the FlexNodeOperator singleton; no native setup happens in this
     * call.
     */
    public void updateNativeNode() {
        FlexNodeOperator.getInstance().post(this);
    }

    /**
     * Sends the children's native handles in list order; with no children nothing is sent, so the
     * native child list is left as it was.
     */
    public void updateChildrenNativeNode() {
        if (children != null && children.size() > 0) {
            long[] childNodes = new long[children.size()];
            for (int i =0; i < children.size(); i ++) {
                childNodes[i] = children.get(i).nativeFlexNode;
            }
            nativeSetupFlexNodeChildren(nativeFlexNode, childNodes);
        }
    }

    /**
     * The native Java reference is released right after the layout pass; getLayoutResult reads the
     * computed values afterwards.
     */
    public void layout(float width, float height, float density) {
        nativeLayoutFlexNode(nativeFlexNode, width, height, density);

        nativeReleaseJavaNodeRef(nativeFlexNode);
    }

    public void releaseJavaNodeRef() {
        nativeReleaseJavaNodeRef(nativeFlexNode);
    }

    /**
     * The first call reads the native result; later calls return the cached object.
     */
    public LayoutResult getLayoutResult() {
        if (this.result == null) {
            float[] result = nativeGetLayoutResult(nativeFlexNode);
            this.result = new LayoutResult(result, layoutResultOffset);
        }

        return this.result;
    }

    /**
     * Returns null for an index at or past the end; a negative index is passed to List.get and
     * throws IndexOutOfBoundsException.
     */
    public DisplayFlexNode childAt(int i) {
        if (children == null || children.size() <= i) {
            return null;
        }

        return children.get(i);
    }

    public float[] measure(float width, float height) {
        if (measureImpl != null) {
            return measureImpl.onMeasure(width, height);
        }

        return new float[] {width, height};
    }

    public float baseline(float width, float height) {
        if (measureImpl != null) {
            return measureImpl.onBaseline(width, height);
        }

        return 0f;
    }

    /**
     * Yields 0 when childAt finds no child at that index.
     */
    public long nativeChildAt(int i) {
        DisplayFlexNode childNode = childAt(i);

        return childNode != null? childNode.nativeFlexNode : 0;
    }

    /**
     * Only this overload sets parentNode; index -1 appends. Neither overload touches the native
     * node, so updateChildrenNativeNode must follow for the native side to see the new child.
     */
    public void addChild(DisplayFlexNode displayFlexNode) {
        displayFlexNode.parentNode = this;
        addChild(-1, displayFlexNode);
    }

    public void addChild(int index, DisplayFlexNode displayFlexNode) {
        if (children == null) {
            children = new ArrayList<>();
        }

        // Any index outside 0..size-1, including -1 or exactly size, appends to the end.
        if (index >= 0 && index < children.size()) {
            children.add(index, displayFlexNode);
        } else {
            children.add(displayFlexNode);
        }
    }

    public int getChildCount() {
        if (children == null) {
            return 0;
        }

        return children.size();
    }

    /**
     * Removes by the same index from the Java list and the native node so both child lists stay
     * aligned; an out-of-range index is ignored.
     */
    public void removeChild(int index) {
        if (children != null && index >= 0 && index <= children.size() - 1) {
            this.children.remove(index);

            nativeRemoveChildByIndex(nativeFlexNode, index);
        }
    }

    void fillMultiValue(Object object, FlexDimension[] result) {
        fillMultiValue(object, result, true);
    }

    static void fillMultiValue(Object object, FlexDimension[] result, boolean currentZeroValue) {
        fillMultiValue(object, result, currentZeroValue, false);
    }

    /**
     * For strings, the token order top/right/bottom/left is mapped into the LEFT, TOP, RIGHT,
     * BOTTOM slots. For example, "1 2" gives left 2, top 1, right 2, bottom 1, and "1 2 3 4" gives
     * left 4, top 1, right 2, bottom 3. A string with five or more tokens leaves result unchanged.
     */
    static void fillMultiValue(Object object, FlexDimension[] result, boolean currentZeroValue, boolean isAppX) {
        if (object instanceof Length) {
            final Length length = (Length) object;

            // The parsed dimension is cached on the Length and each slot gets its own copy of it.
            if (length.obj != null) {
                fillCopies(result, length.obj);
                return;
            }

            // The parsed result is stored on the Length, so later calls with the same Length skip
            // parsing.
            length.obj = FlexParseUtil.fromLength(length, isAppX);
            fillCopies(result, length.obj);
        } else if (object instanceof Number) {
            // Only the first four slots are touched, and any null slot gets a new dimension of
            // type 1.
            for (int i = 0; i < 4; i++) {
                if (result[i] == null) {
                    result[i] = new FlexDimension(((Number)object).floatValue(), 1);
                    continue;
                }
                // For example, with existing values {0,5,0,0}, currentZeroValue false and the
                // number 3, the result is {3,5,3,3}.
                boolean currentValueZero = result[i].isZero();

                // existing values are only replaced when requested or when they are zero
                if (currentZeroValue || currentValueZero) {
                    result[i].type = 1;
                    result[i].value = ((Number)object).floatValue();
                }
            }
        } else if (object instanceof String) {
            String[] values = ((String)object).split("\\s+");
            // The parsed object goes into slot 0 and slots 1 to 3 get copies, so editing one side
            // later does not change the others.
            if (values.length == 1) {
                FlexDimension dimension = FlexParseUtil.parseDimension(((String) object), null, isAppX);
                result[0] = dimension;
                result[1] = new FlexDimension(dimension);
                result[2] = new FlexDimension(dimension);
                result[3] = new FlexDimension(dimension);
            } else if (values.length == 2) {
                FlexDimension[] dimensionRV = new FlexDimension[] {
                        FlexParseUtil.parseDimension(values[1], null, isAppX),
                        FlexParseUtil.parseDimension(values[0], null, isAppX)
                };

                result[0] = dimensionRV[0];
                result[1] = dimensionRV[1];
                result[2] = new FlexDimension(dimensionRV[0]);
                result[3] = new FlexDimension(dimensionRV[1]);
            } else if (values.length == 3) {
                // Three tokens are read as top, horizontal and bottom: "1 2 3" gives left 2, top
                // 1, right 2, bottom 3. The existing slot object is passed to parseDimension for
                // each side.
                result[0] = FlexParseUtil.parseDimension(values[1], result[0], isAppX);
                result[1] = FlexParseUtil.parseDimension(values[0], result[1], isAppX);
                result[2] = FlexParseUtil.parseDimension(values[1], result[2], isAppX);
                result[3] = FlexParseUtil.parseDimension(values[2], result[3], isAppX);
            } else if (values.length == 4) {
                result[0] = FlexParseUtil.parseDimension(values[3], result[0], isAppX);
                result[1] = FlexParseUtil.parseDimension(values[0], result[1], isAppX);
                result[2] = FlexParseUtil.parseDimension(values[1], result[2], isAppX);
                result[3] = FlexParseUtil.parseDimension(values[2], result[3], isAppX);
            }
        }
    }

    /**
     * Fills every slot, including slots 4 and 5 of a six-slot array, with its own copy so in-place
     * edits do not spread across slots or into the cached Length.obj; a null source clears all
     * slots.
     */
    private static void fillCopies(FlexDimension[] result, Object source) {
        for (int i = 0; i < result.length; i++) {
            result[i] = source != null ? new FlexDimension((FlexDimension) source) : null;
        }
    }

    /**
     * Sets slots dir and dir+2 and ignores any other dir. For strings, only the first token is
     * used. Existing slots are changed in place, while null slots receive the parsed object
     * itself, so two null slots end up sharing one instance.
     */
    static void fillSingleDirectionValue(Object object, FlexDimension[] result, int dir) {
        if (dir != WIDTH && dir != HEIGHT) {
            return;
        }

        if (object instanceof Number) {
            for (int i = 0; i < 2; i++) {
                if (result[i * 2 + dir] == null) {
                    result[i * 2 + dir] = new FlexDimension(((Number)object).floatValue(), 1);
                } else {
                    result[i * 2 + dir].type = 1;
                    result[i * 2 + dir].value = ((Number)object).floatValue();
                }
            }
        } else if (object instanceof String) {
            String[] values = ((String)object).split("\\s+");
            if (values.length >= 1) {
                FlexDimension dimension = FlexParseUtil.parseDimension(((String) object).split("\\s+")[0], null);
                for (int i = 0; i < 2; i++) {
                    if (result[i * 2 + dir] == null) {
                        result[i * 2 + dir] = dimension;
                    } else {
                        result[i * 2 + dir].type = dimension.type;
                        result[i * 2 + dir].value = dimension.value;
                    }
                }
            }
        }
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setWrap(int wrap) {
        this.wrap = wrap;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
    }

    public void setAlignSelf(int alignSelf) {
        this.alignSelf = alignSelf;
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setFlexBasis(FlexDimension flexBasis) {
        this.flexBasis = flexBasis;
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
    }

    public void setSize(FlexDimension[] size) {
        this.size = size;
    }

    public void setMinSize(FlexDimension[] minSize) {
        this.minSize = minSize;
    }

    public void setMaxSize(FlexDimension[] maxSize) {
        this.maxSize = maxSize;
    }

    public void setMargin(FlexDimension[] margin) {
        this.margin = margin;
    }

    public void setPadding(FlexDimension[] paddings) {
        this.padding = paddings;
    }

    /**
     * Copies type and value into the first four existing slots, so those slots must be non-null
     * (for example after initBorder); the argument object itself is not stored.
     */
    public void setBorder(FlexDimension border) {
        for (int i = 0; i < 4; i++) {
            this.border[i].type = border.type;
            this.border[i].value = border.value;
        }
    }

    public void setSpacing(FlexDimension spacing) {
        this.spacing = spacing;
    }

    public void setLineSpacing(FlexDimension lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setItemsPerLine(int itemsPerLine) {
        this.itemsPerLine = itemsPerLine;
    }

    /**
     * Copies only style fields, with the dimension arrays cloned element by element. The native
     * handle, children, parent, measure implementation and cached result stay as they were.
     * flexBasis must be non-null; if its clone throws, spacing and lineSpacing are left unchanged.
     */
    public void copy(DisplayFlexNode another) {
        this.fixed = another.fixed;

        this.wrap = another.wrap;

        this.direction = another.direction;

        this.alignItems = another.alignItems;

        this.alignSelf = another.alignSelf;

        this.alignContent  = another.alignContent;

        this.justifyContent = another.justifyContent;

        this.flexGrow = another.flexGrow;
        this.flexShrink = another.flexShrink;

        this.size = FlexDimension.cloneArray(another.size);
        this.minSize = FlexDimension.cloneArray(another.minSize);
        this.maxSize = FlexDimension.cloneArray(another.maxSize);

        this.margin = FlexDimension.cloneArray(another.margin);
        this.padding = FlexDimension.cloneArray(another.padding);

        this.border = FlexDimension.cloneArray(another.border);

        this.lines = another.lines;
        this.itemsPerLine = another.itemsPerLine;

        try {
            this.flexBasis = another.flexBasis.clone();

            this.spacing = another.spacing != null ? another.spacing.clone() : null;
            this.lineSpacing = another.lineSpacing != null ? another.lineSpacing.clone() : null;
        } catch (CloneNotSupportedException e) {
            KbdLog.e("error occur while copy FlexNode", e);
        }
    }


    @Override
    protected void finalize() throws Throwable {
        // Takes the handle and zeroes it under the lock, then frees it outside the lock; if
        // destroy() already ran, the handle is 0 and nothing is freed.
        measureImpl = null;
        long node = 0L;
        try {
            synchronized (this) {
                node = nativeFlexNode;
                if (nativeFlexNode != 0) {
                    nativeFlexNode = 0L;
                }
            }

            if (node != 0) {
                nativeFreeFlexNode(node);
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public DisplayFlexNode clone() {
        try {
            DisplayFlexNode target = (DisplayFlexNode) super.clone();
            target.nativeFlexNode = nativeCreateFlexNode(target, shouldMeasure);
            target.result = null;
            target.layoutResultOffset = layoutResultOffset.clone();

            target.flexBasis = flexBasis.clone();

            target.size = FlexDimension.cloneArray(size);
            target.minSize = FlexDimension.cloneArray(minSize);
            target.maxSize = FlexDimension.cloneArray(maxSize);

            target.margin = FlexDimension.cloneArray(margin);
            target.padding = FlexDimension.cloneArray(padding);

            target.border = FlexDimension.cloneArray(border);
            target.spacing = spacing != null ? spacing.clone() : null;

            target.lines = lines;
            target.itemsPerLine = itemsPerLine;
            target.lineSpacing = lineSpacing != null ? lineSpacing.clone() : null;

            target.children = null;

            return target;
        } catch (CloneNotSupportedException e) {
            KbdLog.e("error occur while clone DisplayFlexNode.", e);
            return new DisplayFlexNode(shouldMeasure);
        }
    }

    private static final String ABI_ARMEABI_V7A = "armeabi-v7a";

    private static boolean isArmeabiV7aSupported() {
        boolean is7aLater = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String abi : Build.SUPPORTED_ABIS) {
                if (ABI_ARMEABI_V7A.equals(abi)) {
                    is7aLater = true;
                    break;
                }
            }
        } else {
            if (ABI_ARMEABI_V7A.equals(Build.CPU_ABI) ||
                    ABI_ARMEABI_V7A.equals(Build.CPU_ABI2)) {
                is7aLater = true;
            }
        }

        return is7aLater;
    }
}
