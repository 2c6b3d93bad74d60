/*
 * Lays out a swipeable pager whose child nodes are its pages. Before layout it may add a
 * dot-indicator child to its own flex node. After layout it builds a separate content container
 * that sizes each child to one full page along the scroll axis. getView binds that container into
 * a PagingView's pager, either tearing the pager down and rebuilding it or, for AppX or
 * forceReuse, keeping a compatible one. Scroll and page-change callbacks store offsets and the
 * current page, which feed the event details sent to templates.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.flex.node.container.DisplayContainerNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.pool.ViewReusePool;
import com.lorrezo.android.mist.flex.node.scroll.ScrollAppearanceDelegate;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves its PagingView as pager factory, page-change listener and scroll listener, and supplies
 * the detail object for its template events.
 */
public class DisplayPagingNode extends DisplayNode implements IPagerCreator, PagingView
    .PagingExternalChangeListener, ViewReusePool.InstanceCreator, ScrollAppearanceDelegate
    .OnScrollListener {
    /**
     * The four on-switch/on-scroll event names each get their own NodeEventParser, every AppX
     * swiper key shares one AppxSwiperParser, and onChange uses the inherited event parser.
     */
    static Map<String, AttributeParser<? extends DisplayNode>> sExtendsAttributeParsers
        = new HashMap<String, AttributeParser<? extends DisplayNode>>() {
        {
            put("on-switch", new NodeEventParser());
            put("on-switch-once", new NodeEventParser());
            put("on-scroll", new NodeEventParser());
            put("on-scroll-once", new NodeEventParser());


            PageParserUtils.AppxSwiperParser appxSwiperParser = new PageParserUtils.AppxSwiperParser();

            for (String key : PageParserUtils.AppxSwiperParser.keys) {
                put(key, appxSwiperParser);
            }

            put("onChange", NODE_EVENT_PARSER);
        }
    };

    protected String pageControlViewClazz;

    /**
     * Delay handed to PagingView.autoScroll; autoplay runs only when it is above zero.
     */
    protected float interval = 0;
    protected boolean autoPlay = false;
    /**
     * Looping takes effect only with more than one page.
     */
    protected boolean infiniteLoop = false;
    protected boolean pageControl = false;
    protected int pageControlColor = Integer.MAX_VALUE;
    protected int pageControlSelectedColor = Color.WHITE;
    protected float animationDuration = 0.3f;
    protected int scrollDirection;
    /**
     * Margin array handed to the page-control flex node; the first four entries are auto.
     */
    protected FlexDimension[] margin = new FlexDimension[] {
        FlexDimension.AUTO(),
        FlexDimension.AUTO(),
        FlexDimension.AUTO(),
        FlexDimension.AUTO(),
        FlexDimension.UNDEFINED(),
        FlexDimension.UNDEFINED()
    };

    protected float pageControlScale = 1.0f;

    protected boolean scrollEnabled = true;
    /**
     * Explicit page-control size; null lets the control node derive one from the page count.
     */
    protected FlexDimension[] pageControlSize;
    /**
     * When false, autoplay is switched off while accessibility is enabled in the context.
     */
    protected boolean autoPlayInAccessibility = false;

    @Override
    protected AttributeParser getExtendsAttributeParser(String attribute) {
        return sExtendsAttributeParsers.get(attribute);
    }

    /**
     * Last page reported by the pager, reused as the initial page on the next bind; -1 until a
     * page change arrives.
     */
    protected int currentPage = -1;

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return PageParserUtils.sPageNodeStyleParserProvider;
    }

    /**
     * AppX contexts replace the defaults for indicator colors, animation duration and interval;
     * with the interval then above zero, autoPlay alone enables autoplay.
     */
    public DisplayPagingNode(MistContext sandbox) {
        super(sandbox, false);
        if (getMistContext().isAppX()) {
            pageControlColor = Color.argb(76, 0, 0, 0);
            pageControlSelectedColor = Color.BLACK;
            animationDuration = 0.5F;
            interval = 5F;
        }
    }

    /**
     * Offsets are stored in pixels and divided by density, e.g. scrollX 600 at density 3 gives
     * scrollLeft 200; scrollWidth and scrollHeight add this node's laid-out width and height to
     * those offsets, and current is the last reported page.
     */
    @Override
    public TemplateObject createEventDetail(NodeEvent nodeEvent) {
        final float contentOffsetY = scrollY / density;
        final float contentOffsetX = scrollX / density;
        TemplateObject detail = new TemplateObject();
        detail.put("scrollTop", contentOffsetY);
        detail.put("scrollLeft", contentOffsetX);
        detail.put("scrollWidth", contentOffsetX + layoutResult.size[0]);
        detail.put("scrollHeight", contentOffsetY + layoutResult.size[1]);
        detail.put("current", currentPage);
        return detail;
    }

    private DisplayContainerNode contentContainer;
    protected DisplayPagingControlNode _pageControlNode;

    /**
     * When true, a bind drops the old content view if setCurrentMistItem returns false.
     */
    boolean forceRefresh = false;
    /**
     * When true, getView takes the pager-keeping path even outside AppX.
     */
    boolean forceReuse = false;

    /**
     * In AppX, a reused view already mounted with this node is returned untouched, skipping all
     * rebinding.
     */
    @Override
    public View getViewWithReuse(Context context, ViewGroup parent, View reusedView) {
        if (getMistContext().isAppX() && reusedView instanceof IViewReusable) {
            IViewReusable reusable = (IViewReusable) reusedView;
            if (reusable.getMountedNode() == this) {
                return reusedView;
            }
        }
        return getView(context, parent, reusedView);
    }

    /**
     * Rebinding path: it clears the old listener, content, indicator and pager, then builds a new
     * pager, reusing the previous content view only when the loop mode matches and its child count
     * equals the page count.
     */
    @Override
    public View getView(Context context, ViewGroup parent, View reusedView) {
        if (forceReuse || getMistContext().isAppX()) {
            return getViewReusingPager(context, parent, reusedView);
        }

        PagingView v = (PagingView) super.getView(context, parent, reusedView);

        v.setPagerCreator(this);
        MistContainerView reuseContentView = null;

        // The page-change listener stays detached while the pager is rebuilt and is reattached
        // only after the initial page is set.
        v.setOnPageChangeListener(null);
        v.clean();
        v.setPagingControl(null);
        v.destroyLastPager();

        List<DisplayNode> subNodes = getSubNodes();
        if (subNodes != null) {
            int pageCount = subNodes.size();
            // Looping needs at least two pages, e.g. infiniteLoop with one child gives false.
            boolean loopEnable = infiniteLoop && pageCount > 1;

            if (v.getPager() != null && v.getPager().getLoopScrollEnable() == loopEnable
                && v.getPager().getContentView() instanceof MistContainerView) {
                MistContainerView lastContentView = (MistContainerView) v.getPager().getContentView();
                if (lastContentView.getChildCount() == pageCount) {
                    // The non-short-circuit & calls setCurrentMistItem on every pass; the old
                    // content view is dropped only when forceRefresh is set and that call returns
                    // false.
                    if (!(forceRefresh & !v.setCurrentMistItem(getMistContext().item))) {
                        lastContentView.resetViewReusePoolPointer();
                        reuseContentView = lastContentView;
                    }
                } else {
                    // A changed page count discards the old content view but still records the
                    // current item.
                    v.setCurrentMistItem(getMistContext().item);
                }
            }

            contentContainer = this.contentContainer;
            if (contentContainer != null) {
                v.createPager((ViewGroup) contentContainer
                    .getView(context, null, reuseContentView),
                    loopEnable, scrollDirection,
                    layoutResult, subNodes, animationDuration);
                v.setIsAppx(getMistContext().isAppX());
                // Swiping stays off for a single page even when scrollEnabled is true.
                v.setScrollEnabled(scrollEnabled && pageCount > 1);
            }

            PagingControlView pageControl = null;
            if (v.getPager() != null) {
                v.getPager().setOnScrollListener(this);
            }
            if (_pageControlNode != null) {
                pageControl = (PagingControlView) _pageControlNode.getView(context, v, null);
            }
            v.setPagingControl(pageControl);

            // Only the upper end is clamped, e.g. currentPage 5 with 3 pages starts at 2, while
            // the initial -1 passes through unchanged.
            int pageIndex = currentPage;
            if (v.getPageCount() > 0) {
                v.setInitPage(Math.min(v.getPageCount() - 1, pageIndex));
                if (pageControl != null) {
                    pageControl.setSelected(v.getCurrentPage());
                }
            }

            v.setOnPageChangeListener(this);

            // Autoplay needs autoPlay, a positive interval and at least two pages; accessibility
            // mode turns it off unless autoPlayInAccessibility is set, and every off case passes 0
            // to autoScroll.
            if (autoPlay && interval > 0 && pageCount > 1) {
                if (getMistContext().isAccessibilityEnable && !autoPlayInAccessibility) {
                    KbdLog.d("paging clear AutoRunner in accessibility mode.");
                    v.autoScroll(0);
                } else {
                    KbdLog.d("paging start AutoRunner.");
                    v.autoScroll(interval);
                }
            } else {
                v.autoScroll(0);
            }
        }
        return v;
    }

    /**
     * Pager-keeping path: it cleans and destroys the old pager only when it cannot be reused. It
     * rebuilds the pager only when there is no reused content view or the scroll direction
     * changed, and otherwise just resizes it.
     */
    private View getViewReusingPager(Context context, ViewGroup parent, View reusedView) {
        PagingView v = (PagingView) super.getView(context, parent, reusedView);

        v.setPagerCreator(this);
        MistContainerView reuseContentView = null;

        v.setOnPageChangeListener(null);
        v.setPagingControl(null);
        v.setIsAppx(getMistContext().isAppX());

        List<DisplayNode> subNodes = getSubNodes();
        boolean contentContainerChanged = false;
        if (subNodes != null) {
            int pageCount = subNodes.size();
            boolean loopEnable = infiniteLoop && pageCount > 1;

            if (v.getPager() != null && v.getPager().getLoopScrollEnable() == loopEnable
                && v.getPager().getContentView() instanceof MistContainerView) {
                MistContainerView lastContentView = (MistContainerView) v.getPager().getContentView();
                if (lastContentView.getChildCount() == pageCount) {
                    // As in getView, & always evaluates setCurrentMistItem; a failed update under
                    // forceRefresh discards the pager.
                    if (forceRefresh & !v.setCurrentMistItem(getMistContext().item)) {
                        v.clean();
                        v.destroyLastPager();
                    } else {
                        lastContentView.resetViewReusePoolPointer();
                        reuseContentView = lastContentView;
                    }
                } else {
                    v.clean();
                    v.destroyLastPager();
                    v.setCurrentMistItem(getMistContext().item);
                }
            } else {
                // no compatible pager to reuse, the indicator starts from the first page
                contentContainerChanged = true;
            }

            contentContainer = this.contentContainer;
            if (contentContainer != null) {
                View contentView = this.contentContainer
                    .getView(context, null, reuseContentView);

                // A reused content view with the same direction keeps its pager, which only needs
                // its size matched to the new layout result.
                if (reuseContentView == null || v.getScrollDirection() != scrollDirection) {
                    v.createPager((ViewGroup) contentView,
                        loopEnable, scrollDirection,
                        layoutResult, subNodes, animationDuration, true);
                } else {
                    v.ensurePagerSize(layoutResult);
                }
                v.setScrollEnabled(scrollEnabled && pageCount > 1);
            }

            PagingControlView pageControl = null;
            if (_pageControlNode != null) {
                // The indicator view already attached is offered for reuse, and the pager's
                // control is replaced only when a different view comes back.
                pageControl = (PagingControlView) _pageControlNode
                    .getView(context, v, v.getPageControlView());
            }
            if (pageControl != v.getPageControlView()) {
                v.setPagingControl(pageControl);
            }

            int pageIndex = currentPage;
            if (v.getPageCount() > 0) {
                v.setInitPage(Math.min(v.getPageCount() - 1, pageIndex));
                if (pageControl != null) {
                    // Otherwise the indicator mirrors the page the kept pager is on.
                    pageControl.setSelected(contentContainerChanged ? 0 : v.getCurrentPage());
                }
            }

            v.setOnPageChangeListener(this);

            if (autoPlay && interval > 0 && pageCount > 1) {
                if (getMistContext().isAccessibilityEnable && !autoPlayInAccessibility) {
                    KbdLog.d("paging clear AutoRunner in accessibility mode.");
                    v.autoScroll(0);
                } else {
                    KbdLog.d("paging start AutoRunner.");
                    v.autoScroll(interval);
                }
            } else {
                v.autoScroll(0);
            }
        }
        return v;
    }

    @Override
    public Object viewTypeKey() {
        return PagingView.class;
    }

    @Override
    protected View createView(Context context) {
        return new PagingView(context);
    }

    /**
     * Runs only when pages exist and pageControl is on; each call creates a new indicator node and
     * adds its flex node as an extra child of this node.
     */
    @Override
    public void onBeforeLayout(ViewPortParam viewPortParam) {
        if (mSubNodes != null && pageControl) {
            _pageControlNode = new DisplayPagingControlNode(getMistContext());

            if (!TextUtils.isEmpty(pageControlViewClazz)) {
                // 自定义页码指示器视图类
                _pageControlNode.setBackingClazz(pageControlViewClazz);
            }

            _pageControlNode.setAttributes(pageControlColor,
                pageControlSelectedColor);
            // The page count is the number of child nodes, and it must be set before setSize reads
            // it.
            _pageControlNode
                .setPageSize(mSubNodes.size(), pageControlScale);
            _pageControlNode.setSize(pageControlSize);

            _pageControlNode.getFlexNode().setMargin(margin);

            _pageControlNode.position[2] = FlexDimension.AUTO();
            _pageControlNode.position[3] = new FlexDimension(10, 1);


            _pageControlNode.updateFlexNode();
            mFlexNode.addChild(_pageControlNode.getFlexNode());
            mFlexNode.updateChildrenNativeNode();
        }
    }

    /**
     * Lays the pages out in a separate container that copies this node's flex settings, drops max
     * size, margin and border, and measures without a limit along the scroll axis.
     */
    @Override
    public void onAfterLayout(ViewPortParam viewPortParam) {
        layoutResult = mFlexNode.getLayoutResult();
        hasLayout = layoutResult != null;
        if (mSubNodes != null) {
            contentContainer = new DisplayContainerNode(getMistContext());
            contentContainer.getFlexNode().copy(mFlexNode);
            contentContainer.getFlexNode().maxSize[0] = FlexDimension.UNDEFINED();
            contentContainer.getFlexNode().maxSize[1] = FlexDimension.UNDEFINED();
            contentContainer.getFlexNode().initMargin();
            contentContainer.getFlexNode().initBorder();
            final ViewPortParam param;
            // Direction 0 leaves width unbounded (NaN) and fixes height to this node's, so pages
            // extend horizontally; any other direction does the reverse.
            if (scrollDirection == 0) {
                param = new ViewPortParam(Float.NaN, layoutResult.size[1], viewPortParam.scale);
            } else {
                param = new ViewPortParam(layoutResult.size[0], Float.NaN, viewPortParam.scale);
            }

            //auto size, respect to parent and fill.
            contentContainer.getFlexNode().size[0] = FlexDimension.AUTO();
            contentContainer.getFlexNode().size[1] = FlexDimension.AUTO();
            contentContainer.getFlexNode().setDirection(scrollDirection);
            contentContainer.updateFlexNode();
            if (mSubNodes != null && mSubNodes.size() > 0) {
                // Each child becomes one page of exactly this node's laid-out size, with no grow
                // or shrink and not fixed, so pages sit end to end; e.g. a 360 x 200 pager with
                // three children yields 1080 of content horizontally.
                for (DisplayNode node : mSubNodes) {
                    node.rasterize = false;
                    node.getFlexNode().fixed = false;
                    node.getFlexNode().flexBasis = FlexDimension.AUTO();
                    node.getFlexNode().flexShrink = 0;
                    node.getFlexNode().flexGrow = 0;
                    node.getFlexNode().setSize(new FlexDimension[]{
                        new FlexDimension(layoutResult.size[0], 1),
                        new FlexDimension(layoutResult.size[1], 1)});
                    node.updateFlexNode();
                    contentContainer.addSubNode(node);
                }
                // Looping reserves one page length before the first page and after the last:
                // horizontally margin[0] and margin[2] get size[0], vertically margin[1] and
                // margin[3] get size[1], since (2 or 3) % 2 maps the trailing edge back to the
                // matching size index.
                if (infiniteLoop && mSubNodes.size() > 1) { //如果是无限循环
                    DisplayNode firstSubNodePlaceHolder = mSubNodes.get(0);
                    firstSubNodePlaceHolder.getFlexNode().margin[scrollDirection == 0 ? 0 : 1] = new FlexDimension(layoutResult
                        .size[scrollDirection == 0 ? 0 : 1], 1);
                    firstSubNodePlaceHolder.updateFlexNode();

                    DisplayNode lastSubNodePlaceHolder = mSubNodes.get(mSubNodes.size() - 1);
                    lastSubNodePlaceHolder.getFlexNode().margin[scrollDirection == 0 ? 2 : 3] = new FlexDimension(
                        layoutResult
                            .size[(scrollDirection == 0 ? 2 : 3) % 2], 1);
                    lastSubNodePlaceHolder.updateFlexNode();
                }
            }
            // Measured with the axis-specific viewport built above, separately from this node's
            // own layout.
            contentContainer.calculateLayoutInternal(param);
        }

        // The indicator node gets its own after-layout pass with the original viewport.
        if (pageControl && _pageControlNode != null) {
            _pageControlNode.onAfterLayout(viewPortParam);
        }
    }

    /**
     * Ignores callbacks without a view; otherwise stores the offsets read by createEventDetail
     * before firing both scroll events, then dispatches appearance with true.
     */
    @Override
    public void onScroll(View scrollView, int scrollX, int scrollY, int lastScrollX, int lastScrollY) {
        if (scrollView == null) {
            return;
        }

        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.lastScrollX = lastScrollX;
        this.lastScrollY = lastScrollY;

        triggerTemplateEvent(scrollView, "on-scroll", null);
        triggerTemplateEvent(scrollView, "on-scroll-once", null);

        dispatchAppearance(true);
    }

    private int scrollX = 0;
    private int scrollY = 0;
    private int lastScrollX = 0;
    private int lastScrollY = 0;

    @Override
    public void OnPageChanged(PagingView pagingView, int page) {
        // Stored so event details report it and the next bind opens on this page.
        currentPage = page;
        // Events fire only when the node has event objects; the appearance dispatch runs
        // regardless.
        if (eventObjects != null && !eventObjects.isEmpty()) {
            // 非 AppX 事件
            triggerTemplateEvent(pagingView, "on-switch", null);
            triggerTemplateEvent(pagingView, "on-switch-once", null);
            // AppX 事件
            triggerTemplateEvent(pagingView, "onChange", null);
        }

        dispatchAppearance(false);
    }

    @Override
    public IPager createPager(int direction, Context context) {
        // Direction 1 yields a vertical pager; any other value, including 0, a horizontal one.
        if (direction == 1) {
            return new MistVerticalPager(context);
        }
        return new MistPager(context);
    }


    @Override
    public int getAppearanceSourceType() {
        return 3;
    }

    @Override
    public boolean isAppearanceSource() {
        return true;
    }

    /**
     * Children are offset by the pager's negative scroll divided by density, e.g. scrollX 720 at
     * density 2 gives -360; without a view or a known pager type the result stays 0, 0.
     */
    @Override
    public float[] getDynamicPositionForChild(DisplayNode child) {
        float[] position = new float[2];
        position[0] = 0;
        position[1] = 0;
        PagingView pagingView = (PagingView) getViewReference();
        if (pagingView != null) {
            IPager pager = pagingView.getPager();
            if (pager instanceof MistPager) {
                MistPager mistPager = (MistPager) pager;
                position[0] -= mistPager.getScrollX() / density;
                position[1] -= mistPager.getScrollY() / density;
            } else if (pager instanceof MistVerticalPager) {
                MistVerticalPager mistVerticalPager = (MistVerticalPager) pager;
                position[0] -= mistVerticalPager.getScrollX() / density;
                position[1] -= mistVerticalPager.getScrollY() / density;
            }
        }
        return position;
    }

}
