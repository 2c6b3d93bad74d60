/*
 * Builds and drives one node of a template-driven flex view tree. Attribute parsers chosen by
 * template key fill the node's fields, including styles, events, view class, animations and tags.
 * calculateLayout first clears old results top-down, then lays out the native flex node, then
 * copies each LayoutResult back into every displayed node and fires after-layout events. getView
 * and getViewWithReuse then obtain a View, either a pooled view, a passed-in view or a new one,
 * and apply pixel layout params, background, borders, accessibility, click, long-click and touch
 * handling, and animations from that result. Layout must therefore run before views are built.
 * Plain base nodes that pass RasterizeSupport come out as a pooled NodeDrawable instead of a View.
 * Events are stored as TemplateEventObjects keyed by their full name and fired through
 * triggerTemplateEvent, where "-once" entries are gated per node path by the MistItem.
 */
package com.lorrezo.android.mist.flex.node;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.PropertyHost;
import com.lorrezo.android.mist.backingview.BackingViewManager;
import com.lorrezo.android.mist.core.api.R;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.animation.MistAnimatorBuilder;
import com.lorrezo.android.mist.flex.animation.MistAnimatorSequence;
import com.lorrezo.android.mist.flex.animation.MistAnimatorSet;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.event.TemplateEventObject;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceDispatcher;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceHandler;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceListener;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceNode;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceRecord;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceSensitive;
import com.lorrezo.android.mist.flex.node.appearance.AppearanceSource;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.node.container.DisplayContainerNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;
import com.lorrezo.android.mist.flex.node.pool.ViewComponent;
import com.lorrezo.android.mist.flex.node.pool.ViewReusePool;
import com.lorrezo.android.mist.flex.node.touch.TouchHandler;
import com.lorrezo.android.mist.flex.node.touch.TouchNode;
import com.lorrezo.android.mist.flex.template.TemplateElement;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.BackgroundUtil;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;
import com.lorrezo.android.mist.util.ValueUtils;
import com.lorrezo.android.mist.util.ViewTagUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import p.r.o.x.y.PrivacyApi;

/**
 * Serves at once as attribute target, view factory for the reuse pool, appearance and touch
 * participant, and delegate node. Subclasses specialise it through the protected hooks createView,
 * viewTypeKey, onViewReused, isReusable and getExtendsAttributeParser.
 */
public class DisplayNode implements PropertyHost, AttributeParserProvider, IContent, AppearanceNode, AppearanceSensitive, AppearanceSource, ViewReusePool.InstanceCreator, TouchNode, Cloneable {
    private static final boolean ENABLE_TRACE = false;
    private static final boolean ENABLE_DEBUG = true;
    protected static final boolean DEBUG_LAYOUT = false;
    /**
     * Subtrees whose display equals DISPLAY_NONE are skipped by onBeforeLayout and onAfterLayout.
     * onAfterLayout also releases their java node reference.
     */
    public static final int DISPLAY_NONE = 0;
    public static final int DISPLAY_NORMAL = 1;
    /**
     * Any negative repeatIndex, such as this value, makes updateNodeEventKey leave out the
     * "-repeatIndex" suffix.
     */
    public static final int NOT_REPEAT = -1;

    private static final String TAG = DisplayNode.class.getSimpleName();

    /**
     * Calling a static method of DisplayFlexNode forces that class to be initialized before any
     * node is built. The argument 0 refers to no node created here.
     */
    public static void init() {
        DisplayFlexNode.nativeFreeFlexNode(0);

    }

    /**
     * One stateless instance is registered for every plain, "-once" and appearance event key in
     * attributeParsers.
     */
    public static final NodeEventParser NODE_EVENT_PARSER = new NodeEventParser();

    /**
     * Both maps cache the reflective Method looked up for each exact parent ViewGroup class, so
     * each lookup runs only the first time it succeeds. They are plain static HashMaps filled
     * lazily with no locking.
     */
    static final HashMap<Class, Method> sMethodMapForGenerateLayoutParams = new HashMap<>();
    static final HashMap<Class, Method> sMethodMapForGenerateDefaultLayoutParams = new HashMap<>();

    /**
     * Eight zeros, two per corner, in the same layout as the arrays createRadius builds. This one
     * shared array is returned whenever a node has no cornerRadius.
     */
    static final float[] NULL_RADIUS = new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * The default view produced by createView. It refers back to its node only weakly, so a pooled
     * or detached view does not keep the node alive. getViewWithReuse compares getMountedNode()
     * with the calling node to decide whether the fast reuse path applies.
     */
    public static class MistView extends View implements IViewReusable {

        private WeakReference<DisplayNode> mountedNode;

        public MistView(Context context) {
            super(context);
        }

        @Override
        public void setMountedNode(DisplayNode node) {
            // Passing null clears the back-reference entirely instead of wrapping null in a
            // WeakReference.
            if (node == null) {
                this.mountedNode = null;
            } else {
                this.mountedNode = new WeakReference<>(node);
            }
        }

        @Override
        public DisplayNode getMountedNode() {
            return this.mountedNode != null ? this.mountedNode.get() : null;
        }
    }

    /**
     * Viewport handed to the flex layout in calculateLayoutInternal: width and height, plus the
     * scale passed to DisplayFlexNode.layout.
     */
    public static class ViewPortParam {

        public float width;

        public float height;

        public float scale;

        public ViewPortParam(float width, float height, float scale) {
            this.width = width;
            this.height = height;
            this.scale = scale;
        }
    }

    /**
     * Turns event attributes into TemplateEventObjects stored in the node's eventObjects under the
     * attribute key exactly as written.
     */
    public static class NodeEventParser implements AttributeParser<DisplayNode> {
        /**
         * Each name here is registered twice in attributeParsers, once as written and once with
         * "-once" appended. For example, "on-tap" and "on-tap-once" both reach this parser.
         */
        private static final String[] EVENT_NAMES = new String[] {"on-create", "on-display", "on-destroy",
                "on-tap", "onTap", "on-long-press", "on-long-pressed", "onLongTap", "on-scroll-appear", "on-scroll-disappear", "on-link",
                "on-after-layout", "on-touch-start", "on-touch-end", "on-touch-move", "on-touch-cancel"};

        /**
         * Appearance names are registered without "-once" variants, and handleAppearanceEvent
         * stores them with once=false.
         */
        private static final String[] APPEARANCE_EVENT_NAMES = new String[] {"onAppear", "onDisappear", "onFirstAppear"};

        public void parse(String key, Object propertyValue, DisplayNode node, ExpressionContext context) {
            if (handleAppearanceEvent(key, propertyValue, node, context)) {
                return;
            }
            // The once flag comes only from the suffix. "on-tap-once" is stored under the key
            // "on-tap-once" with once=true, so it stays separate from a plain "on-tap" entry on
            // the same node.
            boolean once = key.endsWith("-once");
            // The map is created lazily here, but only on this path. handleAppearanceEvent and
            // ObserveParser write into the existing map directly.
            if (node.eventObjects == null) {
                node.eventObjects = new HashMap<>();
            }
            node.eventObjects.put(key, new TemplateEventObject(node.getMistContext(), context, propertyValue, once));
        }

        /**
         * Returns true for every appearance key, even when nothing is stored, so parse never
         * records appearance events for tags other than "view".
         */
        private boolean handleAppearanceEvent(String key, Object eventObject, DisplayNode node, ExpressionContext context) {
            boolean isAppearEventKeyMatched = false;
            for (String appearanceEventName : APPEARANCE_EVENT_NAMES) {
                if (appearanceEventName.equals(key)) {
                    isAppearEventKeyMatched = true;
                    break;
                }
            }
            if (!isAppearEventKeyMatched) {
                return false;
            }
            if (!"view".equals(node.getTagName())) {
                // not support
                return true;
            }
            node.eventObjects.put(key, new TemplateEventObject(node.getMistContext(), context, eventObject, false));
            return true;
        }

        /**
         * Only the four-argument overload with an ExpressionContext does anything. This legacy
         * overload ignores its input.
         */
        @Override
        @Deprecated
        public void parse(String key, Object propertyValue, DisplayNode node) {
            // The method will not be used.
        }
    }

    /**
     * The value becomes nodeKey through String.valueOf, so a null value yields the text "null".
     * nodeKey feeds the node event path in updateNodeEventKey and the pool key in key().
     */
    public static class KeyParser implements AttributeParser<DisplayNode> {

        static final String KEY = "key";

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            node.nodeKey = String.valueOf(propertyValue);
        }
    }

    public static class DatasetParser implements AttributeParser<DisplayNode> {

        static final String KEY = "dataset";

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            // Non-Map values leave the previous dataset untouched. A Map replaces it with a new
            // TemplateObject holding a copy of the entries.
            if (propertyValue instanceof Map) {
                node.dataset = new TemplateObject();
                node.dataset.putAll((Map<String, Object>) propertyValue);
            }
        }
    }

    /**
     * Sets the integer tag that getView applies with View.setTag. That tag overrides any id_2
     * string tag set just before it.
     */
    public static class ViewTagParser implements AttributeParser<DisplayNode> {

        static final String KEY = "view-tag";

        static final AttributeParser<DisplayNode> INSTANCE = new ViewTagParser();

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            // Numbers are truncated by intValue, so 3.9 becomes 3. Strings must parse as whole
            // integers. A failed parse is logged and leaves tag unchanged, and other value types
            // are ignored.
            if (propertyValue instanceof Number) {
                node.tag = ((Number) propertyValue).intValue();
            } else if (propertyValue instanceof String) {
                try {
                    node.tag = Integer.parseInt((String) propertyValue);
                } catch (Throwable e) {
                    KbdLog.e("error occur while parse view-tag to int number. value:" + propertyValue);
                }
            }
        }
    }

    static class ViewIdParser implements AttributeParser<DisplayNode> {
        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            String viewId = String.valueOf(propertyValue);
            if (!TextUtils.isEmpty(viewId)) {
                node.id_2 = viewId;
            }
        }
    }

    /**
     * Used for both "view-class" and "backing-view". It resolves a View subclass by name through
     * the class loader of the MistContext's Android context.
     */
    static class ViewClassParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            if (propertyValue instanceof String && !TextUtils.isEmpty((String) propertyValue)) {
                try {
                    // If loading, the asSubclass check or the (Context) constructor lookup throws,
                    // neither field is assigned. create() therefore finds both set or neither.
                    Class<? extends View> viewClass = node.getMistContext().context.getClassLoader()
                            .loadClass((String) propertyValue).asSubclass(View.class);
                    node.constructor = viewClass.getConstructor(Context.class);
                    node.viewClass = viewClass;
                } catch (Throwable e) {
                    KbdLog.e("error occur while find class '" + propertyValue + "'", e);
                }

            }
        }
    }

    /**
     * The result depends on whether AnimationParser has already run. AnimationParser also forces
     * rasterize to false itself, so a node with an animation ends up unrasterized in either order.
     */
    static class RasterizationParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            if (node.hasAnimator) {
                // There is no need to support for rasterization during the animating.
                node.rasterize = false;
            } else {
                // Booleans are used directly. Anything else goes through its string form, and text
                // that cannot be parsed counts as false.
                node.rasterize = propertyValue instanceof Boolean ? (Boolean) propertyValue :
                        ValueUtils.parseBoolean(String.valueOf(propertyValue), false);
            }
        }
    }

    public static class AnimationParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            // hasAnimator is set even when the value is empty or not an array. animations stays
            // unset in that case, so getView builds nothing because it checks both fields.
            node.hasAnimator = true;
            node.rasterize = false; //不支持动画栅格化
            if (propertyValue instanceof JSONArray && ((JSONArray) propertyValue).size() > 0) {
                node.animations = (JSONArray) propertyValue;
            }
        }
    }

    public static class OverlayOrderParser implements AttributeParser<DisplayNode> {

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node) {
            // Non-numeric values are parsed from their string form, with 0 as the fallback.
            if (propertyValue instanceof Number) {
                node.overlayOrder = ((Number)propertyValue).doubleValue();
            } else {
                node.overlayOrder = FlexParseUtil.parseNumber(String.valueOf(propertyValue), (float)0);
            }
        }
    }

    /**
     * Expands a map of observed names into one event per entry under "on-observe-<name>". For
     * example, {"count": expr} becomes the key "on-observe-count" with once=false.
     */
    public static class ObserveParser extends NodeEventParser {

        static final String KEY = "on-observe";

        @Override
        public void parse(String key, Object propertyValue, DisplayNode node, ExpressionContext context) {
            if (propertyValue instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) propertyValue).entrySet()) {
                    String eventKey = key + "-" + entry.getKey();
                    node.eventObjects.put(eventKey, new TemplateEventObject(node.getMistContext(), context, entry.getValue(), false));
                }
            } else {
                // Non-map values are logged and no event is stored.
                KbdLog.e("error occur while parse observe '" + propertyValue);
            }
        }

        /**
         * Like the base class, only the context-taking overload is active.
         */
        @Override
        @Deprecated
        public void parse(String key, Object propertyValue, DisplayNode node) {
        }
    }

    public static final AttributeParser<DisplayNode> sInlineStyleParser = new NodeInlineStyleParser<>();

    /**
     * parseNodeStyle falls back to this shared parser when the node provides no extended "style"
     * parser.
     */
    public static final NodeStyleParser<DisplayNode> sNodeStyleParser = new NodeStyleParser<>();

    /**
     * Static key-to-parser table shared by all nodes. getAttributeParser consults it only after a
     * subclass's getExtendsAttributeParser returns null. Keys mapped to SKIPPED_ATTRIBUTE_PARSER
     * have a parser that is meant to do nothing for them.
     */
    private static Map<String, AttributeParser> attributeParsers = new HashMap<String, AttributeParser>(64) {
        {
            put("a:if", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("a:elif", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("a:else", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("type", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("children", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("repeat", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("vars", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("class", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("tag-name", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("id", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("style", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put("inline-style", AttributeParser.SKIPPED_ATTRIBUTE_PARSER);
            put(ViewTagParser.KEY, ViewTagParser.INSTANCE);
            put(KeyParser.KEY, new KeyParser());
            put(DatasetParser.KEY, new DatasetParser());
            put("view-class", new ViewClassParser());
            put("backing-view", new ViewClassParser());
            put("rasterize", new RasterizationParser());
            // "gone" uses its own SkippedAttributeParser instance rather than the shared constant.
            put("gone", new AttributeParser.SkippedAttributeParser());
            put("animation", new AnimationParser());
            put("overlay-order", new OverlayOrderParser());
            put("on-observe", new ObserveParser());
            for (String eventKey : NodeEventParser.EVENT_NAMES) {
                put(eventKey, NODE_EVENT_PARSER);
            }
            // Registers the "-once" twin of every plain event name, such as "on-display-once" and
            // "on-after-layout-once", which updateUserInteractions and onAfterLayout look up.
            for (String eventKey : NodeEventParser.EVENT_NAMES) {
                put(eventKey + "-once", NODE_EVENT_PARSER);
            }
            for (String eventKey : NodeEventParser.APPEARANCE_EVENT_NAMES) {
                put(eventKey, NODE_EVENT_PARSER);
            }
        }
    };

    public volatile long _token_ = 0;

    private MistContext mistContext;

    public int display = DISPLAY_NORMAL;

    public boolean gone = false;

    /**
     * Null means no colour was set. setBackground then makes the view transparent unless a state
     * list or a drawable applies.
     */
    public Integer backgroundColor = null;

    public Drawable backgroundDrawable = null;

    /**
     * One ARGB colour per side, passed together with hasBorderColor to IBorderProvider.setBorder
     * or NodeDrawable.setBorderInfo.
     */
    public int[] borderColor = new int[] {0, 0, 0, 0};

    /**
     * whether border-color is set or not.
     */
    public boolean hasBorderColor = false;

    public BorderStyle borderStyle;

    /**
     * Null means no rounding. Otherwise createRadius converts the entries to pixels, and
     * initCornerRadius allocates eight ZERO entries, two per corner.
     */
    public FlexDimension[] cornerRadius;

    /**
     * Four slots. updateFlexNode reads slots 2 and 3 for null and copies any slot that is set and
     * has a non-zero type into the flex margins.
     */
    public FlexDimension[] position = new FlexDimension[4];

    /**
     * Applied with View.setAlpha, or as floor(alpha*255) on a NodeDrawable. setVisibility forces
     * it to 0 when visibilityHidden is set.
     */
    public float alpha = 1f;

    public boolean visibilityHidden = false;

    /**
     * Three states: null (default focusability), TRUE (focusable) and FALSE (empty accessibility
     * delegate, not focusable). See updateAccessibilityInfo.
     */
    public Boolean isAccessibilityElement = null;

    public String accessibilityLabel = null;

    public boolean disableAccessibility = false;

    /**
     * Null leaves the view's clickable and long-clickable flags as they are. A value overrides
     * both flags and also gates the stored has-click-handler flag.
     */
    public Boolean userInteractionEnabled;

    public String nodeKey = null;

    public boolean hasAnimator = false;

    /**
     * Set in onAfterLayout from whether a LayoutResult was available.
     */
    protected boolean hasLayout = false;

    public boolean rasterize = true;

    private DisplayNode parentNode;

    /**
     * When set, it replaces parentNode for absolute-position and logic-root lookups, but not for
     * event keys or bounds.
     */
    private DisplayNode logicParentNode = null;

    protected DisplayNode rootNode;

    /**
     * Created lazily as a CopyOnWriteArrayList, so the recursive walks in destroy and the layout
     * passes iterate over a snapshot.
     */
    protected List<DisplayNode> mSubNodes;

    /**
     * Non-expression attribute values, written by holdAttribute, filterRawProperty and
     * appendExtraNodeAttribute. It is handed to listeners and read by readAttribute.
     */
    protected TemplateObject templateNode = new TemplateObject();

    /**
     * Holds only values containing expressions, split off in holdAttribute. readAttribute does not
     * consult it.
     */
    protected TemplateObject templateExpressions = null;

    protected boolean isRoot = false;

    /**
     * Position among siblings, used in the event key. For a node without a parent,
     * updateNodeEventKey overwrites it with the MistItem's item index.
     */
    protected int parentIndex;

    protected int repeatIndex;

    /**
     * Native-backed flex node owning style inputs and the LayoutResult. clone() gives each clone
     * its own copy.
     */
    protected DisplayFlexNode mFlexNode;

    public Class viewClass;

    /**
     * Assigned together with viewClass by ViewClassParser. create() uses it only when both are
     * non-null.
     */
    protected Constructor<? extends View> constructor;

    public List<BackgroundUtil.StateInfo> stateInfoList;

    /**
     * Four extra touch margins used to widen the parent's TouchDelegate around the view. They are
     * subtracted from left and top and added to right and bottom.
     */
    public FlexDimension[] enlargeSize;

    /**
     * Last pixel bounds applied by applyLayoutParams. The scroll appear and disappear checks test
     * it against the scroll rectangle.
     */
    protected Rect layoutRect;

    /**
     * Defaults to the context's isAppX() flag and is handed to NodeDrawable.setClip.
     */
    public boolean clip;

    public String id_2;

    public String styleClass;

    /**
     * Pixels per layout unit. It multiplies layout positions and sizes in readNodeBoundsF and
     * divides scroll offsets in getPageScrollOffset.
     */
    public float density;

    String tagName;

    private JSONArray animations;

    public String type;

    protected TemplateObject dataset = new TemplateObject();

    /**
     * Keyed by the full attribute name, including any "-once" suffix. Null or empty disables all
     * event work in updateUserInteractions and the trigger methods.
     */
    protected Map<String, TemplateEventObject> eventObjects = new HashMap<>();

    /**
     * Cached path such as "root>0>2-1". setNodeIndex rebuilds it, and "-once" gating and template
     * action listeners identify the node by it.
     */
    private String nodeEventKey;

    /**
     * Running totals grown by appendExpressionComputeCost and appendTextMeasureCost. They are
     * never reset here.
     */
    public long expComputeCost = 0;
    public long textMeasureCost = 0;

    protected float elevation = 0;

    /**
     * Null before the first layout and again after onBeforeLayout, until onAfterLayout sets it.
     * readNodeBoundsF returns an empty rectangle while it is null.
     */
    protected volatile LayoutResult layoutResult;

    /**
     * -1 until getView records the container's mounted count for a node not yet at its parentIndex
     * slot.
     */
    public int mountOffset = -1;

    /**
     * Weak, so a recycled or released view can vanish. Callers of getViewReference must handle
     * null.
     */
    private WeakReference<View> viewReference;

    public Integer tag;

    public double overlayOrder = 0;

    /**
     * Holds the identifier of the last animation entry processed in getView. It is stamped onto
     * any new sequence.
     */
    private String animationIdentifier;

    private AppearanceHandler appearanceHandler = new AppearanceHandler(this);
    private AppearanceDispatcher appearanceDispatcher = new AppearanceDispatcher();
    private TouchHandler touchHandler = new TouchHandler(this);

    /**
     * Layout-created nodes pass true through to DisplayFlexNode. The public constructor passes
     * false.
     */
    protected DisplayNode(MistContext context, boolean isLayoutCreate) {
        mFlexNode = new DisplayFlexNode(isLayoutCreate);
        this.mistContext = context;
        this.clip = context.isAppX();
        this.density = context.getDisplayInfo().getDensity();
    }

    public DisplayNode(MistContext context) {
        this(context, false);
    }

    /**
     * A shallow copy made by Object.clone. Fields such as eventObjects, templateNode, dataset and
     * mSubNodes are shared with the original; only mFlexNode is copied. When the node measures
     * itself, the copied flex node's measure callback is pointed at the clone.
     * CloneNotSupportedException cannot occur because the class implements Cloneable, so null is
     * not returned in practice.
     */
    @Override
    public DisplayNode clone() {
        try {
            DisplayNode node = (DisplayNode) super.clone();
            node.mFlexNode = node.mFlexNode.clone(); // clone FlexNode
            if (node instanceof DisplayFlexNode.IMeasure && node.mFlexNode.shouldMeasure) {
                node.mFlexNode.setMeasureImpl((DisplayFlexNode.IMeasure) node);
            }
            return node;
        } catch (CloneNotSupportedException e) {
            KbdLog.e("error occur while clone.", e);
        }
        return null;
    }

    /**
     * Density is refreshed along with the context because every pixel conversion reads the field,
     * not the context.
     */
    public void resetMistContext(MistContext context) {
        this.mistContext = context;
        this.density = context.getDisplayInfo().getDensity();
    }

    public Map<String, TemplateEventObject> getEventObjects() {
        return this.eventObjects;
    }

    /**
     * Clones every event object and attaches one snapshot of the given context, shared by all of
     * them. Clones that come back null are dropped. The map is replaced rather than edited, so a
     * clone() sharing the old map keeps the old events.
     */
    public void resetEventContext(ExpressionContext context) {
        if (this.eventObjects == null || this.eventObjects.isEmpty()) {
            return;
        }
        ExpressionContext expressionContextSnapshot = context.snapshot();
        Set<Map.Entry<String, TemplateEventObject>> templateEventObjectSet = this.eventObjects.entrySet();
        Map<String, TemplateEventObject> newTemplateEventObjectMap = new HashMap<>();
        for(Map.Entry<String, TemplateEventObject> entry : templateEventObjectSet) {
            String eventName = entry.getKey();
            TemplateEventObject newTemplateEventObject = entry.getValue().clone();
            if (newTemplateEventObject != null) {
                newTemplateEventObject.resetExpressContextSnapshot(expressionContextSnapshot);
                newTemplateEventObjectMap.put(eventName, newTemplateEventObject);
            }
        }
        this.eventObjects = newTemplateEventObjectMap;
    }

    public MistContext getMistContext() {
        return this.mistContext;
    }

    /**
     * Records the view weakly and, for reusable views, points the view back at this node. That
     * back-reference lets the next getViewWithReuse pick the fast path.
     */
    public void mountRenderView(View renderView) {
        viewReference = new WeakReference<>(renderView);
        if (renderView instanceof IViewReusable) {
            ((IViewReusable) renderView).setMountedNode(this);
        }
    }
    public TouchHandler getTouchHandler() {
        return touchHandler;
    }

    /**
     * Reuse path used by containers. A non-reusable node ignores the passed view. A reusable node
     * with no view draws one from the parent's pool only when the parent is a MistContainerView.
     * If the view is already mounted to this node and its LayoutParams still match the computed
     * pixel size, only onViewReused(false) runs and everything else is skipped. Otherwise the full
     * setup follows.
     */
    public View getViewWithReuse(Context context, ViewGroup parent, View itemView) {
        // Setup view
        Trace.beginSection("DisplayNode#getViewWithReuse");
        if (isReusable()) { // Reuse
            if (itemView == null) {
                if (parent instanceof MistContainerView) { // Need reuse view pool
                    itemView = ((MistContainerView) parent).getViewReusePool().obtainView(context, this);
                } else { // Don't need reuse view pool
                    itemView = null;
                }
            }
        } else { // Don't reuse
            itemView = null;
        }

        final boolean itemViewIsMistView = itemView instanceof IViewReusable;
        if (itemViewIsMistView && ((IViewReusable) itemView).getMountedNode() == this) {
            boolean success = true;
            // Prefers the node's cached result. If that is null, it falls back to the flex node's
            // current result.
            Rect bounds = readNodeBounds(this.layoutResult != null ? this.layoutResult : this.getFlexNode().getLayoutResult());
            int width = bounds.width();
            int height = bounds.height();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (width == layoutParams.width && height == layoutParams.height) {
                success = true;
            } else {
                success = false;
            }
            if (success) {
                onViewReused(context, parent, itemView, false);
                Trace.endSection();
                return itemView;
            }
        }
        // Reaching here with a reusable view whose mountedNode is null logs a null mountedNode.
        KbdLog.d("getViewWithReuse >>> node[" + this.getNodeEventKey() + "] reuse fail! mountedNode=" + (itemViewIsMistView && ((IViewReusable) itemView).getMountedNode() != null ? ((IViewReusable) itemView).getMountedNode().getNodeEventKey() : null) + "\n");
        if (itemView == null) {
            // Create a new view.
            itemView = this.create(context);
        }
        // Layout params must be applied first, because setBackground, setBorders and the
        // touch-delegate code read width and height from the view's LayoutParams.
        applyLayoutParams(parent, itemView);

        this.setBackground(itemView);

        setBorders(itemView);

        itemView.setAlpha(this.alpha);
        if (!TextUtils.isEmpty(this.id_2)) {
            mistContext.getMistItem().pushViewWithId(this.id_2, itemView);
            itemView.setTag(this.id_2);
        }

        // Accessibility runs before the interaction setup because its result seeds
        // isAccessibilityHandlingClick, which decides whether a TouchDelegate is installed.
        boolean clickable = updateAccessibilityInfo(itemView);

        updateUserInteractions(itemView, parent, clickable);
        if (elevation != 0) {
            ViewCompat.setElevation(itemView, elevation);
        }

        // Each animation entry builds one MistAnimatorSet from its "config" and its "animation"
        // list of [actionName, argsArray] pairs, played in sequence. This path does no identifier
        // comparison, so any previous sequence stored on the view is cancelled and a new one
        // starts every time.
        if (hasAnimator && animations != null) {
            List<MistAnimatorSet> animatorSetList = new ArrayList<>();
            for (int i = 0; i < animations.size(); i++) {
                JSONObject jsonObject = animations.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                MistAnimatorBuilder builder = new MistAnimatorBuilder();
                builder.setConfig(jsonObject.getJSONObject("config"));
                JSONArray jsonArray = jsonObject.getJSONArray("animation");
                for (int j = 0; jsonArray != null && j < jsonArray.size(); j++) {
                    JSONArray array = jsonArray.getJSONArray(j);
                    if (array != null && array.size() > 0) {
                        builder.addAction(array.getString(0), array.getJSONArray(1), itemView);
                    }
                }
                animatorSetList.add(builder.build());
            }
            if (animatorSetList.size() > 0) {
                if (itemView.getTag(R.id.view_last_animation) != null && itemView.getTag(R.id.view_last_animation) instanceof MistAnimatorSequence) {
                    ((MistAnimatorSequence)itemView.getTag(R.id.view_last_animation)).cancel();
                    itemView.setTag(R.id.view_last_animation, null);
                }
                MistAnimatorSequence animatorSequence = new MistAnimatorSequence();
                itemView.setTag(R.id.view_last_animation, animatorSequence);
                animatorSequence.playSequentially(animatorSetList);
                // Sizes the animation target from the cached layoutResult only. If it is null, the
                // target gets 0x0.
                RectF rect = readNodeBoundsF(layoutResult);
                animatorSequence.setTarget(itemView, (int)rect.width(), (int)rect.height());
                animatorSequence.start();
            }
        }

        try {
            // Failures in a subclass's onViewReused are contained. They are logged, and a
            // "MIST_viewReused_Failed" monitor event is sent carrying the string form of every
            // non-null env value.
            onViewReused(context, parent, itemView, true);
        } catch (Throwable e) {
            KbdLog.e("onViewReused: error occur while node has changed.", e);
            KbdLog.e("onViewReused: fail! node:" + this + " mountOffset=" + this.mountOffset);
            Map<String, String> env = new HashMap<>();
            for (Object object : getMistContext().env.entrySet()) {
                if (object instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) object;
                    String key = String.valueOf(entry.getKey());
                    String value = null;
                    if (null != entry.getValue()) {
                        value = String.valueOf(entry.getValue());
                        env.put(key, value);
                    }
                }
            }

            MistCore.getInstance().getConfig().getMonitor().monitor("behavior", "MIST_viewReused_Failed", getMistContext() != null ? getMistContext().context : null, env);
        }
        // Mounting happens last on this path, after all setup succeeded or the failure was
        // reported.
        mountRenderView(itemView);
        Trace.endSection();
        return itemView;
    }

    /**
     * Full build path. It always runs the whole setup and differs from getViewWithReuse in four
     * ways. It mounts the view before configuring it, records mountOffset, applies the integer
     * tag, and skips rebuilding an animation whose identifier matches the running one. It also
     * notifies appearance and attach listeners.
     */
    public View getView(Context context, ViewGroup parent, View itemView) {
        Trace.beginSection("DisplayNode#getView#" + getClass().getSimpleName());
        if (this.isReusable()) { // Reuse
            if (itemView == null) {
                if (parent instanceof MistContainerView) { // Need reuse view pool
                    itemView = ((MistContainerView) parent).getViewReusePool().obtainView(context, this);
                } else { // Don't need reuse view pool
                    itemView = null;
                }
            }
        } else { // Don't reuse
            itemView = null;
        }

        if (itemView == null) {
            // Create a new view.
            itemView = this.create(context);
        }
        mountRenderView(itemView);

        // If the container does not already hold this node at parentIndex, mountOffset becomes the
        // container's current count. For example, with 3 views mounted and parentIndex 5,
        // mountOffset is 3.
        if (parent instanceof MistContainerView) {
            MistContainerView container = (MistContainerView) parent;
            if (container.getMountedSize() <= this.parentIndex || container.getMountedItemAt(this.parentIndex) != this) {
                this.mountOffset = ((BaseContainer) parent).getMountedSize();
            }
        }
        applyLayoutParams(parent, itemView);

        this.setBackground(itemView);

        setBorders(itemView);

        itemView.setAlpha(this.alpha);
        if (!TextUtils.isEmpty(this.id_2)) {
            mistContext.item.pushViewWithId(this.id_2, itemView);
            itemView.setTag(this.id_2);
        }
        // View.setTag holds a single object, so a numeric tag replaces the id_2 string set just
        // above.
        if (null != this.tag) {
            itemView.setTag(this.tag);
        }


        boolean clickable = updateAccessibilityInfo(itemView);

        updateUserInteractions(itemView, parent, clickable);
        if (elevation != 0) {
            ViewCompat.setElevation(itemView, elevation);
        }

        MistAnimatorSequence animatorSequence = null;
        // The sequence left on the view by an earlier bind, if any, is kept for the identifier
        // comparison and cancellation below.
        if (itemView.getTag(R.id.view_last_animation) instanceof MistAnimatorSequence) {
            animatorSequence = (MistAnimatorSequence) itemView.getTag(R.id.view_last_animation);
        }
        if (hasAnimator && animations != null) {
            List<MistAnimatorSet> animatorSetList = new ArrayList<>();
            for (int i = 0; i < animations.size(); i++) {
                JSONObject jsonObject = animations.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                JSONObject config = jsonObject.getJSONObject("config");
                // An animation entry with no "config" object has no identifier.
                animationIdentifier = config != null ? config.getString("animationIdentifyKB") : null;
                // Hitting the same identifier stops the loop and keeps the running sequence, so
                // nothing is rebuilt.
                if (animatorSequence != null && TextUtils.equals(animationIdentifier, animatorSequence.getAnimationIdentifyKB())) {
                    animatorSetList.clear();
                    break;
                }
                MistAnimatorBuilder builder = new MistAnimatorBuilder();
                builder.setConfig(config);
                JSONArray jsonArray = jsonObject.getJSONArray("animation");
                for (int j = 0; jsonArray != null && j < jsonArray.size(); j++) {
                    JSONArray array = jsonArray.getJSONArray(j);
                    if (array != null && array.size() > 0) {
                        builder.addAction(array.getString(0), array.getJSONArray(1), itemView);
                    }
                }
                animatorSetList.add(builder.build());
            }
            // The new sequence carries the identifier of the last entry processed, so a later bind
            // with the same final identifier leaves it running.
            if (animatorSetList.size() > 0) {
                if (animatorSequence != null) {
                    animatorSequence.cancel();
                    itemView.setTag(R.id.view_last_animation, null);
                }
                animatorSequence = new MistAnimatorSequence();
                animatorSequence.setAnimationIdentifyKB(animationIdentifier);
                itemView.setTag(R.id.view_last_animation, animatorSequence);
                animatorSequence.playSequentially(animatorSetList);
                RectF rect = readNodeBoundsF(layoutResult);
                animatorSequence.setTarget(itemView, (int)rect.width(), (int)rect.height());
                animatorSequence.start();
            }
        }
        // 通知节点展示
        appearanceActivate();


        if (getMistContext().env.templateActionListener != null) {
            // onAttachOnce fires only the first time the MistItem sees "tpl-act-attach" for this
            // node path. onAttach below fires on every getView.
            if (!getMistContext().item.checkOnceEventTriggered("tpl-act-attach", getNodeEventKey())) {
                getMistContext().env.templateActionListener.onAttachOnce(
                        getMistContext(),
                        itemView,
                        getTemplateNode(),
                        null);
            }
            getMistContext().env.templateActionListener.onAttach(getMistContext(), itemView, getTemplateNode(), null);
        }
        Trace.endSection();
        return itemView;
    }

    /** @return true if the node should report 'CLICK' semantics to the accessibility system;
     *          false otherwise. */
    protected boolean updateAccessibilityInfo(View itemView) {
        boolean result = false;
        // Nothing happens when accessibility is off, and the method then returns false.
        if (getMistContext().isAccessibilityEnable) {
            Trace.beginSection("DisplayNode#setContentDescription");

            result = !TextUtils.isEmpty(accessibilityLabel);

            // Description and importance are reset first because the view may be a pooled one that
            // still carries another node's settings.
            itemView.setContentDescription(null);
            itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            // Precedence is: disableAccessibility, then a non-empty label, then an explicit FALSE
            // element flag, then the default focusable-when-TRUE branch.
            if (disableAccessibility) {
                itemView.setFocusable(false);
                itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else if (!TextUtils.isEmpty(accessibilityLabel)) {
                itemView.setContentDescription(accessibilityLabel);
                itemView.setFocusable(true);
                result = true;
            } else if (Boolean.FALSE.equals(isAccessibilityElement)) {
                itemView.setAccessibilityDelegate(MistItem.sEmptyAccessibilityDelegate);
                itemView.setFocusable(false);
            } else {
                itemView.setFocusable(Boolean.TRUE.equals(isAccessibilityElement));
                itemView.setAccessibilityDelegate(null);
            }

            Trace.endSection();
        }
        return result;
    }

    /** @param isAccessibilityHandlingClick whether the accessibility service will handle our click.
     *                                      Only applied if we don't otherwise have click semantics. */
    protected void updateUserInteractions(View itemView, final ViewGroup parent, boolean isAccessibilityHandlingClick) {
        if (eventObjects == null) {
            return;
        }
        Trace.beginSection("DisplayNode#updateUserInteractions#" + getClass().getSimpleName());
        final ViewDelegate delegate = ViewDelegate.from(itemView);

        Trace.beginSection("DisplayNode#setClick");
        boolean clickable = true;
        // Any of the three tap keys installs a listener, and that listener fires all three keys.
        // Unbound keys are no-ops in triggerTemplateEvent.
        if (eventObjects.containsKey("on-tap") || eventObjects.containsKey("on-tap-once") || eventObjects.containsKey("onTap")) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Debounces per view through a tag timestamp that is updated only on accepted
                    // clicks. For clicks at 1000, 1500 and 1900 ms uptime, 1000 is accepted, 1500
                    // is dropped (500 < 800) and 1900 is accepted (900 ms after 1000).
                    Object waitViewTagObject = view.getTag(R.id.view_click_handle_time);
                    long lastTime = 0;
                    if (waitViewTagObject instanceof Long) {
                        lastTime = (long) waitViewTagObject;
                    }
                    long currentTime = SystemClock.uptimeMillis();
                    if (currentTime - lastTime < 800) {
                        // Click too fast.
                        return;
                    } else {
                        view.setTag(R.id.view_click_handle_time, currentTime);
                    }
                    // A click that ends a move gesture is ignored, but it has already reset the
                    // debounce timestamp.
                    if (touchHandler.isMoving(view)) {
                        return;
                    }
                    getMistContext().item.clearFocus();
                    NodeEvent.NodeEventInvocationCallback callback = new NodeEvent.NodeEventInvocationCallback() {
                        @Override
                        public void onInvoke(Object object, String eventName, Map extras) {
                            // onInvoke reports to the template action listener with the view
                            // delegate and event extras. onEvent reports only for "on-tap". Both
                            // re-read env, because it may be missing by click time.
                            if (getMistContext().env != null && getMistContext().env.templateActionListener != null) {
                                Map actionDynamicExtras = mistContext != null && mistContext.item != null ? mistContext.item.getTemplateModel().getExtras() : null;
                                getMistContext().env.templateActionListener.onClick(
                                        delegate,
                                        extras,
                                        actionDynamicExtras);
                            }
                        }

                        @Override
                        public void onEvent(Object object, String eventName) {
                            if ("on-tap".equals(eventName) && getMistContext().env != null && getMistContext().env.templateActionListener != null) {
                                Map actionDynamicExtras = mistContext != null && mistContext.item != null ? mistContext.item.getTemplateModel().getExtras() : null;
                                getMistContext().env.templateActionListener.onTap(
                                        getMistContext(),
                                        view,
                                        templateNode,
                                        actionDynamicExtras);
                            }
                        }
                    };
                    // The "-once" variant is fired first, and each trigger is independent. Binding
                    // both "on-tap" and "onTap" runs both handlers on one click.
                    triggerTemplateEvent(view, "on-tap-once", callback);
                    triggerTemplateEvent(view, "on-tap", callback);
                    triggerTemplateEvent(view, "onTap", callback);
                }
            };
            itemView.setOnClickListener(clickListener);
            ViewTagUtils.storeOnClickListener(itemView, clickListener);

            isAccessibilityHandlingClick = true;
        } else {
            // Without tap events the view counts as non-clickable unless a long-press event sets
            // the flag back below.
            clickable = false;
        }

        Trace.endSection();

        Trace.beginSection("DisplayNode#setLongClick");
        // Returning true consumes the long press even while moving, so no click follows it. All
        // five long-press keys are fired, each only if bound.
        if (eventObjects.containsKey("on-long-press")
                || eventObjects.containsKey("on-long-press-once")
                || eventObjects.containsKey("on-long-pressed")
                || eventObjects.containsKey("on-long-pressed-once")
                || eventObjects.containsKey("onLongTap")) {
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (touchHandler.isMoving(view)) {
                        return true;
                    }
                    triggerTemplateEvent(view, "on-long-press-once", null);
                    triggerTemplateEvent(view, "on-long-press", null);
                    triggerTemplateEvent(view, "on-long-pressed-once", null);
                    triggerTemplateEvent(view, "on-long-pressed", null);
                    triggerTemplateEvent(view, "onLongTap", null);
                    return true;
                }
            };
            itemView.setOnLongClickListener(longClickListener);
            ViewTagUtils.storeOnLongClickListener(itemView, longClickListener);

            isAccessibilityHandlingClick = true;
            clickable = true;
        }

        // An explicit userInteractionEnabled overrides the view's flags. The stored
        // has-click-handler flag needs both the override and a handler. For example, false with an
        // on-tap event stores false.
        if (userInteractionEnabled != null) {
            traceLog("---userInteractionEnabled---" +userInteractionEnabled);
            itemView.setClickable(userInteractionEnabled);
            itemView.setLongClickable(userInteractionEnabled);
            // check if has click event
            ViewTagUtils.storeHasClickHandler(itemView, userInteractionEnabled && clickable);
        } else {
            ViewTagUtils.storeHasClickHandler(itemView, clickable);
        }

        // A touch handler that activates on the view also counts as click handling for the
        // TouchDelegate decision.
        if (touchHandler.activate(itemView)) {
            isAccessibilityHandlingClick = true;
        }

        Trace.endSection();

        Trace.beginSection("DisplayNode#setTouchDelegate");
        // Widens the hit area around the view's position from its LayoutParams. For left 10, top
        // 20, width 100, height 40 and 5 px on every side, bounds are (5, 15, 115, 65). This needs
        // a non-null parent, and the parent holds one delegate, so the last child set wins.
        if (isAccessibilityHandlingClick && enlargeSize != null) {
            float density = getMistContext().getDisplayInfo().getDensity();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int left, top;
            if (layoutParams instanceof MistContainerView.LayoutParams) {
                MistContainerView.LayoutParams lp = (MistContainerView.LayoutParams) layoutParams;
                left = lp.left;
                top = lp.top;
            } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
                left = lp.leftMargin;
                top = lp.topMargin;
            } else {
                left = top = 0;
            }
            int width = layoutParams.width, height = layoutParams.height;
            Rect bounds = new Rect(
                    left - enlargeSize[0].getValuePx(density),
                    top - enlargeSize[1].getValuePx(density),
                    left + width + enlargeSize[2].getValuePx(density),
                    top + height + enlargeSize[3].getValuePx(density));
            parent.setTouchDelegate(new TouchDelegate(bounds, itemView));
        }
        Trace.endSection();

        Trace.beginSection("DisplayNode#onAttrBindListener.onBind");
        Env env = getMistContext().env;
        // The bind callback runs only when the node has non-expression attributes and the env
        // provides a listener.
        if (this.templateNode != null && !this.templateNode.isEmpty() && env.onAttrBindListener != null) {
            Map actionDynamicExtras = mistContext != null && mistContext.item != null ? mistContext.item.getTemplateModel().getExtras() : null;
            env.onAttrBindListener.onBind(
                    env.packageName,
                    delegate,
                    this.templateNode,
                    actionDynamicExtras);
        }
        Trace.endSection();

        // Display events fire after all listeners are installed. "-once" fires before the plain
        // event.
        if (eventObjects.containsKey("on-display-once")) {
            triggerTemplateEvent(itemView, "on-display-once", null);
        }

        if (eventObjects.containsKey("on-display")) {
            triggerTemplateEvent(itemView, "on-display", null);
        }

        Trace.endSection();
    }

    private static void traceLog(String text) {
    }

    private static void debugLog(String text) {
    }

    /**
     * Records the clickable flags of a freshly created view so resetReusedView can restore them
     * when the view is recycled.
     */
    private void storeNewView(View itemView) {
        traceLog("---storeNewView---is-invoking---");
        // store click listener.
        ViewTagUtils.storeClickable(itemView, itemView.isClickable());

        // store long-click listener.
        ViewTagUtils.storeLongClickable(itemView, itemView.isLongClickable());
    }

    /**
     * Clears this node's listeners from a recycled view. Clickable flags are restored after the
     * listener calls so the stored originals win. Backing views from create() never went through
     * storeNewView.
     */
    private void resetReusedView(View itemView) {
        traceLog("---resetReusedView---is-invoking---");

        // reset click listener.
        itemView.setOnClickListener(null);

        // reset long-click listener.
        itemView.setOnLongClickListener(null);

        // reset clickable.
        itemView.setClickable(ViewTagUtils.restoreClickable(itemView));

        // reset longclickable.
        itemView.setLongClickable(ViewTagUtils.restoreLongClickable(itemView));
        touchHandler.reset(itemView);
    }

    /**
     * Called by {@link #getViewWithReuse} once the {@link View} for the current data is ready.
     *
     * @param isConfigChanged false when the mounted view is reused with an unchanged size, otherwise true.
     */
    protected void onViewReused(Context context, ViewGroup parent, View itemView, boolean isConfigChanged) {
        // default implemention.
    }

    /**
     * Base nodes are reusable. Overriding this to false makes both getView paths ignore passed and
     * pooled views and create a new one.
     */
    public boolean isReusable() {
        return true;
    }

    /**
     * Returns true whenever the node's last pixel bounds intersect the scroll bounds, even if none
     * of the events is bound. Each bound event name fires with the mounted view.
     */
    public boolean triggerScrollAppear(Rect scrollBounds, String[] appearEvents) {
        if (this.eventObjects == null) {
            return false;
        }

        if (scrollBounds != null && this.layoutRect != null && Rect.intersects(scrollBounds, this.layoutRect)) {
            for (String appearEvent : appearEvents)
                if (this.eventObjects.containsKey(appearEvent)) {
                    this.triggerTemplateEvent(viewReference.get(), appearEvent, null);
                }
            return true;
        }
        return false;
    }

    /**
     * Mirror of triggerScrollAppear. It fires when the bounds do not intersect and returns false
     * when either rectangle is missing.
     */
    public boolean triggerScrollDisappear(Rect scrollBounds, String[] disappearEvents) {
        if (this.eventObjects == null) {
            return false;
        }

        if (scrollBounds != null && this.layoutRect != null && !Rect.intersects(scrollBounds, this.layoutRect)) {
            for (String disappearEvent : disappearEvents)
                if (this.eventObjects.containsKey(disappearEvent)) {
                    this.triggerTemplateEvent(viewReference.get(), disappearEvent, null);
                }
            return true;
        }
        return false;
    }

    /**
     * Writes the node's pixel bounds into the view's LayoutParams and stores them in layoutRect. A
     * view without params gets MarginLayoutParams when there is no parent, or a parent-specific
     * default otherwise.
     */
    protected void applyLayoutParams(ViewGroup parent, View itemView) {
        Trace.beginSection("DisplayNode#applyLayoutParams");
        Rect bounds = readNodeBounds(layoutResult);

        int width = bounds.width();
        int height = bounds.height();
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            // 没有父容器的情况, 直接使用width,height.
            if (parent == null) {
                lp = new ViewGroup.MarginLayoutParams(width, height);
            } else {
                lp = generateDefaultLayoutParams(parent);
            }

            // 根节点支持position
            if (isRoot && (layoutResult.position[0] > 0 || layoutResult.position[1] > 0) && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = Math.round(layoutResult.position[0] * density);
                mlp.topMargin = Math.round(layoutResult.position[1] * density);
            }
        }

        // Container params take the whole rectangle. Margin params take left and top as margins.
        // Any other kind gets only width and height.
        if (lp instanceof MistContainerView.LayoutParams) {
            MistContainerView.LayoutParams rlp = (MistContainerView.LayoutParams) lp;
            rlp.fillLayoutResult(bounds);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = bounds.left;
            mlp.topMargin = bounds.top;
            mlp.width = width;
            mlp.height = height;
        } else {
            lp.width = width;
            lp.height = height;
        }

        itemView.setLayoutParams(lp);
        this.layoutRect = bounds;

        Trace.endSection();
    }

    /**
     * Reads the position and size of the node specified by the given {@link LayoutResult}.
     */
    protected Rect readNodeBounds(LayoutResult layoutResult) {
        RectF result = readNodeBoundsF(layoutResult);

        return new Rect((int) result.left, (int) result.top, Math.round(result.right),
                Math.round(result.bottom));
    }

    /**
     * Converts layout units to pixels relative to the hosting container's coordinatePoint, or to
     * the parent's own coordinate space when not in a container. With coordinatePoint (5,10),
     * position (2,3) and density 2, left is 14 and top is 26. A size of 50.3 gives width
     * round(100.6) = 101.
     */
    protected RectF readNodeBoundsF(LayoutResult layoutResult) {
        if (layoutResult == null) {
            KbdLog.w("the node has been cleared!");
            return new RectF(0, 0, 0, 0);
        }
        RectF result = new RectF();
        // Nodes inside a "component" are placed against the component's parent, which this code
        // casts to a DisplayContainerNode.
        if (getParentNode() instanceof DisplayContainerNode) {
            DisplayContainerNode parentNode = (DisplayContainerNode) getParentNode();
            result.left = (parentNode.coordinatePoint.x + layoutResult.position[0]) * density;
            result.top = (parentNode.coordinatePoint.y + layoutResult.position[1]) * density;
        } else if (getParentNode() != null && "component".equals(getParentNode().getTagName())) {
            // for component, use the container that holds the component.
            DisplayContainerNode parentNode = (DisplayContainerNode) getParentNode().getParentNode();
            result.left = (parentNode.coordinatePoint.x + layoutResult.position[0]) * density;
            result.top = (parentNode.coordinatePoint.y + layoutResult.position[1]) * density;
        } else {
            result.left = (layoutResult.position[0]) * density;
            // In this branch top is rounded up. For example, position 3.2 at density 2 gives 6.4
            // and then 7.
            result.top = (int)Math.ceil(layoutResult.position[1] * density);
        }
        // A NaN size yields a width or height of -2, the same value as
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        result.right = result.left + (Float.compare(layoutResult.size[0], Float.NaN) == 0 ? -2 :
                Math.round(layoutResult.size[0] * density));
        result.bottom = result.top + (Float.compare(layoutResult.size[1], Float.NaN) == 0 ? -2 :
                Math.round(layoutResult.size[1] * density));
        return result;
    }

    /**
     * The order is left, top, width, height.
     */
    protected int[] createBoundsArray(Rect bounds) {
        return new int[] {bounds.left, bounds.top, bounds.width(), bounds.height()};
    }

    /**
     * Returns early for any non-positive width or height, including the -2 wrap case, so the view
     * keeps whatever background it had. Otherwise a state list wins over backgroundColor. The
     * colour is drawn rounded when radii or any border exist, and the view is transparent when
     * neither applies. A backgroundDrawable is applied last and replaces any of these.
     */
    protected void setBackground(View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams.width <= 0 || layoutParams.height <= 0) {
            return;
        }
        Trace.beginSection("DisplayNode#setBackground");
        if (stateInfoList != null) {
            // 创建状态背景
            itemView.setBackground(BackgroundUtil.createStateListDrawable(itemView.getContext(),
                    new int[] {layoutParams.width, layoutParams.height}, stateInfoList,
                    createRadius(cornerRadius, layoutParams.width, layoutParams.height)));
        } else if (backgroundColor != null) {
            if (this.cornerRadius != null || FlexDimension.anyNotZero(this.getFlexNode().border)) {
                itemView.setBackground(
                        BackgroundUtil.createRoundedDrawable(itemView.getContext(),
                                new int[]{layoutParams.width, layoutParams.height}, backgroundColor,
                                createRadius(cornerRadius, layoutParams.width, layoutParams.height))
                );
            } else {
                itemView.setBackgroundColor(backgroundColor);
            }
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (backgroundDrawable != null) {
            if (this.cornerRadius != null || FlexDimension.anyNotZero(this.getFlexNode().border)) {
                itemView.setBackground(
                        BackgroundUtil.createRoundedDrawable(itemView.getContext(), new int[]{layoutParams.width, layoutParams.height}, backgroundDrawable, createRadius(cornerRadius, layoutParams.width, layoutParams.height))
                );
            } else {
                itemView.setBackground(backgroundDrawable);
            }
        }
        Trace.endSection();
    }

    /**
     * Converts each corner dimension to pixels and returns an array of the same length. Type 2 is
     * a percentage of the longer side, so 50 on a 200x100 box gives 100. Type 1 converts through
     * getValuePx, and null or other types give 0.
     */
    protected float[] createRadius(FlexDimension[] cornerRadius, float width, float height) {
        if (cornerRadius == null) {
            return NULL_RADIUS;
        }
        float totalLength = Math.max(width, height);
        float[] radiusArray = new float[cornerRadius.length];
        for (int i = 0; i < radiusArray.length; ++i) {
            if (cornerRadius[i] == null) {
                radiusArray[i] = 0;
            } else if (cornerRadius[i].type == 2) {
                // percentage of the longer side
                radiusArray[i] = (cornerRadius[i].value / 100f) * totalLength;
            } else if (cornerRadius[i].type == 1) {
                radiusArray[i] = cornerRadius[i].getValuePx(density);
            } else {
                radiusArray[i] = 0;
            }
        }
        return radiusArray;
    }

    /**
     * Per-side border widths in pixels, in the flex node's border index order 0 to 3.
     */
    protected int[] createBorderWidth() {
        return new int[] {
            this.getFlexNode().borderPx(0, this.density),
            this.getFlexNode().borderPx(1, this.density),
            this.getFlexNode().borderPx(2, this.density),
            this.getFlexNode().borderPx(3, this.density)
        };
    }


    /**
     * Only views implementing IBorderProvider get borders. Radii are sized from the LayoutParams,
     * so applyLayoutParams must have run. A null cornerRadius clears any radius left on a reused
     * view.
     */
    protected void setBorders(View itemView) {
        Trace.beginSection("DisplayNode#setBorders");

        if (itemView instanceof IBorderProvider) {
            IBorderProvider view = (IBorderProvider) itemView;
            view.setBorder(createBorderWidth(), borderColor, hasBorderColor, borderStyle, this.getMistContext().isAppX());
            if (cornerRadius != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                view.setRoundedRadius(createRadius(cornerRadius, layoutParams.width, layoutParams.height));
            } else {
                view.setRoundedRadius(null);
            }
        }
        Trace.endSection();
    }

    /**
     * Known parents get zero-sized params directly. Other parents use their own
     * generateDefaultLayoutParams through cached reflection. getDeclaredMethod finds only methods
     * declared on the parent's exact class, so a subclass that does not override it throws and
     * falls back to MarginLayoutParams(0,0). Failed lookups are not cached, so they are retried on
     * each call.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup parent) {
        if (parent instanceof MistContainerView) {
            return new MistContainerView.LayoutParams(0, 0);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(0, 0);
        } else if (parent instanceof RecyclerView) {
            return new RecyclerView.LayoutParams(0, 0);
        }
        Class parentClass = parent.getClass();
        Method method = sMethodMapForGenerateDefaultLayoutParams.get(parentClass);
        try {
            if (method == null) {
                method = parentClass.getDeclaredMethod("generateDefaultLayoutParams");
                method.setAccessible(true);
                sMethodMapForGenerateDefaultLayoutParams.put(parentClass, method);
            }
            // The cached Method is invoked on the parent through PrivacyApi.invoke, and the result
            // is cast to LayoutParams.
            return (ViewGroup.LayoutParams) PrivacyApi.invoke(method, parent);
        } catch (Exception e) {
            KbdLog.e("error occur while generateLayoutParams for ViewParent:" + parent, e);
        }
        return new ViewGroup.MarginLayoutParams(0, 0);
    }

    /**
     * Converts lp into the parent's own params type through cached reflection. On failure it uses
     * the copy constructor for the three known parent types, and otherwise returns new
     * WRAP_CONTENT params.
     */
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup parent, ViewGroup.LayoutParams lp) {
        Class parentClass = parent.getClass();
        Method method = sMethodMapForGenerateLayoutParams.get(parentClass);
        try {
            if (method == null) {
                method = parentClass.getDeclaredMethod("generateLayoutParams", ViewGroup.LayoutParams.class);
                method.setAccessible(true);
                sMethodMapForGenerateLayoutParams.put(parentClass, method);
            }
            return (ViewGroup.LayoutParams) PrivacyApi.invoke(method, parent, lp);
        } catch (Exception e) {
            if (MistContainerView.class.isInstance(parent)) {
                return new MistContainerView.LayoutParams(lp);
            } else if (FrameLayout.class.isInstance(parent)) {
                return new FrameLayout.LayoutParams(lp);
            } else if (RecyclerView.class.isInstance(parent)) {
                return new RecyclerView.LayoutParams(lp);
            }
            KbdLog.e("error occur while generateLayoutParams for ViewParent:" + parent, e);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected View createView(Context context) {
        return new MistView(context);
    }

    /**
     * Combined with nodeKey in key(), so subclasses that return a different value draw from
     * separate pool buckets.
     */
    public Object viewTypeKey() {
        return View.class;
    }
    /**
     * 主动触发template事件。
     *
     * @param triggerView        触发view
     * @param eventName          事件名
     * @param npe                事件回调
     * @param externalConsoleVar 追加到事件中的栈变量
     */
    @Deprecated
    public void triggerTemplateEvent(View triggerView, String eventName, NodeEvent.NodeEventInvocationCallback npe, Map<String, Object> externalConsoleVar) {
        // The deprecated signature only reorders its arguments for the four-argument trigger.
        triggerTemplateEvent(triggerView, eventName, externalConsoleVar, npe);
    }

    /**
     * 主动触发template事件。
     *
     * @param triggerView 触发view
     * @param eventName   事件名
     * @param npe         事件回调
     */
    public void triggerTemplateEvent(View triggerView, String eventName, NodeEvent.NodeEventInvocationCallback npe) {
        Trace.beginSection("DisplayNode#triggerTemplateEvent#" + eventName);
        triggerTemplateEvent(triggerView, eventName, null, npe);
        Trace.endSection();
    }

    /**
     * 触发事件.
     */
    public boolean triggerTemplateEvent(View delegateView, String eventName, Map<String, Object> externalConsoleVar, NodeEvent.NodeEventInvocationCallback npe) {
        if (this.eventObjects == null) {
            return false;
        }
        TemplateEventObject eventObject = this.eventObjects.get(eventName);
        if (eventObject == null) {
            //evnet没有被绑定
            return false;
        }
        if (eventObject.once && getMistContext().item.checkOnceEventTriggered(eventName, getNodeEventKey())) {
            //once事件被触发过了
            return false;
        }

        return triggerTemplateEventImpl(delegateView, eventName, externalConsoleVar, npe, eventObject);
    }

    /**
     * When a view is given, the MistItem is rebound to that view's context and this node's
     * mistContext is replaced with the item's refreshed one. A null view, as in layout events,
     * keeps the current context.
     */
    private boolean triggerTemplateEventImpl(View delegateView, String eventName, Map<String, Object> externalConsoleVar, NodeEvent.NodeEventInvocationCallback npe, TemplateEventObject eventObject) {
        if (delegateView != null) {
            // Bind the item to the context of the triggering view.
            MistItem mistItem = getMistContext().getMistItem();
            mistItem.invalidateContext(delegateView.getContext());
            this.mistContext = mistItem.getMistContext(); // Refreshing the context.
        }

        // 使用事件自身的表达式上下文, 并同步当前状态
        ExpressionContext expContext = eventObject.getExpressionContext();
        // The event keeps its own captured expression context, but copies the live state of the
        // item's context before running.
        expContext.copyState(this.getMistContext().item.getExpressionContext());
        NodeEvent nodeEvent = NodeEvent.builder(this.getMistContext()).setExpressionContext(expContext).setNode(this).setView(delegateView).setEventObject(eventObject.eventObject).setCallback(npe).create(eventName);
        // Extra variables, such as the "extra" entry built in triggerDelegateEvent, are appended
        // to the event's stack variables.
        if (externalConsoleVar != null && !externalConsoleVar.isEmpty()) {
            nodeEvent.appendStackVariables(externalConsoleVar);
        }
        return nodeEvent.invoke(delegateView);
    }



    /**
     * For fixed nodes in AppX mode, positions are turned into flex margins before syncing to
     * native. Margins 0 and 1 are ZERO unless position 2 or 3 is set, in which case they are AUTO;
     * margins 2 and 3 are AUTO. Then each set position with a non-zero type overrides its own
     * slot. For example, with only position 0 set, the margins become {position0, ZERO, AUTO,
     * AUTO}.
     */
    public void updateFlexNode() {
        if (this.getMistContext().isAppX() && this.getFlexNode().fixed) {
            this.getFlexNode().margin[0] = this.position[2] == null ? FlexDimension.ZERO() : FlexDimension.AUTO();
            this.getFlexNode().margin[1] = this.position[3] == null ? FlexDimension.ZERO() : FlexDimension.AUTO();
            this.getFlexNode().margin[2] = FlexDimension.AUTO();
            this.getFlexNode().margin[3] = FlexDimension.AUTO();
            for (int i = 0; i < 4; ++i) {
                if (this.position[i] != null && this.position[i].type != 0) {
                    this.getFlexNode().margin[i] = this.position[i];
                }
            }
        }
        // The native node is synced on every call, not just in the fixed case.
        this.getFlexNode().updateNativeNode();
    }

    /**
     * Deactivates appearance, clears listeners and notifies the MistItem before recursing, so
     * parents are torn down before their children. No fields are cleared.
     */
    public void destroy() {
        appearanceDeactivate();
        clearAppearanceListeners();
        getMistContext().item.onNodeDestroy(this);
        if (this.mSubNodes != null && !this.mSubNodes.isEmpty()) {
            for (DisplayNode node : this.getSubNodes()) {
                node.destroy();
            }
        }
    }

    public DisplayFlexNode getFlexNode() {
        return this.mFlexNode;
    }

    /**
     * Absolute rectangle in layout units, not pixels, built by adding each logic ancestor's
     * rectangle and the ancestor's dynamic child offset. At the top, the page scroll is
     * subtracted. For example, a top-level node at (10, 50) under a ScrollView scrolled 40 px at
     * density 2 ends at y 30.
     */
    public RectF getAbsoluteRect() {
        RectF result = new RectF(0, 0, 0, 0);
        if (this.mFlexNode == null || this.mFlexNode.getLayoutResult() == null) {
            return result;
        }
        LayoutResult layoutResult = this.mFlexNode.getLayoutResult();
        result.set(layoutResult.position[0], layoutResult.position[1],
                layoutResult.position[0] + layoutResult.size[0],
                layoutResult.position[1] + layoutResult.size[1]);

        DisplayNode logicParentNode = getLogicParentNode();
        if (logicParentNode != null) {
            RectF parentRect = logicParentNode.getAbsoluteRect();
            float[] dynamicPosition = logicParentNode.getDynamicPositionForChild(this);
            result.set(parentRect.left + dynamicPosition[0] + result.left,
                    parentRect.top + dynamicPosition[1] + result.top,
                    parentRect.left + dynamicPosition[0] + result.right,
                    parentRect.top + dynamicPosition[1] + result.bottom);
        } else {
            // 节点在root上,需要减去root的scroll offset
            float[] scrollOffset = getPageScrollOffset();
            result.set(result.left - scrollOffset[0], result.top - scrollOffset[1],
                    result.right - scrollOffset[0],
                    result.bottom - scrollOffset[1]);
        }
        return result;
    }

    /**
     * 获取页面滚动的偏移量，返回一个长度为2的数组，第一个元素是X方向的偏移量，第二个元素是Y方向的偏移量
     *
     * @return 滚动偏移量
     */
    public float[] getPageScrollOffset() {
        float[] position = {0, 0};
        DisplayNode rootNode = getLogicRootNode();
        if (rootNode == null) {
            return position;
        }
        ScrollView scrollView = findScrollAncestor(rootNode.getViewReference());
        if (scrollView == null) {
            return position;
        }

        // Scroll is read in pixels and divided by density to match the layout units used in
        // getAbsoluteRect.
        position[0] = scrollView.getScrollX() / density;
        position[1] = scrollView.getScrollY() / density;
        return position;
    }

    /**
     * Stops at the first ScrollView or at the first parent that is not a View. Nested scroll
     * containers of other kinds are passed over.
     */
    private static ScrollView findScrollAncestor(View view) {
        if (view == null) {
            return null;
        }
        ViewParent p = view.getParent();
        if (p instanceof ScrollView) {
            return (ScrollView) p;
        } else if (p instanceof View) {
            return findScrollAncestor((View) p);
        }
        return null;
    }

    /**
     * 获取子节点的动态位置偏移
     *
     * @param child 子节点
     * @return {@code float[2]{ offsetX, offsetY}}
     */
    public float[] getDynamicPositionForChild(DisplayNode child) {
        return new float[] {0, 0};
    }

    /**
     * This works one way only. Once visibilityHidden has set alpha to 0, nothing here restores it.
     */
    protected void setVisibility() {
        if (this.visibilityHidden) {
            this.alpha = 0f;
        }
    }

    /**
     * Clears the previous layout result so stale bounds read as empty until onAfterLayout runs.
     * The call recurses into children and skips hidden subtrees.
     */
    public void onBeforeLayout(ViewPortParam viewPortParam) {
        setVisibility();

        //当Layout开始 将上次布局结果清除
        this.layoutResult = null;

        if (this.getSubNodes() == null || this.getSubNodes().isEmpty()) {
            return;
        }

        for (DisplayNode node : this.getSubNodes()) {
            if (node.display == DisplayNode.DISPLAY_NONE) {
                continue;
            }
            node.onBeforeLayout(viewPortParam);
        }
    }

    /**
     * Duplicates are not checked, and the child's parent is not set here; setParentNode does that.
     */
    public void addSubNode(DisplayNode node) {
        if (this.mSubNodes == null) {
            this.mSubNodes = new CopyOnWriteArrayList<>();
        }
        getSubNodes().add(node);
    }

    /**
     * Returns null when there are no children. An out-of-range index on an existing list throws
     * from List.get.
     */
    public DisplayNode getSubNode(int index) {
        if (this.mSubNodes != null) {
            return getSubNodes().get(index);
        }
        return null;
    }

    public List<DisplayNode> getSubNodes() {
        return this.mSubNodes;
    }

    public void calculateLayout(ViewPortParam viewPortParam) {
        calculateLayoutInternal(viewPortParam);
    }

    /**
     * The order is fixed: clear old results, run the native flex layout for the viewport, copy
     * results down the tree, then run post-layout hooks.
     */
    public void calculateLayoutInternal(ViewPortParam viewPortParam) {

        Trace.beginSection("onBeforeLayout");
        this.onBeforeLayout(viewPortParam);
        Trace.endSection();

        Trace.beginSection("getFlexNode().layout");
        getFlexNode().layout(viewPortParam.width, viewPortParam.height, viewPortParam.scale);
        Trace.endSection();

        Trace.beginSection("onAfterLayout");
        this.onAfterLayout(viewPortParam);
        Trace.endSection();

        Trace.beginSection("onPostLayout");
        // 在Flex布局计算全部结束后, 执行与Flex布局相关的后处理操作
        this.onPostLayout();
        Trace.endSection();

    }

    /**
     * When the {@link DisplayFlexNode} has been layout, call it for retrieving the laying out results from it
     * to the current node.
     */
    public void onAfterLayout(ViewPortParam viewPortParam) {
        // The flex node's cached result field is cleared before getLayoutResult is asked again.
        // Both steps and hasLayout are updated under the node's lock.
        synchronized (this) {
            getFlexNode().result = null;

            this.layoutResult = getFlexNode().getLayoutResult();
            this.hasLayout = this.layoutResult != null;
        }

        if (!(this.mSubNodes == null || this.getSubNodes().isEmpty())) {
            for (DisplayNode node : this.getSubNodes()) {
                if (node.display == DisplayNode.DISPLAY_NONE) {
                    // Hidden children get their flex node's java reference released and their
                    // layout result is not refreshed.
                    node.getFlexNode().releaseJavaNodeRef();
                    continue;
                }
                node.onAfterLayout(viewPortParam);
            }
        }

        // After-layout events fire only after all children have processed their results, so a
        // parent handler sees laid-out children. They run with no view and so do not rebind the
        // context.
        this.triggerTemplateEvent(null, "on-after-layout", null);
        this.triggerTemplateEvent(null, "on-after-layout-once", null);
    }

    /**
     * Invoked when the layout process has been finished.
     */
    public void onPostLayout() {
        if (this.mSubNodes == null || this.getSubNodes().isEmpty()) {
            return;
        }
        for (DisplayNode node : this.getSubNodes()) {
            node.onPostLayout();
        }
    }

    public void parseNodeStyle(TemplateObject style) {
        AttributeParser parser = getExtendsAttributeParser("style");
        if (parser == null) {
            parser = sNodeStyleParser;
        }
        parser.parse("style", style, this);
    }

    /**
     * A subclass's extended parser takes precedence over the shared static table. Keys found in
     * neither give null.
     */
    @Override
    public AttributeParser getAttributeParser(String key) {
        AttributeParser extendsAttributeParser = getExtendsAttributeParser(key);
        if (extendsAttributeParser != null) {
            return extendsAttributeParser;
        }
        return attributeParsers.get(key);
    }

    public AttributeParserProvider getInlineStyleAttributeParserProvider() {
        return null;
    }

    public AttributeParserProvider getStyleAttributeParserProvider() {
        return null;
    }

    /**
     * A root whose key was never computed, or is empty, reports "root". Other nodes return the
     * cached key, which may be null before setNodeIndex runs.
     */
    public String getNodeEventKey() {
        if (this.isRoot()) {
            return TextUtils.isEmpty(nodeEventKey) ? "root" : nodeEventKey;
        }
        return nodeEventKey;
    }

    public String getEventNameByKey(int key) {
        return null;
    }

    /**
     * The root is inherited from the parent. A null parent makes this node a root.
     */
    public void setParentNode(DisplayNode parentNode) {
        this.parentNode = parentNode;
        setRootNode(parentNode == null ? null : parentNode.getRootNode());
    }

    public DisplayNode getParentNode() {
        return this.parentNode;
    }

    /**
     * Null marks the node as root but leaves the old rootNode field in place; getRootNode ignores
     * it while isRoot is set.
     */
    public void setRootNode(DisplayNode node) {
        if (node == null) {
            this.isRoot = true;
        } else {
            this.isRoot = false;
            rootNode = node;
        }
    }

    public DisplayNode getRootNode() {
        return this.isRoot ? this : this.rootNode;
    }

    public void setLogicParentNode(DisplayNode node) {
        logicParentNode = node;
    }

    /**
     * 返回逻辑父节点。未设置逻辑父节点时返回父节点。
     *
     * @return 节点的逻辑父节点
     */
    public DisplayNode getLogicParentNode() {
        if (logicParentNode != null) {
            return logicParentNode;
        }
        return getParentNode();
    }

    /**
     * Climbs through logic parents of successive roots. A root embedded under node X of an outer
     * tree therefore resolves to X's logic root rather than to itself.
     */
    public DisplayNode getLogicRootNode() {
        DisplayNode rootNode = getRootNode();
        if (rootNode == null) {
            return null;
        }
        DisplayNode rootLogicParent = rootNode.getLogicParentNode();
        if (rootLogicParent != null) {
            return rootLogicParent.getLogicRootNode();
        } else {
            return rootNode;
        }
    }

    public boolean isRoot() {
        return this.isRoot;
    }

    /**
     * Clears the cached key before rebuilding it, so getNodeEventKey never mixes old and new
     * indices.
     */
    public void setNodeIndex(int parentIndex, int repeatIndex) {
        this.parentIndex = parentIndex;
        this.repeatIndex = repeatIndex;
        this.nodeEventKey = null;
        updateNodeEventKey();
    }

    public boolean isLayoutVisible() {
        if (this.layoutResult == null) {
            return false;
        }
        return layoutResult.visible;
    }

    /**
     * The key is built from the parent's key. With parent "root>0": nodeKey "item" gives
     * "root>0>item", parentIndex 1 and repeatIndex 2 give "root>0>1-2", and parentIndex 1 with no
     * repeat gives "root>0>1". A node without a parent uses its item index and the provider's code
     * or "root", for example "root>3".
     */
    protected void updateNodeEventKey() {
        String parentCode;
        if (this.getParentNode() != null) {
            parentCode = this.getParentNode().getNodeEventKey();
        } else {
            MistItem mistItem = this.getMistContext().getMistItem();
            this.parentIndex = mistItem.getItemIndex();
            MistItem.ParentNodeIndexProvider parentNodeIndexProvider = mistItem.getParentNodeIndexProvider();
            parentCode = parentNodeIndexProvider != null ? parentNodeIndexProvider.getParentNodeIndex() : "root";
        }
        String key;
        if (!TextUtils.isEmpty(this.nodeKey)) {
            key = parentCode + ">" + this.nodeKey;
        } else if (this.repeatIndex >= 0) {
            key = parentCode + ">" + this.parentIndex + "-" + this.repeatIndex;
        } else {
            key = parentCode + ">" + this.parentIndex;
        }
        this.nodeEventKey = key;
    }

    /**
     * Every raw property is kept in templateNode, and the method reports that it handled it.
     */
    public boolean filterRawProperty(String key, Object propertyValue) {
        // DEFAULT IMPLEMENTATION.
        if (this.templateNode == null) {
            this.templateNode = new TemplateObject();
        }
        this.templateNode.put(key, propertyValue);

        return true;
    }

    /**
     * Append extra node attribute into template node.
     * When isNotRawData is true the attribute is stored in the "style" object.
     */
    public void appendExtraNodeAttribute(String key, Object value, boolean isNotRawData) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (this.templateNode == null) {
            this.templateNode = new TemplateObject();
        }
        if (isNotRawData) {
            // An existing "style" entry is cast to TemplateObject, and a missing one is created.
            TemplateObject obj = (TemplateObject) this.templateNode.get("style");
            if (obj == null) {
                obj = new TemplateObject();
                this.templateNode.put("style", obj);
            }
            obj.put(key, value);
        } else {
            this.templateNode.put(key, value);
        }
    }

    public TemplateObject getTemplateNode() {
        return this.templateNode;
    }

    public TemplateObject getDataset() {
        return this.dataset;
    }

    public String getTagName() {
        return this.tagName;
    }

    // region IContent接口实现.
    @Override
    public View create(Context context) {
        Trace.beginSection("DisplayNode#create#" + getClass().getSimpleName());
        if (this.viewClass != null && this.constructor != null) {
            try {
                Trace.beginSection("DisplayNode#create#newInstance");
                View view = this.constructor.newInstance(context);
                this.storeNewView(view);
                Trace.endSection();
                return view;
            } catch (Throwable t) {
                KbdLog.e("error occur while create view from view-class:" + this.viewClass, t);
            } finally {
                Trace.endSection();
            }
        }
        if (!TextUtils.isEmpty(type)) {
            BackingViewManager instance = BackingViewManager.getInstance();
            if (instance.hasDefaultBackingView(type)) {
                Trace.beginSection("DisplayNode#create#createDefaultBackingViewByType");
                View view = instance.createDefaultBackingViewByType(context, type);
                Trace.endSection();
                if (view != null) {
                    Trace.endSection();
                    return view;
                }
            }
        }
        Trace.beginSection("DisplayNode#create#newView");
        View view = this.createView(context);
        this.storeNewView(view);
        Trace.endSection();
        Trace.endSection();
        return view;
    }

    @Override
    public void reuse(View itemView) {
        this.resetReusedView(itemView);
    }

    /**
     * Pool bucket key. A configured view class is the key by itself. Otherwise nodeKey is appended
     * by string concatenation, so View.class with "x" gives "class android.view.Viewx". Nodes with
     * different nodeKeys never share pooled views.
     */
    @Override
    public final Object key() {
        if (viewClass != null) {
            return viewClass;
        }
        if (TextUtils.isEmpty(this.nodeKey)) {
            return viewTypeKey();
        } else {
            return viewTypeKey() + this.nodeKey;
        }
    }

    /**
     * Rasterized output: a pooled NodeDrawable, or a new one if the pool is empty. Its border
     * state is cleared because a pooled drawable may carry another node's. Border info is set only
     * when borders, radii or a style exist. Alpha 0.5 becomes floor(127.5) = 127.
     */
    protected Object getViewContent(Context context, BaseContainer parent) {
        NodeDrawable nodeDrawable = (NodeDrawable)ComponentPools.acquire(context, ViewComponent.get());
        if (nodeDrawable == null) {
            nodeDrawable = new NodeDrawable();
        }
        nodeDrawable.clearBorder();
        RectF bounds = readNodeBoundsF(this.layoutResult);
        if (FlexDimension.anyNotZero(this.getFlexNode().border) || this.cornerRadius != null || this.borderStyle != null) {
            nodeDrawable.setBorderInfo(createBorderWidth(), borderColor, hasBorderColor, borderStyle, createRadius(cornerRadius, bounds.width(), bounds.height()), this.getMistContext().isAppX());
        }
        nodeDrawable.mount(backgroundColor, bounds, backgroundDrawable);
        nodeDrawable.setAlpha((int) Math.floor(alpha * 255));
        nodeDrawable.setClip(clip);
        nodeDrawable.setClipChild(false);

        return nodeDrawable;
    }

    @Override
    public Object getContent(Context context, BaseContainer parent) {
        // Only an exact DisplayNode, not a subclass, is rasterized, and only when RasterizeSupport
        // allows it and no id_2 needs a real view to register. Everything else gets a full
        // getView.
        if (this.getClass() == DisplayNode.class
                && RasterizeSupport.isBaseSupport(this)
                && TextUtils.isEmpty(this.id_2)) {
            return getViewContent(context, parent);
        } else {
            return getView(context, parent, null);
        }
    }

    @Override
    public Object getContentWithViewReuse(Context context, BaseContainer parent, Object view) {
        // Unlike getContent, this path does not check id_2. A non-View argument, including null,
        // is returned unchanged when the node is not rasterized.
        if (this.getClass() == DisplayNode.class
                && RasterizeSupport.isBaseSupport(this)) {
            return getViewContent(context, parent);
        } else if (view instanceof View) {
            return getViewWithReuse(context, parent, (View) view);
        } else {
            return view;
        }
    }
    // endregion

    public boolean isHasLayout() {
        return hasLayout;
    }

    /**
     * Leaves existing radii alone. Otherwise it allocates eight ZERO entries, two per corner, in
     * the layout createRadius reads.
     */
    public void initCornerRadius() {
        if (cornerRadius != null) {
            return;
        }
        cornerRadius = new FlexDimension[8];
        for (int i = 0; i < cornerRadius.length; ++i) {
            cornerRadius[i] = FlexDimension.ZERO();
        }
    }

    public LayoutResult getLayoutResult() {
        return layoutResult;
    }

    public TemplateObject createEventDetail(NodeEvent nodeEvent) {
        return null;
    }

    public View getViewReference() {
        return viewReference != null ? viewReference.get() : null;
    }

    public void appendExpressionComputeCost(long cost) {
        this.expComputeCost += cost;
    }

    public void appendTextMeasureCost(long cost) {
        this.textMeasureCost += cost;
    }

    /**
     * Offsets shorter than two entries are ignored. Only the first two values are copied into the
     * flex node.
     */
    public void setLayoutResultOffset(float[] offset) {
        if (offset == null || offset.length < 2) {
            return;
        }
        this.getFlexNode().layoutResultOffset[0] = offset[0];
        this.getFlexNode().layoutResultOffset[1] = offset[1];
    }

    protected AttributeParser getExtendsAttributeParser(String key) {
        return null;
    }

    /**
     * Integer-keyed lookups return nothing in the base class. Subclasses supply them.
     */
    public AttributeParser getAttributeParser(int keyId) {
        return null;
    }

    protected AttributeParser getExtendsAttributeParserById(int keyId) {
        return null;
    }

    public boolean isOnceEventByKey(int key) {
        return false;
    }

    @Override
    public boolean hasDelegateEvent(String eventName) {
        return this.eventObjects != null && this.eventObjects.containsKey(eventName);
    }
    @Override
    public void triggerDelegateEvent(View delegateView, String eventName) {
        this.triggerTemplateEvent(delegateView, eventName, null);
    }
    /**
     * A Map argument is copied into the stack variables. Any other value, null included, is stored
     * under "extra". For example, 5 gives {"extra": 5}.
     */
    @Override
    public boolean triggerDelegateEvent(View delegateView, String eventName, Object extraData) {
        Map<String, Object> dynamicContext = new HashMap<>();
        if (extraData instanceof Map) {
            dynamicContext.putAll((Map)extraData);
        } else {
            dynamicContext.put("extra", extraData);
        }
        return this.triggerTemplateEvent(delegateView, eventName, dynamicContext, null);
    }
    @Override
    public DelegateNode getDelegateRoot() {
        return this.getRootNode();
    }
    @Override
    public DelegateNode getDelegateParent() {
        return this.getParentNode();
    }
    @Override
    public View getDelegateView() {
        return this.getViewReference();
    }
    /**
     * A missing context or env returns Boolean false rather than null.
     */
    @Override
    public Object getDelegateConfig(String key) {
        traceLog("---getDelegateConfig---------------------------------------------------------------");
        MistContext context = getMistContext();
        if (context == null) {
            debugLog("---getDelegateConfig---context---is-null---");
            return false;
        }
        if (context.env == null) {
            debugLog("---getDelegateConfig---context.env---is-null---");
            return false;
        }
        return context.env.get(key);
    }
    @Override
    public String getDelegateTag() {
        return this.tagName;
    }
    @Override
    public String getDelegateId() {
        return this.id_2;
    }
    @Override
    public String getDelegateKey() {
        return this.nodeKey;
    }
    @Override
    public String getDelegatePath() {
        return this.getNodeEventKey();
    }

    @Override
    public AppearanceRecord getAppearanceRecord() {
        return getMistContext().getMistItem().getAppearanceRecord();
    }

    /**
     * Base nodes are not appearance sources, so the dispatch and listener methods below do nothing
     * unless a subclass returns true.
     */
    @Override
    public boolean isAppearanceSource() {
        return false;
    }

    @Override
    public void appearanceActivate() {
        appearanceHandler.activate();
    }

    @Override
    public void appearanceDeactivate() {
        appearanceHandler.deactivate();
    }

    @Override
    public int getAppearanceSourceType() {
        return 0;
    }

    @Override
    public void dispatchAppearance(boolean didAppear) {
        if (!isAppearanceSource()) {
            return;
        }
        appearanceDispatcher.dispatch(didAppear);
    }

    @Override
    public void addAppearanceListener(AppearanceListener listener) {
        if (!isAppearanceSource()) {
            return;
        }
        appearanceDispatcher.addListener(listener);
    }

    @Override
    public void removeAppearanceListener(AppearanceListener listener) {
        if (!isAppearanceSource()) {
            return;
        }
        appearanceDispatcher.removeListener(listener);
    }

    @Override
    public void clearAppearanceListeners() {
        if (!isAppearanceSource()) {
            return;
        }
        appearanceDispatcher.clearListeners();
    }


    /**
     * Fires events without a view, so no context rebind happens. Only "on-tap", "on-long-pressed"
     * and "on-display" are recognised. Here the long-press "-once" variants fire before the plain
     * ones, an order that differs from the long-click listener.
     */
    public void invokeEvent(String eventName) {
        if ("on-tap".equals(eventName)) {
            getMistContext().item.clearFocus();
            triggerTemplateEvent(null, "on-tap-once", null);
            triggerTemplateEvent(null, "on-tap", null);
            triggerTemplateEvent(null, "onTap", null);
        }
        if ("on-long-pressed".equals(eventName)) {
            triggerTemplateEvent(null, "on-long-press-once", null);
            triggerTemplateEvent(null, "on-long-pressed-once", null);
            triggerTemplateEvent(null, "on-long-press", null);
            triggerTemplateEvent(null, "on-long-pressed", null);
            triggerTemplateEvent(null, "onLongTap", null);
        }
        if ("on-display".equals(eventName)) {
            triggerTemplateEvent(null, "on-display-once", null);
            triggerTemplateEvent(null, "on-display", null);
        }
    }

    @Override
    public void holdAttribute(String key, Object value) {
        // Values containing expressions go to templateExpressions, and everything else goes to
        // templateNode.
        if (!(value instanceof TemplateElement) || !((TemplateElement) value).containsExpressions()) {
            this.templateNode.put(key, value);
            if ("traceLessConfig".equals(key) && value instanceof Map) {
                // Builds a path by joining the nearest existing "traceLessPath" with this key.
                // Parent path "a_b" and key "c" give "a_b_c", and with no path found the key is
                // stored alone.
                String traceLessKey = (String) ((Map) value).get("traceLessKey");
                String path = getParentTemplateNodeInfo("traceLessPath");
                if (!TextUtils.isEmpty(path)) {
                    traceLessKey = path + "_" + traceLessKey;
                }
                this.templateNode.put("traceLessPath", traceLessKey);
            }
        } else {
            if (this.templateExpressions == null) {
                this.templateExpressions = new TemplateObject();
            }
            this.templateExpressions.put(key, value);
        }
    }

    /**
     * Looks for the key on this node first, then on each parent in turn. The stored value is cast
     * to String, and "" is returned when no node has it.
     */
    String getParentTemplateNodeInfo(String key) {
        if (this.templateNode.containsKey(key)) {
            return (String) this.templateNode.getValueAt(key);
        } else if (this.getParentNode() != null) {
            return this.getParentNode().getParentTemplateNodeInfo(key);
        }
        return "";
    }

    @Override
    public Object readAttribute(String key, boolean evaluateExpression) {
        // Reads only templateNode. When evaluateExpression is set, the value is computed against
        // the item's current expression context.
        Object value = this.templateNode.getValueAt(key);
        if (value == null) {
            return null;
        }

        if (evaluateExpression) {
            value = TemplateExpressionUtil.computeExpression(value, this.getMistContext().getMistItem().getExpressionContext());
        }
        return value;
    }
}
