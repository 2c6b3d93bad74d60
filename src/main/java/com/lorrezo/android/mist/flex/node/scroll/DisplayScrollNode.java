/*
 * Turns a scrolling node into a horizontal or vertical Android scroll view whose single child is a
 * separate content container laid out without a size limit along the scroll axis. Attribute and
 * style parsers fill the node's fields. onAfterLayout builds the content node and lays out the
 * visible children inside it. getView obtains or reuses the scroll view, attaches the content
 * view, and uses prepareScrollOnGetView, scheduleScroll and doScroll to apply scroll-left,
 * scroll-top or scroll-into-view. onScroll turns scroll callbacks into template events. Offsets
 * that must survive view reuse are kept in view tags rather than in node fields.
 */
package com.lorrezo.android.mist.flex.node.scroll;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.AbsAttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.flex.node.container.DisplayContainerNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class DisplayScrollNode.
 */
public class DisplayScrollNode extends DisplayContainerNode implements IScrollOffset, ScrollAppearanceDelegate.OnScrollListener {
    private static final String logTag = DisplayScrollNode.class.getSimpleName();
    private static final boolean debugEnabled = false;
    private static final String defaultString = "";
    private static final boolean debugLog = false;
    /**
     * Direction codes match the indexes in ScrollDirectionParser.KEYS: 0 horizontal, 1 vertical, 2
     * both. Every check in this class tests for 0, so any non-zero code, including both, is
     * handled as vertical.
     */
    private static final int defaultDirection = 0; // horizontal
    private static final int defaultOffset = 0;
    /**
     * Both thresholds are in template units and are multiplied by density before they are compared
     * with pixel offsets.
     */
    private static final int defaultUpperThreshold = 50;
    private static final int defaultLowerThreshold = 50;
    /**
     * Passed to ObjectAnimator.setDuration, so it is in milliseconds.
     */
    private static final int defaultAnimationDuration = 400;

    /**
     * Each key puts a small number in the top byte. View.setTag(int, Object) rejects keys whose
     * top byte is below 2, so these values are accepted. Each key stores one piece of scroll state
     * on the view itself, so the state follows the view through reuse.
     */
    private static int scrollIntoViewTagKey = 3 << 24;
    private static int scrollXTagKey = 4 << 24;
    private static int scrollYTagKey = 5 << 24;
    private static int previousXTagKey = 6 << 24;
    private static int previousYTagKey = 7 << 24;
    private static int scrollLeftTagKey = 8 << 24;
    private static int scrollTopTagKey = 9 << 24;

    /**
     * ScrollDirectionParser
     */
    private static class ScrollDirectionParser extends AbsAttributeParser<DisplayContainerNode> {
        /**
         * The position of each word is the direction code stored in scrollDirection.
         */
        static String[] KEYS = {"horizontal","vertical","both"};
        /**
         * Built in an instance initializer from KEYS, so "horizontal" maps to 0, "vertical" to 1
         * and "both" to 2.
         */
        static Map<String, Integer> sDirection = new HashMap<String, Integer>() {
            {
                for (int i = 0, count = KEYS.length; i < count; i++) {
                    put(KEYS[i], i);
                }
            }
        };
        /**
         * In AppX mode only the key scroll-x with a Boolean TRUE value gives horizontal. scroll-y
         * with any value, or scroll-x with the string "true", gives vertical. Otherwise the value
         * is looked up in sDirection: "vertical" gives 1, while null or an unknown word gives 0.
         * The cast assumes the node is a DisplayScrollNode, which holds because this parser is
         * only registered in this class's maps.
         */
        @Override
        public void parse(String key, Object value, DisplayContainerNode node) {
            if (node.getMistContext().isAppX()) {
                if ("scroll-x".equals(key) && Boolean.TRUE.equals(value)) {
                    // scroll-x = true
                    ((DisplayScrollNode) node).scrollDirection = 0;
                } else {
                    // scroll-y or scroll-x not true
                    ((DisplayScrollNode) node).scrollDirection = 1;
                }
            } else {
                // template-style，滑动方向存在both类型
                ((DisplayScrollNode) node).scrollDirection = ( (value != null && sDirection.get(value) != null )? sDirection.get(value) : 0);
            }
        }
    };

    /**
     * The Class PropertyParser.
     */
    private static class PropertyParser implements AttributeParser<DisplayScrollNode> {

        /**
         * Writes target values together with their matching Set flags. prepareScrollOnGetView
         * reads those flags and scheduleScroll clears them, so a target is applied once per parse.
         */
        @Override
        public void parse(String attr, Object value, DisplayScrollNode node) {
            debugLog("--------------------------------------------PropertyParser---begin------------");
            if ("scroll-with-animation".equals(attr)) {
                node.scrollWithAnimation = DisplayScrollNode.parseBoolean(value, false);
            } else if ("scroll-animation-duration".equals(attr)) {
                // The parsed number is truncated by intValue, so 250.9 becomes 250.
                node.scrollAnimationDuration = DisplayScrollNode.parseInt(value, defaultAnimationDuration);
            } else if ("scroll-into-view".equals(attr)) {
                // Only a non-empty string sets the id and its flag. An empty value leaves any
                // earlier id and flag as they were.
                final String scrollIntoViewId = String.valueOf(value);
                if (!TextUtils.isEmpty(scrollIntoViewId)) {
                    node.scrollIntoViewId = scrollIntoViewId;
                    node.scrollIntoViewSet = true;
                }
            } else if ("scroll-left".equals(attr)) {
                // Kept in template units. prepareScrollOnGetView scales it by density, so
                // scroll-left 40 at density 2 scrolls to 80 px.
                node.scrollLeftTarget = node.parseFloat(value, defaultOffset);
                node.scrollLeftSet = true;
            } else if ("scroll-top".equals(attr)) {
                node.scrollTopTarget = node.parseFloat(value, defaultOffset);
                node.scrollTopSet = true;
            } else if ("upper-threshold".equals(attr)) {
                node.upperThreshold = node.parseFloat(value, defaultUpperThreshold);
            } else if ("lower-threshold".equals(attr)) {
                node.lowerThreshold = node.parseFloat(value, defaultLowerThreshold);
            }
            debugLog("--------------------------------------------PropertyParser---end--------------");
        }
    }

    /**
     * Extends node attribute parsers.
     */
    private static HashMap<String, AttributeParser<? extends DisplayNode>> extendsAttributeParsers = new HashMap<String, AttributeParser<? extends DisplayNode>>(16) {
        {
            put("scroll-x", new ScrollDirectionParser());
            put("scroll-y", new ScrollDirectionParser());

            // events
            put("on-scroll", NODE_EVENT_PARSER);
            put("onScroll", NODE_EVENT_PARSER);
            put("onScrollToUpper", NODE_EVENT_PARSER);
            put("onScrollToLower", NODE_EVENT_PARSER);
            put("cache-scroll", new DisplayScrollNode.CacheScrollParser());

            // One instance serves all seven keys because PropertyParser holds no state and
            // branches on the attribute name.
            AttributeParser<DisplayScrollNode> propertyParser = new PropertyParser();
            put("scroll-left", propertyParser);
            put("scroll-top", propertyParser);
            put("upper-threshold", propertyParser);
            put("lower-threshold", propertyParser);
            put("scroll-into-view", propertyParser);
            put("scroll-with-animation", propertyParser);
            put("scroll-animation-duration", propertyParser);
        }
    };

    /**
     * Get the parser with the name of style attribute.
     */
    private static AttributeParserProvider styleParserProvider = new AttributeParserProvider() {

        /**
         * The individual parser map for each style attribute.
         */
        @SuppressWarnings("unchecked")
        Map<String, AttributeParser<? extends DisplayNode>> parserMap = new HashMap<String, AttributeParser<? extends DisplayNode>>() {
            {
                // In AppX contexts the key scroll-direction never equals scroll-x, so there this
                // parser always yields vertical, whatever the value.
                put( "scroll-direction", new ScrollDirectionParser());
                // overScroll
                put("over-scroll", new DisplayScrollNode.OverScrollParser());
                // other property of the scroll view
                PropertyParser propertyParser = new PropertyParser();
                put("scroll-left", propertyParser);
                put("scroll-top", propertyParser);
                put("scroll-into-view", propertyParser);
            }
        };

        /*
         * (non-Javadoc)
         *
         * @see com.lorrezo.android.mist.flex.node.AttributeParserProvider#getAttributeParser (java.lang.String)
         */
        @Override
        public AttributeParser getAttributeParser(String attr) {
            // A null result from the local map defers to sContainerNodeStyleParserProvider, which
            // may also return null.
            AttributeParser parser = parserMap.get(attr);
            if (null == parser) {
                parser = sContainerNodeStyleParserProvider.getAttributeParser(attr);
            }
            return parser;
        }

    };
    /**
     * Compared with the id cached on the view by resetReusedView. An unchanged id does not scroll
     * again.
     */
    private String scrollIntoViewId = defaultString;

    /**
     * Scroll targets in template units, meaningful only while scrollLeftSet or scrollTopSet is
     * true.
     */
    private float scrollLeftTarget = 0;

    private float scrollTopTarget = 0;

    private float upperThreshold = defaultUpperThreshold;

    private float lowerThreshold = defaultLowerThreshold;

    private boolean scrollWithAnimation = false;

    private int scrollAnimationDuration = defaultAnimationDuration;

    /**
     * These three flags are set by PropertyParser and all cleared together in scheduleScroll once
     * a scroll has been scheduled.
     */
    private boolean scrollLeftSet = false;

    private boolean scrollTopSet = false;

    private boolean scrollIntoViewSet = false;

    private int scrollDirection = defaultDirection;

    /**
     * Current offsets in pixels. They are set by onScroll, doScroll or getView and read by event
     * details, getScrollLeft and getScrollTop.
     */
    private int scrollX = 0;

    private int scrollY = 0;

    /**
     * The offsets from the previous onScroll callback. The upper and lower checks use them to
     * detect a threshold being crossed.
     */
    private int oldScrollX = 0;

    private int oldScrollY = 0;

    /**
     * Rebuilt on every onAfterLayout, and null until the first layout, which getView checks for.
     */
    private DisplayContainerNode scrollContentNode = null;

    /**
     * 0 is the value of View.OVER_SCROLL_ALWAYS, so the default matches the parser's fallback.
     */
    private int overScrollMode = 0;

    /**
     * When true, scroll-left or scroll-top only scrolls if the target differs from the one cached
     * on the view. When false, a set target always scrolls.
     */
    private boolean cacheScroll = false;

    /**
     * @param mistContext The Mist context
     */
    public DisplayScrollNode(MistContext mistContext) {
        super(mistContext);
    }

    /**
     * Also destroys the content node built in onAfterLayout and stops appearance tracking started
     * in getView.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (scrollContentNode != null) {
            scrollContentNode.destroy();
        }
        this.appearanceDeactivate();
    }

    @Override
    public void onBeforeLayout(ViewPortParam viewport) {
        this.setVisibility();
        this.updateNodeEventKey();
    }

    /**
     * Takes this node's layout result, then builds a fresh content container from a copy of its
     * flex settings. Max sizes are cleared and size is set to AUTO, so the content can grow past
     * the scroll node. The visible children are laid out inside it with a viewport that is NaN
     * along the scroll axis. For example, a vertical node laid out 360 wide uses the viewport
     * (360, NaN), so height is unbounded.
     */
    @Override
    public void onAfterLayout(ViewPortParam viewport) {
        this.layoutResult = mFlexNode.getLayoutResult();
        this.hasLayout = (this.layoutResult != null);
        // Child positions are measured from the scroll view's own origin, not from the parent.
        this.coordinatePoint = new PointF(0, 0);
        scrollContentNode = new DisplayContainerNode(this.getMistContext());
        /**
         * 内容节点是个DisplayContainerNode，其尺寸需要重新设置。
         */
        scrollContentNode.getFlexNode().copy(mFlexNode);
        // 重置最大值，content的占用不会受到parent的制约 ！
        scrollContentNode.getFlexNode().maxSize[0] = FlexDimension.UNDEFINED();
        scrollContentNode.getFlexNode().maxSize[1] = FlexDimension.UNDEFINED();
        // init margin and border
        scrollContentNode.getFlexNode().initMargin();
        scrollContentNode.getFlexNode().initBorder();
        LayoutResult layoutResult = getFlexNode().getLayoutResult();
        /**
         * 构造viewPort
         */
        ViewPortParam viewPortParam = ( scrollDirection == 0 ? new ViewPortParam(Float.NaN,layoutResult.size[1],viewport.scale) : new ViewPortParam(layoutResult.size[0],Float.NaN,viewport.scale));
        scrollContentNode.getFlexNode().size[0] = FlexDimension.AUTO();
        scrollContentNode.getFlexNode().size[1] = FlexDimension.AUTO();
        scrollContentNode.updateFlexNode();
        // add subNode to holder for layout
        if ((mSubNodes != null) && (mSubNodes.size() > 0)) {
            for (DisplayNode displayNode : mSubNodes) {
                // Gone children are left out, so they take no space in the scrolled content.
                if (!displayNode.gone) {
                    scrollContentNode.addSubNode(displayNode);
                }
            }
            // layout holder
            scrollContentNode.calculateLayoutInternal(viewPortParam);
        }
    }

    /**
     * The same class is used in getView to check whether a reuse candidate has the right type, so
     * horizontal and vertical scroll views are never swapped.
     */
    @Override
    public Object viewTypeKey() {
        return (scrollDirection == 0 ? MistHorizonScroll.class : MistScrollView.class);
    }

    @Override
    protected View createView(Context context) {
        return (scrollDirection == 0 ? new MistHorizonScroll(context) : new MistScrollView(context));
    }

    /**
     * Delegates so that both entry points share the reuse and scroll-restoring logic in getView.
     */
    @Override
    public View getViewWithReuse(Context context, ViewGroup parentView, View reuseView) {
        return getView(context, parentView, reuseView);
    }

    /*
       * (non-Javadoc)
       *
       * @see com.lorrezo.android.mist.flex.node.DisplayNode# renderView(android.content.Context,
       * android.view.ViewGroup, android.view.View)
       */
    @Override
    public View getView(Context context, ViewGroup parentView, View reuseView) {
        ViewGroup scrollView;
        Class viewTypeClass = (Class) viewTypeKey();
        // A reuse candidate is taken directly only in AppX mode and only if its class matches the
        // direction. Otherwise the view comes from the parent container's reuse pool, or is newly
        // created when the parent is not a MistContainerView.
        if (getMistContext().isAppX() && viewTypeClass.isInstance(reuseView)) {
            scrollView = (ViewGroup) reuseView;
        } else {
            if (parentView instanceof MistContainerView) {
                scrollView = (ViewGroup) ((MistContainerView) parentView).getViewReusePool().obtainView(context, this);
            } else {
                scrollView = (ViewGroup) createView(context);
            }
        }
        // bind event, update attributes of the scroll node
        applyLayoutParams( parentView, scrollView);
        setBackground(scrollView);
        setBorders(scrollView);
        scrollView.setOverScrollMode(overScrollMode);
        scrollView.setAlpha(alpha);
        // When both are present, tag replaces id_2 here. id_2 is set again further down when the
        // view is registered, so a non-empty id_2 ends up as the view's plain tag.
        if (!TextUtils.isEmpty(id_2)) {
            scrollView.setTag(id_2);
        }
        if (tag != null) {
            scrollView.setTag(tag);
        }
        updateUserInteractions(scrollView,parentView,updateAccessibilityInfo(scrollView));
        if (this.elevation != 0) {
            ViewCompat.setElevation(scrollView, this.elevation);
        }
        // Hands the item to the scroll view before any scroll callbacks can reach this node.
        storeNewView( scrollView);
        mountRenderView( scrollView);
        // get the content view from the scroll view
        View scrollContentView = (( scrollView instanceof MistScrollInterface )? scrollView.getChildAt(0) : null);
        if (scrollContentView instanceof MistContainerView) {
            ((MistContainerView) scrollContentView).resetViewReusePoolPointer();
        }
        // check null
        if (scrollContentNode == null) {
            // 不能影响后续逻辑
            KbdLog.e("the DisplayNode of scroll content is null while getView!");
            this.appearanceActivate();
            return scrollView;
        }
        // get the content view with the content node
        MistContainerView containerView = (MistContainerView) scrollContentNode.getView(context, scrollView, scrollContentView);
        // The scroll node's padding goes on the content view. Indexes 0 to 3 are passed as left,
        // top, right and bottom.
        containerView.setPadding(getFlexNode().paddingPx(0,density),getFlexNode().paddingPx(1,density),
                getFlexNode().paddingPx(2,density),getFlexNode().paddingPx(3,density));
        containerView.getLayoutParams();
        // view add , reset if change
        boolean offsetCorrectionRequired = false;
        // whether addView scrollContentView to the scrollView
        if (containerView.getParent() == null && scrollView.getChildCount() == 0) {
            // first time, new view
            scrollView.addView(containerView);
            offsetCorrectionRequired = true;
        } else {
            if (containerView.getParent() != scrollView) {
                // new view, or viewParent has changed
                // getParent# 初次返回null
                if (containerView.getParent() != null) {
                    ((ViewGroup) containerView.getParent()).removeView(containerView); // detach from parent
                }
                // Clears any earlier content so that the scroll view never holds two children.
                if (scrollView.getChildCount() > 0) {
                    scrollView.removeAllViews(); // detach from parent
                }
                scrollView.addView(containerView); // add the child
                offsetCorrectionRequired = true;
            }
        }
        // 初始偏移：取view的tag中保存的上次滚动位置
        final int initialScrollX = getPreviousXTag(scrollView);
        final int initialScrollY = getPreviousYTag(scrollView);
        debugLog("---------------------------------scrollOnGetView---------------------------------");
        debugLog("previousX: "+ initialScrollX);
        debugLog("previousY: "+ initialScrollY );
        // while render
        boolean needCorrection = this.prepareScrollOnGetView(scrollView, initialScrollX, initialScrollY);
        if (!needCorrection) {
            // 此时scrollX,scrollY保持旧值( with the tag in former view)
            scrollX = initialScrollX;
            scrollY = initialScrollY;
        } else {
            // here going to scrollX,scrollY！！！
            this.scheduleScroll(scrollView, offsetCorrectionRequired, initialScrollX, initialScrollY);
        }
        /**
         * 根据id将容器存储至map
         */
        if(!TextUtils.isEmpty(id_2)){
            getMistContext().item.pushViewWithId(id_2,scrollView);
            scrollView.setTag(id_2);
        }
        // The node's layout rect is moved to (0, 0) so it describes the visible viewport in the
        // scroll view's own coordinates. The first appearance pass and the scroll listener are
        // then installed on the view.
        if ( scrollView instanceof MistScrollInterface) {
            MistScrollInterface msi = (MistScrollInterface) scrollView;

            Rect rect = new Rect(this.layoutRect);
            rect.offsetTo(0, 0);

            // first trigger
            msi.triggerChildrenAppeared( rect, true);
            // set onScrollListener
            msi.setOnScrollListener(this);
        }
        this.appearanceActivate();
        return scrollView;
    }

    /**
     * scroll after getView(New/Reuse) called
     *
     * @param view 容器(scrollView)
     * @param initialScrollX 初始化ScrollX
     * @param initialScrollY 初始化ScrollY
     * @return needCorrect
     */
    private boolean prepareScrollOnGetView(View view, int initialScrollX, int initialScrollY) {
        boolean isScrollHorizon = ( scrollDirection == 0 );
        boolean needCorrection = false;
        // nothing at all
        if (isScrollHorizon && !scrollLeftSet && !scrollIntoViewSet) {
            return false;
        }
        if (!isScrollHorizon && !scrollTopSet && !scrollIntoViewSet) {
            return false;
        }
        // check the cached scroll offset
        if (isScrollHorizon) {
            needCorrection = findScrollAncestor(view);
            scrollX = (needCorrection ? toInt(scrollLeftTarget * density) : initialScrollX);
            scrollY = initialScrollY;
        } else {
            needCorrection = applyScrollTopTarget(view);
            scrollX = initialScrollX;
            scrollY = (needCorrection ? toInt(scrollTopTarget * density) : initialScrollY);
        }
        // reset if changed
        boolean update = resetReusedView(view);
        if (!update) {
            return needCorrection;
        }
        DisplayNode targetNode = traceLog(scrollIntoViewId);
        if (null == targetNode) {
            return needCorrection;
        }
        DisplayFlexNode dfNode = targetNode.getFlexNode();
        if ( dfNode == null) {
            return needCorrection;
        }
        // yoga inner node
        LayoutResult layoutResult = dfNode.getLayoutResult();
        if (layoutResult == null) {
            // layout not execute yet
            return needCorrection;
        }
        // The target node's layout position on the scroll axis, scaled by density, overrides the
        // axis target. For example, position y 240 at density 2 gives scrollY 480, and the method
        // then always reports that a scroll is needed.
        if (isScrollHorizon) {
            // 横向滑动
            scrollX = toInt(layoutResult.position[0] * density);
            scrollY = initialScrollY;
        } else {
            // 纵向滑动
            scrollX = initialScrollX;
            scrollY = toInt(layoutResult.position[1] * density);
        }
        debugLog("------------------------------prepareScrollOnGetView------------------------------");
        debugLog("scrollIntoView: "+scrollIntoViewId);
        return true;
    }

    /**
     * Returns true and caches the new id on the view when the id differs from the cached one. An
     * untagged view reads as the default empty string, so an empty id on a fresh view returns
     * false.
     */
    private boolean resetReusedView(View view) {
        String storedScrollIntoViewId = getScrollIntoViewTag(view);
        if (scrollIntoViewId.equals(storedScrollIntoViewId)) {
            // 原值
            return false;
        } else {
            setScrollIntoViewTag(view, scrollIntoViewId);
        }
        return true;
    }

    /**
     * X轴：比较view中缓存的scroll-left与目标值
     * @param view 容器view：scrollView
     * @return whether the scroll should go to the target scroll_x
     */
    private boolean findScrollAncestor(View view) {
        if (!cacheScroll) {
            return true;
        }
        float ancestorScrollLeft = getScrollLeftTag(view);
        if (ancestorScrollLeft == scrollLeftTarget) {
            return false;
        } else {
            setScrollLeftTag(view, scrollLeftTarget);
            return true;
        }
    }

    /**
     * Y轴：比较view中缓存的scroll-top与目标值
     * @param view 容器view
     * @return whether the scroll should go to the target scroll_y
     */
    private boolean applyScrollTopTarget(View view) {
        if (!cacheScroll) {
            return true;
        }
        float previousScrollTop = getScrollTopTag(view);
        if (previousScrollTop == scrollTopTarget) {
            return false;
        } else {
            setScrollTopTag(view, scrollTopTarget);
            return true;
        }
    }

    /**
     * Runs doScroll on a later turn of the view's message queue when the content view was just
     * attached, and otherwise runs it at once. The Set flags are cleared immediately, even before
     * a posted scroll has run, so a new parse is needed to scroll again.
     */
    private void scheduleScroll(final View scrollView, boolean offsetCorrectionRequired, final int initialScrollX, final int initialScrollY) {
        if (offsetCorrectionRequired) {
            // async scroll
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    doScroll(scrollView, initialScrollX, initialScrollY);
                }
            });
        } else {
            doScroll(scrollView, initialScrollX, initialScrollY);
        }
        // reset flag
         scrollLeftSet = false;
         scrollTopSet = false;
         scrollIntoViewSet = false;
    }

    /**
     * Moves only along the scroll axis, from the starting offset to scrollX or scrollY. The
     * ObjectAnimator drives the view's scrollX or scrollY property, and is used only with
     * animation on and exactly one child. Otherwise scrollTo jumps straight there.
     */
    private void doScroll(View view, int initialScrollX, int initialScrollY) {
        boolean horizontal = (scrollDirection == 0);
        final String property = horizontal ? "scrollX" : "scrollY";
        int from;
        int to ;
        if (horizontal) {
            from = initialScrollX;
            to = scrollX;
        } else {
            from = initialScrollY;
            to = scrollY;
        }
        debugLog("-------------------------------------doScroll-------------------------------------");
        debugLog("scrollX: "+ scrollX);
        debugLog("scrollY: "+ scrollY);
        debugLog("from: " + from);
        debugLog("to: "+ to);
        if (scrollWithAnimation) {
            Pair<ViewGroup, View> childPair = getSingleChildPair(view);
            if ( childPair != null ) {
                // scroll animation
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(view, property, from, to);
                objectAnimator.setDuration(scrollAnimationDuration);
                objectAnimator.start();
            } else {
                // Default use the scrollTo method.
                view.scrollTo(scrollX, scrollY);
            }
        } else {
            // Default use the scrollTo method.
            view.scrollTo(scrollX, scrollY);
        }
        // complete offset correcting at last (whatever new view or reuse view)
        setPreviousXTag(view,scrollX);
        setPreviousYTag(view,scrollY);
        setScrollXTag(view, initialScrollX);
        setScrollYTag(view, initialScrollY);
    }

    /**
     * A callback is handled only if its new or old offset differs from the tags on the view. That
     * filters repeats and the echo of doScroll. The tags and fields are updated before any event
     * fires, so handlers and event details see the new offsets.
     */
    @Override
    public void onScroll(View view, int newScrollX, int newScrollY, int oldScrollX, int oldScrollY) {
        if (view == null) {
            return;
        }
        boolean isScrollXChanged = isScrollXChanged(view, newScrollX, oldScrollX);
        boolean isScrollYChanged = isScrollYChanged(view, newScrollY, oldScrollY);
        // ignore the event with no position change
        if (!(isScrollXChanged || isScrollYChanged)) {
            return;
        }

        // position change
        debugLog("-------------------------------------onScroll-------------------------------------");
        debugLog("scrollX: "+ newScrollX);
        debugLog("scrollY: "+ newScrollY);
        debugLog("oldScrollX: "+ oldScrollX);
        debugLog("oldScrollY: "+ oldScrollY);

        // reset tags
        setPreviousXTag(view, newScrollX);
        setPreviousYTag(view, newScrollY);
        setScrollXTag(view, oldScrollX);
        setScrollYTag(view, oldScrollY);

        // 滚动偏移量
        this.scrollX = newScrollX;
        this.scrollY = newScrollY;
        this.oldScrollX = oldScrollX;
        this.oldScrollY = oldScrollY;

        // trigger events
        triggerTemplateEvent(view, "on-scroll", null);
        triggerTemplateEvent(view, "on-scroll-once", null);
        triggerTemplateEvent(view, "onScroll", null);

        // check for scroll to upper event
        triggerUpperEvents(view, isScrollXChanged, isScrollYChanged);

        // check for scroll to lower event
        triggerLowerEvents(view, isScrollXChanged, isScrollYChanged);

        // refresh the appearance
        this.dispatchAppearance(true);
    }

    /**
     * Pixel offsets are converted to template units. scrollWidth and scrollHeight are the offset
     * plus this node's layout size: scrollY 600 at density 2 with height 400 gives scrollTop 300
     * and scrollHeight 700.
     */
    @Override
    public TemplateObject createEventDetail(NodeEvent event) {
        float offsetLeft = scrollX/density;
        float offsetTop = scrollY/density;
        TemplateObject detail = new TemplateObject();
        detail.put("scrollTop", offsetTop);
        detail.put("scrollLeft", offsetLeft);
        detail.put("scrollWidth", offsetLeft + this.layoutResult.size[0]);
        detail.put("scrollHeight", offsetTop + this.layoutResult.size[1]);
        return detail;
    }

    /**
     * Skipped when there is no context or the view does not implement MistScrollInterface.
     */
    private void storeNewView(View scrollView) {
        if ((getMistContext() == null) || ! ( scrollView instanceof MistScrollInterface) ) {
            return;
        }
        ((MistScrollInterface)scrollView).setMistItem(getMistContext().item);
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String attr) {
        return extendsAttributeParsers.get(attr);
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return styleParserProvider;
    }

    /**
     * Converts pixels to template units, e.g. 450 px at density 1.5 gives 300. A non-positive
     * density gives 0.
     */
    @Override
    public float getScrollTop() {
        return density > 0 ? ( scrollY /density) : 0;
    }

    @Override
    public float getScrollLeft() {
        return density > 0 ? ( scrollX / density) : 0;
    }

    /**
     * The Class OverScrollParser.
     */
    private static class OverScrollParser extends AbsAttributeParser<DisplayScrollNode> {

        /*
         * (non-Javadoc)
         *
         * @see com.lorrezo.android.mist.flex.node.AbsAttributeParser# parse(java.lang . String,
         * java.lang.Object, com.lorrezo.android.mist.flex.node.DisplayNode)
         */
        @Override
        public void parse(String attr, Object value, DisplayScrollNode node) {
            if ("never".equals(value)) {
                node.overScrollMode = View.OVER_SCROLL_NEVER;
            } else if ("always".equals(value)) {
                node.overScrollMode = View.OVER_SCROLL_ALWAYS;
            } else if ("content".equals(value)) {
                node.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
            } else {
                node.overScrollMode = View.OVER_SCROLL_ALWAYS;
            }
        }

    }

    /**
     * Null until the first onAfterLayout.
     */
    public DisplayContainerNode getContainerNode() {
        return scrollContentNode;
    }

    /**
     * get scrollDirection
     * @return int
     */
    public int getScrollDirection() {
        return scrollDirection;
    }

    /**
     * Children are shifted by the negative scroll offset in template units. After scrolling 120
     * down, every child gets a y shift of -120.
     */
    @Override
    public float[] getDynamicPositionForChild(DisplayNode subNode) {
        float dynamicPosition[] = new float[2];
        dynamicPosition[0] = 0 - getScrollLeft();
        dynamicPosition[1] = 0 - getScrollTop();
        return dynamicPosition;
    }

    /**
     * Parse boolean.
     *
     * @param value
     *            the value
     * @param defaultValue
     *            the default value
     * @return the boolean
     */
    private static boolean parseBoolean(Object value, boolean defaultValue) {
        return FlexParseUtil.parseBoolean(String.valueOf(value), defaultValue);
    }

    /**
     * Parse offset.
     *
     * @param value
     *            the value
     * @param defaultValue
     *            the default value
     * @return the float
     */
    private float parseFloat(Object value, float defaultValue) {
        return FlexParseUtil.parseNumber(String.valueOf(value), defaultValue);
    }

    /**
     * Parse and scale offset.
     *
     * @param value
     *            the value
     * @param defaultValue
     *            the default value
     * @return the int
     */
    private int parseScaledInt(Object value, int defaultValue) {
        return Float.valueOf(density * FlexParseUtil.parseNumber(String.valueOf(value), defaultValue)).intValue();
    }

    /**
     * Parse int
     *
     * @param value
     *            the value
     * @param defaultValue
     *            the default value
     * @return the int
     */
    private static int parseInt( Object value, int defaultValue) {
        return Float.valueOf(FlexParseUtil.parseNumber(String.valueOf(value), defaultValue)).intValue();
    }

    /**
     * Check whether scroll x changed.
     *
     * @param scrollView
     *            the scroll view
     * @param newScrollX
     *            the new scroll x
     * @param oldScrollX
     *            the old scroll x
     * @return true, if is scroll x changed
     */
    private boolean isScrollXChanged(View scrollView, int newScrollX, int oldScrollX) {
        int previousScrollX = getPreviousXTag(scrollView);
        int lastScrollX = getScrollXTag(scrollView);
        return newScrollX != previousScrollX || oldScrollX != lastScrollX;
    }

    /**
     * Check whether scroll y changed.
     *
     * @param scrollView
     *            the scroll view
     * @param newScrollY
     *            the new scroll y
     * @param oldScrollY
     *            the old scroll y
     * @return true, if is scroll y changed
     */
    private boolean isScrollYChanged(View scrollView, int newScrollY, int oldScrollY) {
        int previousScrollY = getPreviousYTag(scrollView);
        int lastScrollY = getScrollYTag(scrollView);
        return newScrollY != previousScrollY || oldScrollY != lastScrollY;
    }

    /**
     * trigger upper event.
     *
     * @param scrollView
     *            the scroll view
     * @param isScrollXChanged
     *            whether scroll x changed or not
     * @param isScrollYChanged
     *            whether scroll y changed or not
     */
    private void triggerUpperEvents(View scrollView, boolean isScrollXChanged, boolean isScrollYChanged) {
        boolean horizontal = (scrollDirection == 0);
        if (horizontal && isScrollXChanged) {
            checkHorizontalUpper(scrollView);
        }
        if (!horizontal && isScrollYChanged) {
            checkVerticalUpper(scrollView);
        }
    }

    /**
     * trigger lower event.
     *
     * @param scrollView
     *            the scroll view
     * @param isScrollXChanged
     *            whether scroll x changed or not
     * @param isScrollYChanged
     *            whether scroll y changed or not
     */
    private void triggerLowerEvents(View scrollView, boolean isScrollXChanged, boolean isScrollYChanged) {
        Pair<ViewGroup, View> childPair = getSingleChildPair(scrollView);
        if (childPair == null) {
            return;
        }
        boolean horizontal = (scrollDirection == 0);
        if (horizontal && isScrollXChanged) {
            checkHorizontalLower(childPair.first, childPair.second);
        }
        if (!horizontal && isScrollYChanged) {
            checkVerticalLower(childPair.first, childPair.second);
        }
    }

    /**
     * Check horizontal upper event.
     *
     * @param scrollView
     *            the scroll view
     */
    private void checkHorizontalUpper(View scrollView) {

        int threshold = toInt(upperThreshold * density);

        if (!(oldScrollX >= threshold && scrollX < threshold)) {
            return;
        }

        debugLog("----------------------------------HorizontalUpper---------------------------------");
        debugLog("threshold: "+ threshold);
        debugLog("scrollX: "+ scrollX);
        debugLog("oldScrollX: "+ oldScrollX);

        triggerTemplateEvent(scrollView, "onScrollToUpper", null);
    }

    /**
     * Check vertical upper event.
     *
     * @param scrollView
     *            the scroll view
     */
    private void checkVerticalUpper(View scrollView) {

        int threshold = toInt(upperThreshold * density);

        if (!(oldScrollY >= threshold && scrollY < threshold)) {
            return;
        }

        debugLog("-----------------------------------VerticalUpper----------------------------------");
        debugLog("threshold: "+ threshold);
        debugLog("scrollY: "+ scrollY);
        debugLog("oldScrollY: "+ oldScrollY);

        triggerTemplateEvent(scrollView, "onScrollToUpper", null);
    }

    /**
     * Check horizontal lower event.
     *
     * @param scrollView
     *            the scroll view
     * @param childView
     *            the child view
     */
    private void checkHorizontalLower(ViewGroup scrollView, View childView) {
        int scrollWidth = scrollView.getWidth();
        int contentWidth = childView.getWidth();
        int distance = toInt(lowerThreshold * density) + scrollWidth;
        int threshold = (contentWidth > distance ? (contentWidth - distance) : 1);
        boolean lower = (oldScrollX <= threshold && scrollX > threshold);
        if (!lower) {
            return;
        }

        debugLog("----------------------------------HorizontalLower---------------------------------");
        debugLog("scrollWidth: "+ scrollWidth);
        debugLog("contentWidth: "+ contentWidth);
        debugLog("distance: "+ distance);
        debugLog("threshold: "+ threshold);
        debugLog("scrollX: "+ scrollX);
        debugLog("oldScrollX: "+ oldScrollX);

        triggerTemplateEvent(scrollView, "onScrollToLower", null);
    }

    /**
     * Check vertical lower event.
     *
     * @param scrollView
     *            the scroll view
     * @param childView
     *            the child view
     */
    private void checkVerticalLower(ViewGroup scrollView, View childView) {
        int scrollHeight = scrollView.getHeight();
        int contentHeight = childView.getHeight();
        int distance = toInt(lowerThreshold * density) + scrollHeight;
        int threshold = (contentHeight > distance ? (contentHeight - distance) : 1);
        boolean lower = (oldScrollY <= threshold && scrollY > threshold);
        if (!lower) {
            return;
        }

        debugLog("-----------------------------------VerticalLower----------------------------------");
        debugLog("scrollHeight: "+ scrollHeight);
        debugLog("contentHeight: "+ contentHeight);
        debugLog("distance: "+ distance);
        debugLog("threshold: "+ threshold);
        debugLog("scrollY: "+ scrollY);
        debugLog("oldScrollY: "+ oldScrollY);

        triggerTemplateEvent(scrollView, "onScrollToLower", null);
    }

    private static void setScrollIntoViewTag(View view, String value) {
        view.setTag(scrollIntoViewTagKey, value);
    }

    /**
     * An absent tag or one of another type reads as the empty default.
     */
    private static String getScrollIntoViewTag(View view) {
        Object tag = view.getTag(scrollIntoViewTagKey);
        return (tag instanceof String ? (String) tag : defaultString);
    }

    private static void setScrollLeftTag(View view, float value) {
        view.setTag(scrollLeftTagKey, value);
    }

    /**
     * An absent tag reads as 0, so a target of 0 matches an uncached view.
     */
    private static float getScrollLeftTag(View view) {
        Object tag = view.getTag(scrollLeftTagKey);
        return (tag instanceof Float ? (float) tag : defaultOffset);
    }

    private static void setScrollTopTag(View view, float value) {
        view.setTag(scrollTopTagKey, value);
    }

    private static float getScrollTopTag(View view) {
        Object tag = view.getTag(scrollTopTagKey);
        return (tag instanceof Float ? (float) tag : defaultOffset);
    }

    private static void setPreviousXTag(View view, int value) {
        view.setTag(previousXTagKey, value);
    }

    /**
     * An absent tag reads as 0, which is the starting offset for fresh views.
     */
    private static int getPreviousXTag(View view) {
        Object tag = view.getTag(previousXTagKey);
        return (tag instanceof Integer ? (int) tag : defaultOffset);
    }

    private static void setPreviousYTag(View view, int value) {
        view.setTag(previousYTagKey, value);
    }

    private static int getPreviousYTag(View view) {
        Object tag = view.getTag(previousYTagKey);
        return (tag instanceof Integer ? (int) tag : defaultOffset);
    }

    private static void setScrollXTag(View view, int value) {
        view.setTag(scrollXTagKey, value);
    }

    private static int getScrollXTag(View view) {
        Object tag = view.getTag(scrollXTagKey);
        return (tag instanceof Integer ? (int) tag : defaultOffset);
    }

    private static void setScrollYTag(View view, int value) {
        view.setTag(scrollYTagKey, value);
    }

    private static int getScrollYTag(View view) {
        Object tag = view.getTag(scrollYTagKey);
        return (tag instanceof Integer ? (int) tag : defaultOffset);
    }

    /**
     * 若view为只含一个子view的ViewGroup，则返回其pair
     * @param view 父容器view
     * @return pair of ViewGroup and Child
     */
    private Pair<ViewGroup, View> getSingleChildPair(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) view;
        if (1 != parent.getChildCount()) {
            return null;
        }
        View child = parent.getChildAt(0);
        if (child == null) {
            return null;
        }
        return Pair.create(parent, child);
    }

    /**
     * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    private static int toInt(float value) {
        return Float.valueOf(value).intValue();
    }

    /**
     * scrollIntoView
     * @param idInfo 标识id
     * @return 对应id且父节点为DisplayScrollNode的节点
     */
    private DisplayNode traceLog(String idInfo) {
        if (TextUtils.isEmpty(idInfo)) {
            return null;
        }
        DisplayNode result = null;
        List<DisplayNode> list = this.getMistContext().item.getId2Nodes().get("#"+scrollIntoViewId);
        if (list != null && !list.isEmpty()) {
            for(DisplayNode node : list) {
                if (node != null && node.getParentNode() instanceof DisplayScrollNode) {
                    result = node;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 调试日志，空实现
     *
     * @param value the debugLog value
     */
    private static void debugLog(String value){
    }

    /**
     * Registered only among the extends attribute parsers, not the style parsers. It sets the
     * cacheScroll flag that findScrollAncestor and applyScrollTopTarget read.
     */
    public static class CacheScrollParser implements AttributeParser<DisplayScrollNode> {

        @Override
        public void parse(String attr, Object value, DisplayScrollNode scrollNode) {
            boolean cache = ExpressionUtils.booleanResult(value);
            scrollNode.cacheScroll = cache;
        }
    }

    @Override
    public boolean isUseless() {
        return false;
    }

    @Override public int getAppearanceSourceType() {
        return 2;
    }

    @Override public boolean isAppearanceSource() {
        return true;
    }

}
