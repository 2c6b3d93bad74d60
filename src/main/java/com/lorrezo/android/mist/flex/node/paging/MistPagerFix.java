/*
 * Extends MistPager with a different page-change notification: it reads HorizontalScrollView's
 * private mScroller by reflection to tell whether the built-in scroll is still running. The page
 * listener fires on a page-aligned offset in four cases: while that scroller moves, while
 * computeScroll drives the scroll, on a touch-up that lands on a page boundary, and at the end of
 * an animated auto-scroll. Reloads start offset and page at -1 and stop both scrollers, so the
 * first aligned position after a reload counts as a page change.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MistPagerFix extends MistPager implements IPager {

  public MistPagerFix(Context context) {
    this(context, null);
  }

  public MistPagerFix(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScroller();
  }

  private OverScroller mOverScroller;

  private void initScroller() {
    // 通过反射获得mScroller属性
    try {
      // Reads the OverScroller that HorizontalScrollView uses for its own fling and smooth
      // scrolling.
      Field scrollerField = HorizontalScrollView.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      mOverScroller = (OverScroller) scrollerField.get(this);
    } catch (Throwable e) {
      KbdLog.e("field to read mScroller fail.");
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (mManualScrollEnable == false) {
      return false;
    }
    // 停在整页位置时直接刷新一次页面
    int action = ev.getActionMasked();
    boolean ret = super.onTouchEvent(ev);
    // TouchUp without flinging
    if (ret && action == MotionEvent.ACTION_UP && !mIsFling) {
      int currentx = getScrollX();
      int width = getWidth();
      // A touch-up already on a page boundary causes no later aligned scroll, so the page is
      // updated and reported here; otherwise mScrollerTask snaps first.
      if (currentx % width == 0) {
        updatePageIndex(true);
      } else {
        postDelayed(mScrollerTask, FLING_DELAY);
      }
    }
    return ret;
  }

  // 上一个索引
  private int mPreviousPage = 0;
  /**
   * Declared again here, so code in this class reads and writes this field rather than
   * MistPager's.
   */
  boolean notifyOnSwitch = false;

  /**
   * If reflection failed, mOverScroller is null and this always returns false, so every aligned
   * page change is reported.
   */
  private boolean isScrollFinished() {
    if (mOverScroller != null) {
      return mOverScroller.isFinished();
    } else {
      return false;
    }
  }

  @Override
  void updateCurrentPage() {
    updatePageIndex(notifyOnSwitch);
  }

  private void updatePageIndex(boolean force) {
    int w = getWidth();
    if (w > 0 && (mLastContentOffset % w) == 0) {
      int index = viewIndexForVirtualIndex(mLastContentOffset / w);
      KbdLog.d("updateCurrentPage >> isScrollEnd=" + isScrollFinished() + " last=" + mCurrentPage +
              " cur=" + index + " notify=" + force);
      // Reports only while the built-in scroller is moving or when forced, and only if the page
      // really changed; the values are captured so the posted callback reports this change even if
      // the fields move on.
      if ((!isScrollFinished() || force) && mCurrentPage != index) {
        mPreviousPage = mCurrentPage;
        mCurrentPage = index;
        final int _last = mPreviousPage;
        final int _curr = mCurrentPage;
        post(new Runnable() {
          @Override public void run() {
            if (mOnPageChangedListener != null) {
              mOnPageChangedListener.OnPageChanged(_last, _curr);
            }
          }
        });
      }

      notifyOnSwitch = true;
    }
  }

  @Override
  void smoothScrollToRectWithAnim(final int newX, boolean animation) {
    if (animation) {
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

      // A ValueAnimator scroll does not run the built-in scroller, so the page update is forced
      // when the animation ends.
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          KbdLog.d("updateCurrentPage.onAnimationEnd >> newX=" + newX);
          updatePageIndex(true);
        }
      });
      animator.start();
    } else {
      smoothScrollTo(newX, getScrollY());
    }
  }

  @Override
  protected void adjustPositionX(int velocityX) {
    if (childrenCount > 0) {
      int currentx = getScrollX();
      int curTouchPosition = Math.round(currentx * 1.0f / getWidth());

      // The origin page uses floor, so it is the page whose left edge is at or before the
      // touch-down offset. A touch-down at 1600 with width 1000 gives page 1, and a fling either
      // way targets page 0 or 2.
      int originPosition = (int) Math.floor(mScrollOffsetOnTouchDown * 1.0f / getWidth());
      int scrollDirection = Math.max(-1, Math.min(1, getFlingCount(velocityX, getWidth())));

      int pos = curTouchPosition;
      if (scrollDirection != 0) {
        pos = originPosition + scrollDirection;
      }

      KbdLog.d("updateCurrentPage.adjustPositionX >> cur=" + curTouchPosition + " touchPos=" + originPosition +
          " target=" + pos + " vel=" + velocityX);
      pos = safeTargetPosition(Math.max(pos, 0), childrenCount);
      scrollToPage(pos);
    }
  }

  @Override
  public void computeScroll() {
    // scrollTo calls made by the built-in scroller inside computeScroll see the flag as true and
    // so force page reports; it is cleared again afterwards.
    notifyOnSwitch = true;
    super.computeScroll();
    notifyOnSwitch = false;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Cleared after super has run updateCurrentPage, so the value set there lasts only for this
    // scroll change.
    notifyOnSwitch = false;
  }

  @Override
  void reloadViews(List<DisplayNode> childList, ViewGroup oldViewGroup) {
    if (!isAppx) {
      mLastContentOffset = -1;
      mCurrentPage = -1;
    }

    // Stops both scrollers so motion begun for the old children does not move the new ones.
    mCustomScroller.abortAnimation();
    if (mOverScroller != null){
      mOverScroller.abortAnimation();
    }
    mSetVisibleIndexedHandler.removeCallbacksAndMessages(null);
    init = false;
    childrenCount = childList.size();

    boolean reuse = false;
    if (oldViewGroup instanceof MistContainerView) {
      reuse = true;
      mParent = (MistContainerView) oldViewGroup;
    } else {
      mParent = new MistContainerView(getContext());
    }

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

    // -1 matches no page, so the first aligned offset after a reload differs from mCurrentPage and
    // is reported.
    mLastContentOffset = -1;
    mCurrentPage = -1;

    final Set<Integer> visibleSet = new HashSet<>();
    // 初始展示索引
    for (int i = 0; i < childrenCount; i++) {
      visibleSet.add(virtualIndexForViewIndex(i));
    }
    setVisibleIndexes(visibleSet);
  }

  @Override
  public void setCurrentPage(final int currentPage, boolean notify) {
    int itemWidth = (getChildCount() > 0) ? getChildAt(0).getWidth() : 0;

    notifyOnSwitch = notify;
    if (!notify) {
      mCurrentPage = currentPage;
    }
    int targetPosition = loopScrollEnable ? virtualIndexForViewIndex(currentPage) : currentPage;
    final Rect r = rectForIndex(targetPosition);
    // The first child is the content container; a width of 0 means it has not been laid out yet,
    // so the scroll is posted, as when the pager itself has no width.
    if (getWidth() == 0 || itemWidth == 0) {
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

}
