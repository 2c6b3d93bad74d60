/*
 * Turns a ScrollView into a vertical pager whose single child, a MistContainerView, holds one view
 * per page stacked at multiples of the page height. attachChildren installs that container and
 * lays every page out. Touch handling records where a drag began; fling then picks a target page
 * from the velocity and snaps there, and a delayed runnable snaps to the nearest page after a slow
 * release. onScrollChanged tracks the offset and derives the current page. In loop mode it also
 * jumps the offset by one full cycle at either end and moves child views into the extra leading
 * and trailing slots.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.scroll.ScrollAppearanceDelegate;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.WindowUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 垂直分页组件。
 */
public class MistVerticalPager extends ScrollView implements IPager {
    /**
     * Delay in ms between scroller steps in scrollRunnable, and before the first snap after a
     * touch release.
     */
    private static final int FRAME_DELAY_MS = 50;

    /**
     * Content container and only direct child of this scroll view; page views are its children,
     * looked up by child index.
     */
    MistContainerView mParent;
    /**
     * Last scrollY seen by onScrollChanged, after any loop wrap; updateCurrentPage derives the
     * page from it.
     */
    int mLastContentOffset;

    private ScrollAppearanceDelegate.OnScrollListener scrollListener;
    private OverScroller scroller;
    private Runnable scrollRunnable;  // 用来对齐target，可以对标ScrollView.FlingRunnable

    private OnPageChangedListener pageChangedListener;
    private boolean loopScroll;
    private boolean scrollEnabled = true;

    private float flingFactor = 0.15f;       // 可以理解成fling的摩擦力，值越大，速度越快
    private float flingThreshold = 0.25f;    // fling超过阀值，视为切换page
    
    private int touchDownScrollY = -1;  // touch down时候，所在的滑动位置
    private int animStartScrollY = -1;  // 用来当作startValue

    private boolean touching = false;
    /**
     * Set by fling during the ACTION_UP that super.onTouchEvent handles, and cleared only after
     * that event is dispatched, so onTouchEvent can tell whether this release already flung.
     */
    private boolean flinging = false;

    /**
     * Virtual page indexes currently laid out in mParent; setVisibleIndexes only re-lays out
     * indexes missing from this set.
     */
    Set<Integer> mVisibleIndexes = new HashSet<Integer>();
    /**
     * Animation length in ms for scrollToOffset with animate set; setScrollAnimDuration converts
     * it from seconds.
     */
    private long scrollAnimDuration = 300;
    /**
     * Main-thread handler for deferred setVisibleIndexes calls, so attachChildren can cancel all
     * of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Number of real pages; in loop mode virtual indexes run from 0 to pageCount + 1.
     */
    private int pageCount = 0;
    /**
     * Current page as a child index, not a virtual index.
     */
    private int currentIndex;
    private int previousPage = 0;    // 上一页索引

    /**
     * While false, the next page-aligned offset updates currentIndex without notifying;
     * updateCurrentPage then sets this flag so later changes reach the listener.
     */
    boolean notifyOnSwitch = false; // 切换时触发onPageChanged
    private boolean isAppx = false;

    /**
     * 是否嵌在scroll容器内
     */
    private boolean nestedInScrollParent = false;

    public MistVerticalPager(Context context) {
        this(context, null);
    }

    public MistVerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        scroller = new OverScroller(context);
        scrollRunnable = new Runnable() {

            @Override
            public void run() {
                // Drives the OverScroller one step per FRAME_DELAY_MS while it runs; once it is
                // done, snaps to the page whose middle is nearest.
                if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                    scrollTo(scroller.getCurrX(), scroller.getCurrY());
                    postDelayed(this, FRAME_DELAY_MS);
                } else {
                    int top = getScrollY();
                    int height = getHeight();
                    // Adding half a height rounds to the nearest page: with height 1000, scrollY
                    // 1400 gives page 1 (target 1000) and scrollY 1600 gives page 2 (target 2000).
                    int nearestPage = (top + height / 2) / height;
                    int target = nearestPage * height;
                    snapPage = nearestPage;
                    snapToOffset(target);
                }
            }
            
        };
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 如果在scroll或者recyclerView内容器内，需要特殊处理以方便嵌套滚动
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up once per attach; onInterceptTouchEvent uses it to keep an outer ScrollView or
        // RecyclerView from taking the drag.
        this.nestedInScrollParent = WindowUtil.findInterceptRecursive(this, ScrollView.class, RecyclerView.class) != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout after attachChildren is the first point where a page offset can be
        // applied, so the stored currentIndex is scrolled to here once.
        if (!initialLayoutDone) {
            initialLayoutDone = true;
            setCurrentPage(currentIndex, true);
        }
    }

    @Override
    public void fling(int velocityY) {
        // The platform fling gets a damped velocity, and adjustPositionY then replaces it with a
        // smooth scroll to a whole page.
        super.fling((int) (velocityY * flingFactor));
        adjustPositionY(velocityY);

        // The scroll range is the content height minus the inner height, floored at 0, with half a
        // page of overscroll allowed.
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int bottom = getChildAt(0).getHeight();
        scroller.fling(getScrollX(), getScrollY(), // start
                0, velocityY, // velocities
                0, 0, // x
                0, Math.max(0, bottom - height), // y
                0, height / 2); // overscroll
        flinging = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        
        int action = ev.getActionMasked();
        boolean handled = super.onTouchEvent(ev);
        // A release that scrolled but did not fling still needs aligning, so the snap runnable is
        // posted.
        if (handled && action == MotionEvent.ACTION_UP && !flinging) {
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
        }
        return handled;
    }
    
    /**
     * 当纵向滑动刚好覆盖了一页时，更新currentPage。以onScrollChanged时的scrollY计算。
     */
    private void updateCurrentPage() {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        // Only exact page boundaries change the page, so mid-drag offsets and partial animation
        // frames are ignored.
        if (mLastContentOffset % height == 0) {
            int physicalPage = Math.round(mLastContentOffset / height);
            // In loop mode the virtual index is mapped back to a child index; for example, virtual
            // 0 becomes the last page.
            physicalPage = toChildIndex(physicalPage);
            if (notifyOnSwitch && currentIndex != physicalPage) {
                previousPage = currentIndex;
                currentIndex = physicalPage;
                // The listener runs on a later frame and reads previousPage and currentIndex as
                // they are at that time.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageChangedListener != null) {
                            pageChangedListener.OnPageChanged(previousPage, currentIndex);
                        }
                    }
                });
            } else if (!notifyOnSwitch) {
                previousPage = currentIndex;
                currentIndex = physicalPage;
            }
            notifyOnSwitch = true;
        }
    }
    
    // 从当前的垂直offset, 滚动到page, 并对齐
    private void scrollToOffset(int targetY, boolean animate) {
        if (animate) {
            animStartScrollY = getScrollY();
            // Animates the distance from a start offset kept in a field, so onScrollChanged can
            // shift animStartScrollY by a full cycle when the loop wraps mid-animation and the
            // animation carries on from the new position.
            ValueAnimator animator = ValueAnimator.ofInt(0, targetY - animStartScrollY);
            animator.setDuration(scrollAnimDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = animStartScrollY + (Integer) animation.getAnimatedValue();
                    scrollTo(getScrollX(), animatedValue);
                }
            });
            animator.start();
        } else {
            // Without animation the platform smooth scroll is used, with its own duration rather
            // than scrollAnimDuration.
            smoothScrollTo(getScrollX(), targetY);
        }
    }
    
    private void snapToOffset(int targetY) {
        scrollToOffset(targetY, false);
    }

    private Rect getPageRect(int pageIndex) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Page size comes from the layout params, not the measured size, and page n starts at n
        // times that height.
        Rect rect = new Rect(0, 0, params.width, params.height);
        rect.offset(0, pageIndex * rect.height());
        return rect;
    }

    private void setVisibleIndexes(Set<Integer> indexes) {
        Set<Integer> newIndexes = new HashSet<Integer>(indexes);
        newIndexes.removeAll(mVisibleIndexes);
        for (int pageIndex : newIndexes) {
            Rect pageRect = this.getPageRect(pageIndex);
            final int viewIndex = toChildIndex(pageIndex);
            // The view is fetched by child index, so in loop mode the same view moves between its
            // real slot and an extra end slot.
            View view = mParent.getChildAt(viewIndex);
            if (view == null) {
                KbdLog.e("setVisibleIndexes fail. mParent.count:" + mParent.getChildCount() + ", viewIndex:" + viewIndex);
                continue;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof MistContainerView.LayoutParams) {
                ((MistContainerView.LayoutParams)layoutParams).fillLayoutResult(pageRect);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                // For plain FrameLayout params the top margin is kept equal to the page offset, so
                // a later layout pass places the view at the same spot.
                params.topMargin = pageRect.top;
            }
            view.layout(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom);
        }
        // The set is replaced, not merged, so an index dropped now is laid out again when it next
        // becomes visible.
        mVisibleIndexes.clear();
        mVisibleIndexes.addAll(indexes);
    }
    
    /**
     * Maps a virtual index to a child index. In loop mode virtual 0 shows the last page, pageCount
     * + 1 shows the first, and the rest shift down by one; with 3 pages, 0 maps to 2, 1 to 0, 3 to
     * 2 and 4 to 0.
     */
    private int toChildIndex(int pageIndex) {
        if (loopScroll) {
            if (pageIndex == 0) {
                return pageCount - 1;
            } else if (pageIndex == pageCount + 1) {
                return 0;
            } else {
                pageIndex--;
            }
        }
        return pageIndex;
    }

    /**
     * The reverse for real pages: in loop mode child i sits at virtual slot i + 1.
     */
    private int toVirtualIndex(int pageIndex) {
        if (loopScroll) {
            pageIndex++;
        }
        return pageIndex;
    }

    @Override
    public void setChildren(List<DisplayNode> children) {
        attachChildren(children, null);
    }

    @Override
    public void setChildren(List<DisplayNode> children, ViewGroup container) {
        attachChildren(children, container);
    }

    private void attachChildren(List<DisplayNode> children, ViewGroup container) {
        if (!this.isAppx) {
            this.mLastContentOffset = 0;
            this.currentIndex = 0;
        }
        // Drops posted visibility updates from the previous children so they cannot lay out the
        // new ones.
        handler.removeCallbacksAndMessages(null);
        // Re-arms the one-time scroll to currentIndex in onLayout.
        initialLayoutDone = false;
        pageCount = children.size();
        boolean existContainer = false;
        if (container instanceof MistContainerView) {
            mParent = (MistContainerView) container;
            existContainer = true;
        } else {
            mParent = new MistContainerView(getContext());
        }
        // 检测mParent
        if (getChildCount() <= 0 || mParent.getParent() != this) {
            // removeAllViews先算了，有新容器不这样搞
            if (this.isAppx) {
                // An appx container that had to be re-attached is treated as new, so its pages are
                // laid out again below.
                existContainer = false;
            }
            if (getChildCount() > 0) {
                removeAllViews();
            }
            if (mParent.getParent() != null) {
                ((ViewGroup)mParent.getParent()).removeView(mParent);
            }
            // mParent becomes the single child that ScrollView allows.
            this.addView(mParent);
        } else if (this.isAppx) {
            // appx的可以保持原有的state使用原来的容器
            initialLayoutDone = existContainer;
        }

        // appx+复用上次容器的情况下不需要重新填充
        if (this.isAppx && existContainer) {
            // The appx container is already in place, so its layout and state are kept, and
            // initialLayoutDone was set true to skip the initial scroll.
            return;
        }

        this.mLastContentOffset = 0;
        this.currentIndex = 0;
        HashSet<Integer> indexes = new HashSet<Integer>();
        // Every page starts at its virtual slot: 1 to pageCount in loop mode, 0 to pageCount - 1
        // otherwise; in loop mode the end slots are filled on demand by onScrollChanged.
        for (int i = 0; i < pageCount; i++) {
            indexes.add(this.toVirtualIndex(i));
        }
        // Clearing first makes setVisibleIndexes lay out every page, not only the new ones.
        mVisibleIndexes.clear();
        this.setVisibleIndexes(indexes);
    }

    private void snapToPage(int pageIndex) {
        Rect pageRect = this.getPageRect(pageIndex);
        this.snapToOffset(pageRect.top);
    }

    @Override
    public void autoScrollToPrevious() {
        if (this.touching) {
            return;
        }

        // In loop mode, currentIndex - 1 plus one for the virtual shift equals currentIndex;
        // without loop, going back from page 0 wraps to the last page.
        int p = currentIndex -1;
        if (loopScroll) {
            p++;  // 因为可能多了两个循环页
        } else if (p < 0) {
            p = pageCount - 1;
        }
        Rect pageRect = this.getPageRect(p);
        this.scrollToOffset(pageRect.top, true);
    }

    @Override
    public int getCurrentPage() {
        return currentIndex;
    }

    @Override
    public void setCurrentPage(final int pageIndex, boolean force) {
        this.currentIndex = pageIndex;
        final int newPageIndex = this.loopScroll ? this.toVirtualIndex(pageIndex) : pageIndex;

        final Rect rect = this.getPageRect(newPageIndex);
        // Before the first layout the height is 0, so the scroll is posted to run later; the rect
        // is taken from the layout params either way.
        if (this.getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(getScrollX(), rect.top);
                }
            });
        } else {
            scrollTo(getScrollX(), rect.top);
        }
    }

    @Override
    public void setScrollAnimDuration(float d) {
        // Seconds to ms; for example, 0.3 becomes 300.
        this.scrollAnimDuration = Math.round(d * 1000);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public void autoScrollToNext() {
        if (this.touching) {
            return;
        }

        int p = currentIndex + 1;
        if (this.loopScroll) {
            // In loop mode the target is virtual slot currentIndex + 2, which for the last page is
            // the trailing copy of page 0; without loop it wraps to page 0 after the last page.
            p++;  // 因为可能多了两个循环页
        } else if (p >= pageCount) {
            p = 0;
        }
        Rect pageRect = this.getPageRect(p);
        this.scrollToOffset(pageRect.top, true);
    }

    @Override
    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    @Override
    public void setOnScrollListener(final ScrollAppearanceDelegate.OnScrollListener listener) {
        this.scrollListener = listener;
    }
    
    private int computeFlingPageDelta(int velocityY, int pageHeight) {
        if (velocityY == 0) {
            return 0;
        }
        int signal = velocityY > 0 ? 1 : -1;
        velocityY *= signal;
        // The number of pages a fling earns is velocity times flingFactor over the page height,
        // minus flingThreshold, rounded up. With height 1000, velocity 8000 gives 1.2 - 0.25 =
        // 0.95, so 1 page, and velocity 1000 gives -0.1, so 0. Any speed above about 1667 px/s
        // moves at least one page.
        int fly = (int)Math.ceil(velocityY * flingFactor / pageHeight - flingThreshold);
        return signal * fly;
    }
    
    protected void adjustPositionY(int velocityY) {
        if (mParent.getChildCount() <= 0) {
            return;
        }

        // The pages nearest the release point and the press point, each rounded to the closest
        // whole page.
        int touchUpPage = Math.round(this.getScrollY() * 1.0f / this.getHeight());
        int touchDownPage = Math.round(this.touchDownScrollY * 1.0f / this.getHeight());

        int delta = this.computeFlingPageDelta(velocityY, this.getHeight());
        // Limits a fling to one page from where the touch started, however fast it is.
        delta = Math.max(-1, Math.min(1, delta)); // 防止太快

        int targetPage = touchDownPage;
        if (delta != 0) {
            targetPage = targetPage + delta;
        } else {
            // A slow release settles on the page nearest where the finger lifted.
            targetPage = touchUpPage;
        }
        
        // Negative targets become 0; without loop the index is also capped at the last page, while
        // loop mode lets it reach the trailing slot.
        this.snapToPage(clampPageIndex(Math.max(targetPage, 0), pageCount));
    }

    @Override
    public void setLoopScrollEnable(boolean enable) {
        this.loopScroll = enable;
    }

    @Override
    public boolean getLoopScrollEnable() {
        return this.loopScroll;
    }

    private int clampPageIndex(int index, int count) {
        return loopScroll ? index : (index < 0 ? 0 : (index >= count ? count-1 : index)); // 头尾消除
    }

    /**
     * Reset by attachChildren and set by the first onLayout after it, or kept true for a reused
     * appx container.
     */
    private boolean initialLayoutDone = false;
    private int snapPage = 0;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops the OverScroller, so a pending scrollRunnable snaps instead of
            // continuing it.
            scroller.abortAnimation();
            // Start offset for adjustPositionY; onScrollChanged shifts it by a full cycle on loop
            // wraps so it stays on the same page.
            touchDownScrollY = getScrollY();
            if (scrollEnabled) {
                touching = true;
            }
        }
        boolean hasDispatched = super.dispatchTouchEvent(ev);
        // Cleared after dispatch, so the handlers for this ACTION_UP still see the flags set.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            flinging = false;
        }
        return hasDispatched;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // While nested, disallow-intercept is requested on every check, so an outer ScrollView or
        // RecyclerView cannot take vertical drags from this pager.
        if (scrollEnabled) {
            // 决定是否要拦截事件判断。手指上下移动即拦截
            if (this.nestedInScrollParent && getParent() != null) {
                // 不希望父容器拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }

        int x = getScrollY();
        // Runs when the offset changes, or after a jump of at least one page height.
        if (mLastContentOffset != x || Math.abs(t - oldt) >= this.getHeight()) {
            final int maxX = this.getHeight();
            // Length of one full cycle of real pages; with height 1000 and 3 pages it is 3000.
            final int totalDistanceX = maxX * pageCount;
            if (loopScroll) {
                // Moving up into the leading slot jumps forward one cycle; for example, 900
                // becomes 3900. Virtual 0 and virtual 3 both show the last page, so nothing
                // visibly changes, and the drag start and animation start move with the offset.
                if (x < maxX && mLastContentOffset > x) {
                    // 从中间跳到第一页
                    x = x + totalDistanceX;
                    touchDownScrollY += totalDistanceX;
                    mLastContentOffset = x;
                    if (animStartScrollY >= 0) {
                        animStartScrollY += totalDistanceX;
                    }
                    // The nested onScrollChanged from this scrollTo passes the jump check and,
                    // because mLastContentOffset is already updated, takes the plain branch.
                    this.scrollTo(getScrollX(), x);
                } else if (x > totalDistanceX && mLastContentOffset < x) {
                    // 从尾部跳到中间第一页
                    x = x - totalDistanceX;
                    // Moving down past the last real page jumps back one cycle; for example, 3100
                    // becomes 100, and virtual 4 and virtual 1 both show page 0.
                    mLastContentOffset = x;
                    touchDownScrollY -= totalDistanceX;
                    if (animStartScrollY >= 0) {
                        animStartScrollY -= totalDistanceX;
                    }
                    // TODO 通知一下外界，跳转了？
                    this.scrollTo(getScrollX(), x);
                } else {
                    mLastContentOffset = x;
                }

                // The two pages spanning the offset are made visible; for example, offset 3900 at
                // height 1000 gives virtual 3 and 4, and on an exact boundary both are the same
                // page.
                float fromProgress = (x * 1.0f / maxX);
                final Set<Integer> _visibleIndexes = new HashSet<Integer>();
                double d = fromProgress;
                _visibleIndexes.add((int)Math.floor(d));
                _visibleIndexes.add((int)Math.ceil(d));

                // While dragging, the views are moved at once; otherwise the move is posted, where
                // attachChildren can cancel it.
                if (touching) {
                    this.setVisibleIndexes(_visibleIndexes);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setVisibleIndexes(_visibleIndexes);
                        }
                    });
                }
            } else {
                mLastContentOffset = x;
            }
            updateCurrentPage();
        }
    }

    @Override
    public ViewGroup getContentView() {
        return this.mParent;
    }

    @Override
    public void setIsAppx(boolean isAppx) {
        this.isAppx = isAppx;
    }
}
