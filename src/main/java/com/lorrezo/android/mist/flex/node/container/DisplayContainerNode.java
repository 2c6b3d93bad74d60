/*
 * Builds the display node for a flex container and keeps its children in step with both the flex
 * layout and the Android view tree. Before layout, children that are neither gone nor display 0
 * are attached to this node's flex node. After layout, isUseless decides whether the container can
 * skip a view of its own; if it can, coordinatePoint adds up its offset from the parent. getView
 * and getViewWithReuse then either build a MistContainerView or draw straight into the parent's
 * container, mount the children, and may mount a restore-clip drawable for clipping and borders.
 * The nested parser classes turn numeric, string, boolean or Length style values into flex
 * properties, and they are looked up by numeric key, style name or inline style name.
 */
package com.lorrezo.android.mist.flex.node.container;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.bytecode.Length;
import com.lorrezo.android.mist.flex.node.AbsAttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.IContent;
import com.lorrezo.android.mist.flex.node.NodeDrawable;
import com.lorrezo.android.mist.flex.node.NodeStyleParser;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;
import com.lorrezo.android.mist.flex.node.pool.RestoreClipComponent;
import com.lorrezo.android.mist.flex.node.pool.ViewReusePool;
import com.lorrezo.android.mist.flex.node.scroll.DisplayScrollNode;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.InlineFlexParseUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayContainerNode extends DisplayNode {

    /**
     * Shared parser instances used by every container node. Both getAttributeParser(int) and the
     * style provider return these same objects, so a style gets the same parser whichever lookup
     * path finds it.
     */
    public static final LayoutFlexWrapModeParser LAYOUT_FLEX_WRAP_MODE_PARSER = new LayoutFlexWrapModeParser();
    public static final LayoutDirectionParser LAYOUT_DIRECTION_PARSER = new LayoutDirectionParser();
    public static final LayoutAlignItems LAYOUT_ALIGN_ITEMS = new LayoutAlignItems();
    public static final LayoutAlignContentParser LAYOUT_ALIGN_CONTENT_PARSER = new LayoutAlignContentParser();
    public static final LayoutJustifyContentParser LAYOUT_JUSTIFY_CONTENT_PARSER = new LayoutJustifyContentParser();
    public static final LayoutSpacingParser LAYOUT_SPACING_PARSER = new LayoutSpacingParser();
    public static final LayoutLineSpacingParser LAYOUT_LINE_SPACING_PARSER = new LayoutLineSpacingParser();
    public static final LayoutLinesParser LAYOUT_LINES_PARSER = new LayoutLinesParser();
    public static final LayoutItemsPerLineParser LAYOUT_ITEMS_PER_LINE_PARSER = new LayoutItemsPerLineParser();

    /**
     * When set, isUseless returns false, so the container always gets its own view.
     */
    public boolean certainUseful = false;
    /**
     * Offset of this container inside the view it actually draws into. onAfterLayout sets it to
     * the parent's coordinatePoint plus this node's layout position when the container has no view
     * of its own, and to (0, 0) otherwise.
     */
    public PointF coordinatePoint = new PointF(0, 0);
    /**
     * Maps stylesheet attribute names to the shared parsers. It is protected static so subclasses
     * can use it from their own getStyleAttributeParserProvider.
     */
    protected static AttributeParserProvider sContainerNodeStyleParserProvider = new ContainerAttributeParserProvider();
    /**
     * Read only in onViewReused. Together with hasBorder, it decides whether a restore-clip
     * drawable is mounted when a view is reused.
     */
    private boolean useRestoreClip = false;
    /**
     * Read in onViewReused. When it is non-null, a restore-clip drawable is mounted and given this
     * source. getView uses a local variable of the same name instead.
     */
    private NodeDrawable clipSource = null;
    /**
     * Covers only the five inline style names put into the map below; any other name gives null.
     * "flex-wrap" reuses the stylesheet's LayoutFlexWrapModeParser, because wrap values are parsed
     * the same way in both places.
     */
    private static AttributeParserProvider inlineStyleParserProvider = new AttributeParserProvider() {
        Map<String, AttributeParser<? extends DisplayNode>> parserMap =
                new HashMap<String, AttributeParser<? extends DisplayNode>>(8) {
                    {
                        put("align-items", new InlineLayoutAlignItems());
                        put("align-content", new InlineLayoutAlignContentParser());
                        put("flex-direction", new InlineLayoutDirectionParser());
                        put("flex-wrap", new LayoutFlexWrapModeParser());
                        put("justify-content", new InlineLayoutJustifyContentParser());
                    }
                };

        @SuppressWarnings("unchecked")
        @Override
        public AttributeParser getAttributeParser(String attributeName) {
            return parserMap.get(attributeName);
        }
    };

    public DisplayContainerNode(MistContext context) {
        super(context, false);
    }

    /**
     * Returns the same class that createView builds, so a view is matched to this node by its
     * container view type.
     */
    @Override
    public Object viewTypeKey() {
        return MistContainerView.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistContainerView(context);
    }

    /**
     * Returns true when the container can be skipped as a view and its children drawn into the
     * parent's container. The checks run in order: accessibility, then certainUseful, then the
     * parent-dependent rules. Any rule that fails returns false.
     */
    public boolean isUseless() {
        // With accessibility on, a node that is an accessibility element, or that has
        // accessibility disabled on itself or its parent, keeps its own view. Otherwise getView
        // would apply the focus and importance flags to the parent's shared container.
        if (getMistContext().isAccessibilityEnable) {
            if (isAccessibilityElement != null && isAccessibilityElement) {
                return false;
            } else if (getParentNode() != null && getParentNode().disableAccessibility) {
                return false;
            } else if (disableAccessibility) {
                return false;
            }
        }

        if (certainUseful) {
            return false;
        }

        // The parent's exact class is compared, so a parent that is a subclass of either type
        // never lets this container be skipped.
        if (getParentNode() != null &&
                (getParentNode().getClass() == DisplayContainerNode.class || getParentNode().getClass() == DisplayScrollNode.class)) {
            if (!TextUtils.isEmpty(id_2)) {
                return false;
            }
            // Without rasterize, any decoration of its own (clip, a non-zero first border width,
            // corner radius, background colour or drawable) needs a real view. With rasterize,
            // getView can mount that decoration as content in the parent instead.
            if (!rasterize && (clip || Float.compare(getFlexNode().border(0), 0f) != 0 || cornerRadius != null || backgroundColor != null || backgroundDrawable != null)) {
                return false;
            }
            // Elevation and any alpha below 1 need a view of their own. Event objects do too,
            // because a container with a non-empty event list is never skipped.
            if (elevation == 0 && !(alpha < 1.0f)) {
                if (getMistContext().isAppX() || TextUtils.isEmpty(id_2)) {
                    if (eventObjects == null || eventObjects.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Children are added to this node's flex node only after super has run. Gone children and
     * display 0 children are left out, so they take no space in the layout.
     * updateChildrenNativeNode is called once, after every child has been added.
     */
    @Override
    public void onBeforeLayout(ViewPortParam param) {
        super.onBeforeLayout(param);
        if (mSubNodes != null) {
            for (DisplayNode node : mSubNodes) {
                if (node.gone || node.display == 0) {
                    continue;
                }
                mFlexNode.addChild(node.getFlexNode());
            }
        }
        mFlexNode.updateChildrenNativeNode();
    }

    /**
     * The layout result is cached first, because it provides the position used for
     * coordinatePoint. This reads the parent's coordinatePoint, so the parent's value for this
     * pass must already be set.
     */
    @Override
    public void onAfterLayout(ViewPortParam param) {
        this.layoutResult = getFlexNode().getLayoutResult();
        if (isUseless() && getParentNode() instanceof DisplayContainerNode) {
            // For example, a parent at coordinatePoint (10, 5) and a child laid out at position
            // (3, 4) give the child the point (13, 9).
            float x = ((DisplayContainerNode) getParentNode()).coordinatePoint.x + layoutResult.position[0];
            float y = ((DisplayContainerNode) getParentNode()).coordinatePoint.y + layoutResult.position[1];
            this.coordinatePoint = new PointF(x, y);
        } else {
            this.coordinatePoint = new PointF(0, 0);
        }
        super.onAfterLayout(param);
    }

    /**
     * True if the container has anything of its own to draw. getView uses this to decide whether a
     * skipped container still mounts its own content into the parent.
     */
    protected boolean hasVisibleAttribute() {
        return clip || hasBorder() || cornerRadius != null || backgroundColor != null || backgroundDrawable != null;
    }

    /**
     * Needs a border array with at least four entries, any of which is positive. A null array or a
     * shorter one counts as no border.
     */
    protected boolean hasBorder() {
        return getFlexNode().border != null && getFlexNode().border.length > 3 &&
                (getFlexNode().border(0) > 0 || getFlexNode().border(1) > 0 || getFlexNode().border(2) > 0 || getFlexNode().border(3) > 0);
    }

    /**
     * Handles a reused view. With recalculation, the children are rebuilt, and the BaseContainer
     * is cleaned only when the reused view is not the passed container; the restore-clip drawable
     * is then mounted again. Without recalculation, the children already mounted are reused in
     * place.
     */
    @Override
    protected void onViewReused(Context context, ViewGroup container, View previousView, boolean needRecalculation) {
        ViewGroup target = (ViewGroup) previousView;
        if (needRecalculation) {
            updateChildren(context, target, target != container);
            if (target instanceof BaseContainer && (clipSource != null || (hasBorder() && useRestoreClip))) {
                // The pool may return null when it holds no drawable, and then a new one is made.
                // clearBorder removes border state left over from the drawable's earlier use.
                NodeDrawable.RestoreClipDrawable clipDrawable = (NodeDrawable.RestoreClipDrawable) ComponentPools.acquire(context, RestoreClipComponent.get());
                if (clipDrawable == null) {
                    clipDrawable = new NodeDrawable.RestoreClipDrawable();
                }
                clipDrawable.clearBorder();
                if (clipSource != null) {
                    clipDrawable.setClipSource(clipSource);
                }
                // A border is set only while alpha is positive. Layout bounds are given only when
                // there is no clip source.
                if (hasBorder() && alpha > 0) {
                    if (clipSource == null) {
                        clipDrawable.setBoundsF(readNodeBoundsF(getFlexNode().getLayoutResult()));
                    }
                    clipDrawable.setBorder(createBorderWidth(), borderColor, hasBorderColor, borderStyle, getMistContext().isAppX());
                    if (cornerRadius != null) {
                        // The corner radius is resolved against the target's layout-param width
                        // and height.
                        clipDrawable.setRoundedRadius(createRadius(cornerRadius,
                                target.getLayoutParams().width, target.getLayoutParams().height));
                    }
                }

                ((BaseContainer) target).mountItem(clipDrawable);
            }
        } else {
            updateChildrenForReuse(context, target, target != container);
        }
    }

    /**
     * A skipped container mounts its children straight into the given container, without
     * recalculation, and returns that container. If that throws, it falls back to a full getView
     * with no previous view. A container with its own view takes the normal reuse path.
     */
    @Override
    public View getViewWithReuse(Context context, ViewGroup container, View previousView) {
        if (isUseless()) {
            try {
                updateChildrenForReuse(context, container, false);
                return container;
            } catch (Throwable t) {
                return getView(context, container, null);
            }
        } else {
            return super.getViewWithReuse(context, container, previousView);
        }
    }

    /**
     * Either builds or reuses this node's own view, or, when isUseless is true, uses the parent's
     * container as the target. It then applies the accessibility flags, mounts the children, adds
     * a restore-clip drawable if needed, and marks the template root.
     */
    @Override
    public View getView(Context context, ViewGroup container, View previousView) {
        boolean clipRectSupport = false;
        boolean showUselessBorder = false;
        ViewGroup target;
        NodeDrawable clipSource = null;
        // A skipped container that is rasterizable, sits in a BaseContainer and has something
        // visible mounts its own content into the parent. With clip set, that content also becomes
        // the clip source for the restore drawable below.
        if (isUseless()) {
            if (RasterizeSupport.isBaseSupport(this) && container instanceof BaseContainer && hasVisibleAttribute()) {
                clipRectSupport = true;
                showUselessBorder = true;
                Object viewContent = getViewContent(context, (BaseContainer) container);
                clipSource = clip ? (NodeDrawable) viewContent : null;
                if (clipRectSupport) {
                    ((BaseContainer) container).mountItem(viewContent);
                }
            }
            // The attach callbacks are sent with null views, because this node has none.
            // onAttachOnce is guarded by a once-per-event-key check, while onAttach runs on every
            // call.
            if (getMistContext().env.templateActionListener != null) {
                if (!getMistContext().item.checkOnceEventTriggered("tpl-act-attach", getNodeEventKey())) {
                    getMistContext().env.templateActionListener.onAttachOnce(getMistContext(), null, getTemplateNode(), null);
                }
                getMistContext().env.templateActionListener.onAttach(getMistContext(), null, getTemplateNode(), null);
            }
            target = container;
        } else {
            // Only a previous view that is a MistContainerView is passed on for reuse; anything
            // else becomes null, so a new view is built.
            target = (ViewGroup) super.getView(context, container, (previousView instanceof MistContainerView) ? previousView : null);
        }
        // When isUseless is true, the target here is the parent's container. On KitKat and later,
        // NO_HIDE_DESCENDANTS also hides the children from accessibility. Older versions only get
        // NO.
        if (disableAccessibility) {
            target.setFocusable(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                target.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            } else {
                target.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        } else if (target.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS){
            target.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }

        // Children are mounted before the restore-clip drawable, so the drawable comes after them
        // in the container's mount order.
        updateChildren(context, target, target != container);
        // showUselessBorder is true only for a skipped container that mounted its own content, so
        // the border goes with that content in the parent.
        if (target instanceof BaseContainer && (clipSource != null || (hasBorder() && showUselessBorder))) {
            NodeDrawable.RestoreClipDrawable clipDrawable = (NodeDrawable.RestoreClipDrawable) ComponentPools.acquire(context, RestoreClipComponent.get());
            if (clipDrawable == null) {
                clipDrawable = new NodeDrawable.RestoreClipDrawable();
            }
            clipDrawable.clearBorder();
            if (clipSource != null) {
                clipDrawable.setClipSource(clipSource);
            }
            if (hasBorder() && alpha > 0) {
                if (clipSource == null) {
                    clipDrawable.setBoundsF(readNodeBoundsF(getFlexNode().getLayoutResult()));
                }
                clipDrawable.setBorder(createBorderWidth(), borderColor, hasBorderColor, borderStyle, getMistContext().isAppX());

                if (cornerRadius != null) {
                    clipDrawable.setRoundedRadius(createRadius(cornerRadius,
                            target.getLayoutParams().width, target.getLayoutParams().height));
                }
            }
            ((BaseContainer) target).mountItem(clipDrawable);
        }
        // The view holds the node only through a weak reference, so the view alone does not keep
        // the node alive.
        if (isRoot() && target instanceof MistContainerView) {
            ((MistContainerView) target).displayNodeRef = new WeakReference<>(this);
            ((MistContainerView) target).setIsTemplateRoot(true);
        }

        return target;
    }

    /**
     * Mounts each child's view or content into the target, in order. A BaseContainer is cleaned
     * first when recalculation is needed, and it is recycled after the loop. The loop runs over a
     * copy of mSubNodes, so changes to that list while children build their views do not disturb
     * it.
     */
    protected void updateChildren(Context context, ViewGroup target, boolean needRecalculation) {
        if (needRecalculation && target instanceof BaseContainer) {
            ((BaseContainer) target).clean();
        }
        ViewReusePool pool = null;
        if (target instanceof MistContainerView) {
            pool = ((MistContainerView) target).getViewReusePool();
        }
        if (mSubNodes != null) {
            List<DisplayNode> subNodes = new ArrayList<>(mSubNodes);
            for (int i = 0; i < subNodes.size(); ++i) {
                DisplayNode node = subNodes.get(i);
                Object view;
                boolean isComposite = target instanceof BaseContainer;
                // Null children, display 0 children and children whose layout is not visible are
                // not mounted.
                if (node != null && node.display != 0 && node.isLayoutVisible()) {
                    // Inside a BaseContainer, IContent children supply content, which may be a
                    // view or another mounted item. A skipped child container returns the target
                    // itself, because it already drew into it, and is not added again.
                    view = isComposite && node instanceof IContent ? node.getContent(context, (BaseContainer) target) : node.getView(context, target, null);
                    if (view == target) {
                        continue;
                    }
                    if (isComposite) {
                        // Records the mount index each child will take, which is the count of
                        // items mounted before it. For example, with three items already mounted
                        // the child gets 3. updateChildrenForReuse uses this index to find the
                        // child's item again.
                        node.mountOffset = ((BaseContainer) target).getMountedSize();
                    }
                    if (view instanceof View) {
                        // A view attached somewhere else is moved here. A view already in this
                        // target is only mounted again in the BaseContainer's item list. A view
                        // with no parent is simply added.
                        if (((View) view).getParent() != null) {
                            if (((View) view).getParent() != target) {
                                ((ViewGroup) ((View) view).getParent()).removeView(((View) view));
                                target.addView(((View) view));
                            } else {
                                if (isComposite) {
                                    ((BaseContainer) target).mountItem(view);
                                }
                            }

                        } else {
                            target.addView(((View) view));
                        }
                    } else {
                        if (isComposite) {
                            ((BaseContainer) target).mountItem(view);
                        }
                    }
                }
            }
        }
        if (target instanceof BaseContainer) {
            ((BaseContainer) target).recycle();
        }
        // A skipped container is drawing into its parent's view, so it stops here and leaves that
        // pool's unused views as they are.
        if (isUseless()) {
            return;
        }
        if (pool != null) {
            pool.setUnusedViewsInvisible();
        }
    }

    /**
     * Reattaches the children of a reused view without cleaning the target. Unlike updateChildren,
     * only null and display 0 children are skipped.
     */
    protected void updateChildrenForReuse(Context context, ViewGroup target, boolean needRecalculation) {
        if (mSubNodes != null) {
            List<DisplayNode> subNodes = new ArrayList<>(mSubNodes);
            for (int i = 0; i < subNodes.size(); ++i) {
                DisplayNode node = subNodes.get(i);
                if (node != null && node.display != 0) {
                    View view;
                    if (target instanceof BaseContainer) {
                        // A skipped child container draws into this same target, so the target is
                        // passed to it as its reused view.
                        if (node instanceof DisplayContainerNode && ((DisplayContainerNode) node).isUseless()) {
                            node.getContentWithViewReuse(context, (BaseContainer) target, target);
                            continue;
                        }
                        // When a child has already been mounted, its item is looked up at the
                        // recorded offset. It is reused only if that item is still the child's
                        // own view; otherwise the child is skipped.
                        if (node.mountOffset >= 0) {
                            // The child is reused only if the item at its recorded offset is still
                            // its own view; otherwise nothing is remounted for it.
                            Object realView = ((BaseContainer) target).getMountedItemAt(node.mountOffset);
                            if (realView instanceof View && node.getViewReference() == realView) {
                                node.getContentWithViewReuse(context, (BaseContainer) target, realView);
                            }
                            continue;
                        } else {
                            // A child with no mount offset yet is mounted fresh. If it gives null
                            // content, it gets no offset and is skipped.
                            Object content = node.getContent(context, (BaseContainer) target);
                            if (content != null) {
                                node.mountOffset = ((BaseContainer) target).getMountedSize();
                            } else {
                                continue;
                            }
                            if (content instanceof View) {
                                view = (View) content;
                                if (view.getParent() != null) {
                                    if (view.getParent() != target) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                        target.addView(view);
                                    } else {
                                        ((BaseContainer) target).mountItem(view);
                                    }

                                } else {
                                    target.addView(view);
                                }
                            } else {
                                ((BaseContainer) target).mountItem(content);
                            }
                        }
                    } else {
                        // A plain ViewGroup has no mounted item list, so each child reuses its
                        // last view and is attached to this target, or moved here from another
                        // parent.
                        view = node.getViewWithReuse(context, target, node.getViewReference());
                        if (view.getParent() != null) {
                            if (view.getParent() != target) {
                                ((ViewGroup) view.getParent()).removeView(view);
                                target.addView(view);
                            }
                        } else {
                            target.addView(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the numeric attribute keys of this container type to the shared parsers. Any other key
     * gives null.
     */
    @Override
    public AttributeParser getAttributeParser(int key) {
        switch (key) {
            case 49:
                return LAYOUT_ALIGN_ITEMS;
            case 50:
                return LAYOUT_ALIGN_CONTENT_PARSER;
            case 47:
                return LAYOUT_DIRECTION_PARSER;
            case 51:
                return LAYOUT_SPACING_PARSER;
            case 52:
                return LAYOUT_LINE_SPACING_PARSER;
            case 53:
                return LAYOUT_LINES_PARSER;
            case 75:
                return LAYOUT_ITEMS_PER_LINE_PARSER;
            case 48:
                return LAYOUT_JUSTIFY_CONTENT_PARSER;
            case 74:
                return LAYOUT_FLEX_WRAP_MODE_PARSER;
            default:
                return null;
        }
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return sContainerNodeStyleParserProvider;
    }

    @Override
    public AttributeParserProvider getInlineStyleAttributeParserProvider() {
        return inlineStyleParserProvider;
    }

    /**
     * A number goes through convertAlignEnum. Any other value is turned into a string and parsed
     * with the AppX or the regular flex utility, with 1 as the default.
     */
    public static class LayoutAlignItems implements AttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                node.getFlexNode().alignItems = NodeStyleParser.convertAlignEnum(((Number) value).intValue());
            } else {
                if (node.getMistContext().isAppX()) {
                    node.getFlexNode().alignItems = InlineFlexParseUtil.parseFlexAlign(String.valueOf(value), 1);
                } else {
                    node.getFlexNode().alignItems = FlexParseUtil.parseFlexAlign(String.valueOf(value), 1);
                }
            }

        }
    }

    /**
     * Works like LayoutAlignItems, but sets alignContent.
     */
    public static class LayoutAlignContentParser implements AttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                node.getFlexNode().alignContent = NodeStyleParser.convertAlignEnum(((Number) value).intValue());
            } else {
                if (node.getMistContext().isAppX()) {
                    node.getFlexNode().alignContent = InlineFlexParseUtil.parseFlexAlign(String.valueOf(value), 1);
                } else {
                    node.getFlexNode().alignContent = FlexParseUtil.parseFlexAlign(String.valueOf(value), 1);
                }
            }

        }
    }

    /**
     * A number goes through convertDirection. For a string, AppX contexts use the inline parser
     * and other contexts use the regular utility, with 0 as the default. A non-number value must
     * be a String, because it is cast directly.
     */
    public static class LayoutDirectionParser extends AbsAttributeParser<DisplayContainerNode> {
        InlineLayoutDirectionParser flexLayoutParser = new InlineLayoutDirectionParser();

        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                node.getFlexNode().direction = NodeStyleParser.convertDirection(((Number) value).intValue());
            } else {
                if (node.getMistContext().isAppX()) {
                    flexLayoutParser.parse(key, value, node);
                } else {
                    node.getFlexNode().direction = FlexParseUtil.parseFlexDirection((String) value, 0);
                }
            }

        }
    }

    /**
     * A number goes through convertAlignEnum. A non-number value is cast to String and parsed with
     * 2 as the default.
     */
    public static class LayoutJustifyContentParser extends AbsAttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                node.getFlexNode().justifyContent = NodeStyleParser.convertAlignEnum(((Number) value).intValue());
            } else {
                if (node.getMistContext().isAppX()) {
                    node.getFlexNode().justifyContent = InlineFlexParseUtil.parseFlexAlign((String) value, 2);
                } else {
                    node.getFlexNode().justifyContent = FlexParseUtil.parseFlexAlign((String) value, 2);
                }
            }

        }
    }

    /**
     * The FlexDimension made from a Length is stored back in its obj field, so later parses of the
     * same Length reuse it. A plain number becomes FlexDimension(value, 1). Any other value is
     * parsed as text and falls back to ZERO.
     */
    public static class LayoutSpacingParser extends AbsAttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Length) {
                FlexDimension dimen;
                if (((Length) value).obj != null) {
                    dimen = (FlexDimension) ((Length) value).obj;
                } else {
                    dimen = FlexParseUtil.fromLength((Length) value, node.getMistContext().isAppX());
                    ((Length) value).obj = dimen;
                }
                node.getFlexNode().spacing = dimen;
            } else {
                node.getFlexNode().spacing = value instanceof Number ?
                        new FlexDimension(((Number) value).floatValue(), 1) :
                        FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.ZERO(), node.getMistContext().isAppX());
            }
        }
    }

    /**
     * Same steps as LayoutSpacingParser, but the result goes to lineSpacing.
     */
    public static class LayoutLineSpacingParser extends AbsAttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Length) {
                FlexDimension dimen;
                if (((Length) value).obj != null) {
                    dimen = (FlexDimension) ((Length) value).obj;
                } else {
                    dimen = FlexParseUtil.fromLength((Length) value, node.getMistContext().isAppX());
                    ((Length) value).obj = dimen;
                }
                node.getFlexNode().lineSpacing = dimen;
            } else {
                node.getFlexNode().lineSpacing = value instanceof Number ?
                        new FlexDimension(((Number) value).floatValue(), 1) :
                        FlexParseUtil.parseDimension(String.valueOf(value), FlexDimension.ZERO(), node.getMistContext().isAppX());
            }
        }
    }

    /**
     * Numeric line counts are rounded, so 2.5 gives 3 and 2.4 gives 2. Text that cannot be parsed
     * gives 0.
     */
    public static class LayoutLinesParser implements AttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                //Round to nearest integer
                node.getFlexNode().lines = (int) Math.round(((Number) value).doubleValue());
            } else {
                node.getFlexNode().lines = ValueUtils.parseIntValue(String.valueOf(value), 0);
            }
        }
    }

    /**
     * Numbers are truncated, so 2.9 gives 2. Text that cannot be parsed gives 0.
     */
    public static class LayoutItemsPerLineParser implements AttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                node.getFlexNode().itemsPerLine = ((Number) value).intValue();
            } else {
                node.getFlexNode().itemsPerLine = ValueUtils.parseIntValue(String.valueOf(value), 0);
            }
        }
    }

    /**
     * A number is offset by 508, so 509 gives wrap 1. A Boolean gives 1 for true and 0 for false.
     * A string is looked up in KEYS: "nowrap" gives 0, "wrap" gives 1 and "wrap-reverse" gives 2.
     * "true", at index 3, is clamped to 1, and any other value gives 0.
     */
    public static class LayoutFlexWrapModeParser implements AttributeParser<DisplayContainerNode> {
        static String[] KEYS = new String[]{"nowrap", "wrap", "wrap-reverse" , "true"};
        static Map<String, Integer> sIndexMap = new HashMap<>();

        static {
            // Maps each key to its index in KEYS.
            for (int i = 0, count = KEYS.length; i < count; i++) {
                sIndexMap.put(KEYS[i], i);
            }
        }

        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (value instanceof Number) {
                int mode = ((Number) value).intValue() - 508;
                node.getFlexNode().wrap = mode;
            } else if (value instanceof Boolean) {
                int mode = (boolean) (Boolean) value ? 1 : 0;
                node.getFlexNode().wrap = mode;
            } else {
                // The lookup uses the raw value, so a non-String value finds no entry and gives 0.
                Integer mode = sIndexMap.get(value);
                node.getFlexNode().wrap = mode != null ? mode < 3 ? mode : 1 : 0;
            }
        }
    }

    /**
     * Inline styles always use the inline flex utility, whatever the context type.
     */
    static class InlineLayoutAlignItems implements AttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            node.getFlexNode().alignItems = InlineFlexParseUtil.parseFlexAlign(String.valueOf(value), 1);
        }
    }

    static class InlineLayoutAlignContentParser implements AttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            node.getFlexNode().alignContent = InlineFlexParseUtil.parseFlexAlign(String.valueOf(value), 1);
        }
    }

    /**
     * Outside AppX contexts an inline direction is ignored and the flex node's direction is left
     * unchanged.
     */
    static class InlineLayoutDirectionParser extends AbsAttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (!node.getMistContext().isAppX()) {
                return;
            }

            node.getFlexNode().direction = InlineFlexParseUtil.parseFlexDirection((String) value, 0);
        }
    }

    /**
     * The value is cast to String, and 2 is the default alignment.
     */
    static class InlineLayoutJustifyContentParser extends AbsAttributeParser<DisplayContainerNode> {
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            node.getFlexNode().justifyContent = InlineFlexParseUtil.parseFlexAlign((String) value, 2);
        }
    }

    /**
     * Resolves stylesheet names to the shared parsers. "direction" is an alias for
     * "flex-direction" and "wrap" is an alias for "flex-wrap". Unknown names give null, and a null
     * name throws, because Java cannot switch on a null string.
     */
    static class ContainerAttributeParserProvider implements AttributeParserProvider {
        @SuppressWarnings("unchecked")
        @Override
        public AttributeParser getAttributeParser(String attributeName) {
            switch (attributeName) {
                case "justify-content":
                    return LAYOUT_JUSTIFY_CONTENT_PARSER;
                case "align-items":
                    return LAYOUT_ALIGN_ITEMS;
                case "align-content":
                    return LAYOUT_ALIGN_CONTENT_PARSER;
                case "flex-direction":
                case "direction":
                    return LAYOUT_DIRECTION_PARSER;
                case "spacing":
                    return LAYOUT_SPACING_PARSER;
                case "line-spacing":
                    return LAYOUT_LINE_SPACING_PARSER;
                case "lines":
                    return LAYOUT_LINES_PARSER;
                case "items-per-line":
                    return LAYOUT_ITEMS_PER_LINE_PARSER;
                case "flex-wrap":
                case "wrap":
                    return LAYOUT_FLEX_WRAP_MODE_PARSER;
                default:
                    return null;
            }
        }
    }

}
