/*
 * Shows a list of child views as full-width pages that snap horizontally, with optional looping.
 * All children sit inside one MistContainerView, and each is placed by hand in a slot whose left
 * edge is the slot index times the pager's layout width. In loop mode slot 0 repeats the last
 * child and slot count+1 repeats the first, and onScrollChanged jumps the scroll by the total
 * width when either edge slot is entered. A touch gesture ends either in fling, which slows the
 * velocity and snaps one page away from where the touch began, or in mScrollerTask, which snaps to
 * the nearest page. Each scroll change re-lays the visible slots; when the offset lands exactly on
 * a page, it updates mCurrentPage and posts the page-change callback.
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
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.core.widget.ScrollerCompat;

import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.flex.node.scroll.ScrollAppearanceDelegate;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.WindowUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MistPager extends HorizontalScrollView implements IPager {

  public MistPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    mCustomScroller = ScrollerCompat.create(context, new DecelerateInterpolator());
    // Posted after a touch-up without a fling. While mCustomScroller still runs, it applies the
    // next position every FLING_DELAY ms and reposts itself. Once the scroller stops, it rounds
    // scrollX to the nearest page: scrollX 1480 with width 1000 gives (1480 + 500) / 1000 = 1, so
    // it scrolls to 1000.
    mScrollerTask = new Runnable() {
      public void run() {
        if (!mCustomScroller.isFinished() && mCustomScroller.computeScrollOffset()) {
          scrollTo(mCustomScroller.getCurrX(), mCustomScroller.getCurrY());
          postDelayed(this, FLING_DELAY);
        } else {
          // 滚动结束后对齐到最近的一页
          int scrollX = getScrollX();
          int itemwith = getWidth();
          mActiveFeature = (scrollX + (itemwith / 2)) / itemwith;
          int newX = (mActiveFeature * itemwith);

          smoothScrollToRect(newX);
        }
      }
    };
    setHorizontalScrollBarEnabled(false);
  }

  public MistPager(Context context) {
    this(context, null);
  }

  /**
   * When true, reloadViews keeps the current page and offset, and with a reused container it skips
   * the slot reset entirely.
   */
  protected boolean isAppx = false;
  /**
   * Switches between plain paging and loop mode, which adds an edge slot on each side and adds one
   * to every view index to get its slot.
   */
  boolean loopScrollEnable;
  // 当前索引
  int mCurrentPage;
  // 上一个的偏移
  int mLastContentOffset;
  // 内容容器
  MistContainerView mParent;
  IPager.OnPageChangedListener mOnPageChangedListener;
  ScrollAppearanceDelegate.OnScrollListener mOnScrollListener;

  /**
   * Fling velocity is multiplied by flingFactor for both the built-in and the custom scroller;
   * getFlingCount subtracts flingThreshold pages so only a strong enough fling changes the page.
   */
  private float flingFactor = 0.15f;
  private float flingThreshold = 0.25f;

  /**
   * 按下时偏移量
   */
  int mScrollOffsetOnTouchDown = -1;
  /**
   * 自动滚动的偏移量
   */
  int mAutoScrollAnimationOnStart = -1;
  /**
   * 使能用户滚动
   */
  boolean mManualScrollEnable = true;
  /**
   * 用户是否在触摸
   */
  boolean mIsTouching = false;
  /**
   * 是否处于fling
   */
  boolean mIsFling = false;
  /**
   * Slots currently placed; setVisibleIndexes lays out only slots missing from this set.
   */
  Set<Integer> mVisibleIndexes = new HashSet<>();
  int mActiveFeature = 0;
  /**
   * Cleared by reloadViews; the next onLayout then scrolls to mCurrentPage once and sets it again.
   */
  boolean init = false;
  int childrenCount = 0;
  long animationDuration = 300;
  // 非触摸时延迟设置可视索引
  Handler mSetVisibleIndexedHandler = new Handler(Looper.getMainLooper());

  /**
   * Set on attach when WindowUtil.findInterceptRecursive returns a HorizontalScrollView;
   * onInterceptTouchEvent then asks the parent chain not to take the swipe.
   */
  private boolean interceptParentTouch = false;
  static final int FLING_DELAY = 50;
  ScrollerCompat mCustomScroller;
  Runnable mScrollerTask;

  private int lastPage = 0;
  /**
   * When false, updateCurrentPage changes mCurrentPage without calling the listener; it becomes
   * true after the first page-aligned offset.
   */
  boolean notifyOnSwitch = false;

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    interceptParentTouch = (WindowUtil.findInterceptRecursive(this, HorizontalScrollView.class) != null);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // First layout after construction or reloadViews: the width is now known, so the scroll to
    // mCurrentPage can land, and notify is true so updateCurrentPage reports the page.
    if (init == false) {
      init = true;
      setCurrentPage(mCurrentPage, true);
    }
  }

  @Override
  public void fling(int velocityX) {

    // 减缓滑动速度
    super.fling((int) (velocityX * flingFactor));
    // 对齐到目标页
    adjustPositionX(velocityX);

    int maxX = getWidth();
    int childWidth = getChildAt(0).getWidth();
    // Starts mCustomScroller with the same scaled velocity, clamped to 0..childWidth-width with
    // half a page of overscroll; only mScrollerTask reads its positions.
    mCustomScroller.fling(getScrollX(), getScrollY(), (int) (velocityX * flingFactor), 0, 0,
        Math.max(0, childWidth - maxX), 0, 0, getWidth() / 2, 0);
    // fling runs inside super.onTouchEvent on ACTION_UP, so this flag is already true when
    // onTouchEvent checks it, and mScrollerTask is not posted for this gesture.
    mIsFling = true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (mManualScrollEnable == false) {
      return false;
    }

    int action = ev.getActionMasked();
    boolean ret = super.onTouchEvent(ev);
    // TouchUp without flinging
    if (ret && action == MotionEvent.ACTION_UP && !mIsFling) {
      // A touch-up that did not fling snaps through mScrollerTask after FLING_DELAY ms.
      postDelayed(mScrollerTask, FLING_DELAY);
    }
    return ret;
  }

  void updateCurrentPage() {
    int w = getWidth();
    if (w <= 0) {
      return;
    }

    // Only an offset that is an exact multiple of the width counts; offsets in between leave the
    // page unchanged. In loop mode the slot is mapped back to a view index: 3 pages of width 100
    // at offset 400 (slot 4) give page 0.
    if ((mLastContentOffset % w) == 0) {
      int index = viewIndexForVirtualIndex(Math.round(mLastContentOffset / w));
      if (notifyOnSwitch && mCurrentPage != index) {
        lastPage = mCurrentPage;
        mCurrentPage = index;
        // The callback is posted, and it reads lastPage and mCurrentPage when it runs.
        post(new Runnable() {
          @Override public void run() {
            if (mOnPageChangedListener != null) {
              mOnPageChangedListener.OnPageChanged(lastPage, mCurrentPage);
            }
          }
        });
      } else if (!notifyOnSwitch) {
        lastPage = mCurrentPage;
        mCurrentPage = index;
      }

      // Set after any aligned offset, so only the first one after setCurrentPage(page, false) is
      // silent.
      notifyOnSwitch = true;
    }
  }

  void smoothScrollToRectWithAnim(final int newX, boolean animation) {
    if (animation) {
      // The start is kept in a field rather than a local so onScrollChanged can shift it by the
      // total width when a loop wrap happens mid-animation; the animator itself only yields the
      // distance covered.
      mAutoScrollAnimationOnStart = getScrollX();
      ValueAnimator animator = ValueAnimator.ofInt(0, newX - mAutoScrollAnimationOnStart);
      animator.setDuration(animationDuration);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int v = (int) animation.getAnimatedValue();
          scrollTo(mAutoScrollAnimationOnStart + v, getScrollY());
        }
      });
      animator.start();
    } else {
      smoothScrollTo(newX, getScrollY());
    }
  }

  void smoothScrollToRect(final int newX) {
    smoothScrollToRectWithAnim(newX, false);
  }

  int getFlingCount(int velocityX, int interValue) {
    if (velocityX == 0) {
      return 0;
    }

    int i = velocityX > 0 ? 1 : -1;
    // Returns the signed page count for the scaled velocity minus the threshold, rounded away from
    // zero. With width 1000, 3000 px/s gives ceil(0.45 - 0.25) = 1, while 1000 px/s gives
    // ceil(-0.1) = 0, so speeds up to about 1667 px/s change no page.
    return (int) (i * Math.ceil(i * velocityX * flingFactor / interValue - flingThreshold));
  }

  protected void adjustPositionX(int velocityX) {

    if (childrenCount > 0) {
      int curTouchPosition = Math.round(getScrollX() * 1.0f / getWidth());
      int originPosition = Math.round(mScrollOffsetOnTouchDown * 1.0f / getWidth());
      int scrollDirection = Math.max(-1, Math.min(1, getFlingCount(velocityX, getWidth())));
      // A fling past the threshold moves exactly one page from the page where the touch began;
      // otherwise the page nearest the current offset wins.
      int targetPosition = scrollDirection != 0 ? originPosition + scrollDirection : curTouchPosition;

      // Negative targets become 0. Non-loop targets are then clamped to the last page, while loop
      // targets may reach the upper edge slot.
      int postion = safeTargetPosition(Math.max(targetPosition, 0), childrenCount);
      scrollToPage(postion);
    }
  }

  @Override
  public void setLoopScrollEnable(boolean enable) {
    loopScrollEnable = enable;
  }

  @Override
  public boolean getLoopScrollEnable() {
    return loopScrollEnable;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    int action = ev.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      // A new touch stops any custom-scroller motion and records where the gesture starts.
      mCustomScroller.abortAnimation();
      mScrollOffsetOnTouchDown = getScrollX();
      if (mManualScrollEnable) {
        mIsTouching = true;
      }
    }

    boolean r = super.dispatchTouchEvent(ev);

    // Cleared only after super has run, because onTouchEvent still reads mIsFling during
    // ACTION_UP.
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      mIsTouching = false;
      mIsFling = false;
    }
    return r;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (mManualScrollEnable) {
      if (interceptParentTouch) {
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
      }
      return super.onInterceptTouchEvent(ev);
    } else {
      return false;
    }
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (mOnScrollListener != null) {
      mOnScrollListener.onScroll(this, l, t, oldl, oldt);
    }
    int offset = getScrollX();
    // Skips a repeat of the handled offset unless the jump is a page or more, so the scrollTo
    // inside a wrap, which moves by the total width, still updates the slots.
    if (mLastContentOffset == offset && Math.abs(l - oldl) < getWidth()) {
      return;
    }

    int itemWidth = getWidth();
    int totalWidth = childrenCount * itemWidth;
    if (loopScrollEnable) {
      // 向左循环
      if (offset < itemWidth && mLastContentOffset > offset) {
        offset += totalWidth;
        // The touch-down offset and the animation start move with the content so that
        // adjustPositionX and the running animator keep aiming at the same page.
        mScrollOffsetOnTouchDown += totalWidth;
        mLastContentOffset = offset;
        if (mAutoScrollAnimationOnStart >= 0) {
          mAutoScrollAnimationOnStart += totalWidth;
        }
        scrollTo(offset, getScrollY());
        // 向右循环
      } else if (offset > totalWidth && mLastContentOffset < offset) {
        offset -= totalWidth;
        mLastContentOffset = offset;
        mScrollOffsetOnTouchDown -= totalWidth;

        if (mAutoScrollAnimationOnStart >= 0) {
          mAutoScrollAnimationOnStart -= totalWidth;
        }
        scrollTo(offset, getScrollY());
      } else {
        mLastContentOffset = offset;
      }

      // 计算对应可视索引
      float innerIndex = (offset * 1.0f) / itemWidth;
      final Set<Integer> visibleIndexes = new HashSet<>();
      visibleIndexes.add((int) Math.floor(innerIndex));
      visibleIndexes.add((int) Math.ceil(innerIndex));

      // While touching, slots are placed at once; otherwise the update is posted, and reloadViews
      // drops any update still pending.
      if (mIsTouching) {
        setVisibleIndexes(visibleIndexes);
      } else {
        mSetVisibleIndexedHandler.post(new Runnable() {
          @Override
          public void run() {
            setVisibleIndexes(visibleIndexes);
          }
        });
      }
    } else {
      mLastContentOffset = offset;
    }
    updateCurrentPage();
  }

  /**
   * Loop slots 1..n map to children 0..n-1, slot 0 to the last child and slot n+1 to the first;
   * with 3 children, slot 4 is child 0.
   */
  int viewIndexForVirtualIndex(int virtualIndex) {
    if (loopScrollEnable) {
      if (virtualIndex == 0) {
        return childrenCount - 1;
      } else if (virtualIndex == childrenCount + 1) {
        return 0;
      }
      return virtualIndex - 1;
    } else {
      return virtualIndex;
    }
  }

  int virtualIndexForViewIndex(int viewIndex) {
    if (loopScrollEnable) {
      return viewIndex + 1;
    } else {
      return viewIndex;
    }
  }

  @Override
  public void setChildren(List<DisplayNode> childList) {
    reloadViews(childList, null);
  }

  @Override
  public void setChildren(List<DisplayNode> childList, ViewGroup oldViewGroup) {
    reloadViews(childList, oldViewGroup);
  }

  void reloadViews(List<DisplayNode> childList, ViewGroup oldViewGroup) {

    // Outside appx mode the page always restarts at 0; in appx mode it does so only when the
    // container is not reused.
    if (!isAppx) {
      mLastContentOffset = 0;
      mCurrentPage = 0;
    }
    // Pending slot updates refer to the old children, so they are dropped; clearing init makes the
    // next onLayout scroll to mCurrentPage again.
    mSetVisibleIndexedHandler.removeCallbacksAndMessages(null);
    init = false;
    childrenCount = childList.size();

    // Check if reuse
    boolean reuse = false;
    // A MistContainerView passed in is reused as the content container instead of creating a new
    // one.
    if (oldViewGroup instanceof MistContainerView) {
      reuse = true;
      mParent = (MistContainerView) oldViewGroup;
    } else {
      mParent = new MistContainerView(getContext());
    }

    // The container is attached unless it is already this pager's child; in appx mode a container
    // that had to be attached is not treated as reused.
    if (getChildCount() <= 0 || mParent.getParent() != this) {
      reuse = isAppx ? false : reuse;

      // 清理无用view
      if (getChildCount() > 0) {
        removeAllViews();
      }
      // 将父view加入
      if (mParent.getParent() != null) {
        ((ViewGroup) mParent.getParent()).removeView(mParent);
      }
      addView(mParent);
    } else if (isAppx) {
      init = reuse;
    }

    // Skip reset if reuse.
    if (isAppx && reuse) {
      return;
    }

    mLastContentOffset = 0;
    mCurrentPage = 0;
    final Set<Integer> visibleSet = new HashSet<>();
    // 初始展示索引
    for (int i = 0; i < childrenCount; i++) {
      // Each child starts in its own slot; in loop mode these are slots 1..n, leaving the edge
      // slots for onScrollChanged.
      visibleSet.add(virtualIndexForViewIndex(i));
    }
    // Places every real child in its own slot. The previous slot set is cleared so every slot is
    // laid out again.
    mVisibleIndexes.clear();
    setVisibleIndexes(visibleSet);
  }

  /**
   * Slot rectangles use the pager's layout-param width and height, not its measured size, so slot
   * k starts at k * lp.width.
   */
  Rect rectForIndex(int index) {
    ViewGroup.LayoutParams lp = getLayoutParams();
    Rect r = new Rect(0, 0, lp.width, lp.height);
    r.offset(index * r.width(), 0);
    return r;
  }

  void setVisibleIndexes(Set<Integer> visibleIndexes) {
    Set<Integer> insertViews = new HashSet<>(visibleIndexes);
    // Only slots not already placed are laid out; slots leaving the set are not touched, so their
    // view stays put until another slot that maps to it is placed.
    insertViews.removeAll(mVisibleIndexes);

    for (Integer i : insertViews) {
      Rect r = rectForIndex(i);
      View view = mParent.getChildAt(viewIndexForVirtualIndex(i));
      if (view == null) {
        KbdLog.e("setVisibleIndexes fail. mParent.count:" + mParent.getChildCount() + ", viewIndex:" + viewIndexForVirtualIndex(i));
        continue;
      }

      // Update Rect Info
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // The slot is stored in the view's layout params (the whole rect for MistContainerView
      // params, only the left margin for FrameLayout params) and then applied directly with
      // layout().
      if (layoutParams instanceof MistContainerView.LayoutParams) {
        MistContainerView.LayoutParams lp = (MistContainerView.LayoutParams) layoutParams;
        lp.fillLayoutResult(r);
      } else if (layoutParams instanceof FrameLayout.LayoutParams) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        lp.leftMargin = r.left;
      }
      view.layout(r.left, r.top, r.right, r.bottom);
    }
    // The stored set is the full requested one, including slots whose view was missing.
    mVisibleIndexes.clear();
    mVisibleIndexes.addAll(visibleIndexes);
  }

  /**
   * Loop targets pass through because edge slots exist; otherwise the target is clamped to
   * 0..totalCount-1.
   */
  int safeTargetPosition(int targetPosition, int totalCount) {
    if (loopScrollEnable) {
      return targetPosition;
    } else {
      if (targetPosition < 0) {
        return 0;
      } else if (targetPosition >= totalCount) {
        return totalCount - 1;
      } else {
        return targetPosition;
      }
    }
  }

  /**
   * page is a slot index, as computed from scroll offsets.
   */
  void scrollToPage(int page) {
    Rect r = rectForIndex(page);
    smoothScrollToRect(r.left);
  }

  @Override
  public void autoScrollToPrevious() {
    if (mIsTouching) {
      return;
    }

    // mCurrentPage is a view index, so in loop mode the previous child's slot is (current - 1) +
    // 1. From page 0 it scrolls to slot 0, the copy of the last child, and onScrollChanged then
    // wraps. Without loop, page 0 goes to the last page.
    int targetPosition = mCurrentPage - 1;
    if (loopScrollEnable) {
      targetPosition++;
    } else if (targetPosition < 0) {
      targetPosition = childrenCount - 1;
    }

    Rect r = rectForIndex(targetPosition);
    smoothScrollToRectWithAnim(r.left, true);
  }

  @Override
  public int getCurrentPage() {
    return mCurrentPage;
  }

  @Override
  public void setCurrentPage(final int currentPage, boolean notify) {
    notifyOnSwitch = notify;
    // With notify, mCurrentPage is left for updateCurrentPage to change, so the listener is called
    // once the scroll lands on the page.
    if (!notify) {
      mCurrentPage = currentPage;
    }
    int targetPosition = loopScrollEnable ? virtualIndexForViewIndex(currentPage) : currentPage;
    final Rect r = rectForIndex(targetPosition);
    // Before the first layout the width is 0, so the scroll is posted to run later.
    if (getWidth() == 0) {
      post(new Runnable() {
        @Override
        public void run() {
          scrollTo(r.left, getScrollY());
        }
      });

    } else {
      scrollTo(r.left, getScrollY());
    }
  }

  @Override
  public void setScrollAnimDuration(float animDuration) {
    // Converts seconds to milliseconds: 0.3 becomes 300.
    this.animationDuration = Math.round(animDuration * 1000.0f);
  }

  @Override
  public void setScrollEnabled(boolean enabled) {
    mManualScrollEnable = enabled;
  }

  @Override
  public void autoScrollToNext() {
    if (mIsTouching) {
      return;
    }

    // In loop mode the next child's slot is (current + 1) + 1, so with 3 children page 2 goes to
    // slot 4, the copy of the first child. Without loop, the last page goes back to 0.
    int targetPosition = mCurrentPage + 1;
    if (loopScrollEnable) {
      targetPosition += 1;
    } else if (targetPosition == childrenCount) {
      targetPosition = 0;
    }

    Rect r = rectForIndex(targetPosition);
    smoothScrollToRectWithAnim(r.left, true);
  }

  @Override
  public void setOnPageChangedListener(IPager.OnPageChangedListener listener) {
    mOnPageChangedListener = listener;
  }

  @Override
  public void setOnScrollListener(ScrollAppearanceDelegate.OnScrollListener onScrollListener) {
    this.mOnScrollListener = onScrollListener;
  }

  @Override public ViewGroup getContentView() {
    return mParent;
  }

  @Override
  public void setIsAppx(boolean isAppx) {
    this.isAppx = isAppx;
  }
}
