/*
 * Hosts a pager view and keeps page state around it: createPager builds or reuses a pager matching
 * the scroll direction (0 gives a MistPager, other values a MistVerticalPager), sizes it from the
 * layout result in pixels and hands it the child nodes. The pager reports page changes back
 * through OnPageChanged, which records currentPage, moves the indicator dot and informs an
 * external listener. Attach state, window visibility and shown state are folded into one appeared
 * flag that starts and stops the auto-scroll runner. The mounted display node is held only weakly.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class PagingView extends MistContainerView implements IViewReusable, IPager.OnPageChangedListener, IPagerCreator {

    IPager mPager;
    PagingControlView mPageControlView;
    PagingExternalChangeListener mExternalPageChangeListener;
    IPagerCreator mPagerCreator;

    public void setPagerCreator(IPagerCreator pagerCreator) {
        mPagerCreator = pagerCreator;
    }

    public void setIsAppx(boolean isAppx) {
        if (null != mPager) {
            mPager.setIsAppx(isAppx);
        }
    }

    /**
     * Returns true when the given item is already the current one; otherwise stores it and returns
     * false.
     */
    public boolean setCurrentMistItem(MistItem item) {
        if (mistItem == item) {
            return true;
        }

        mistItem = item;
        return false;
    }

    public PagingView(Context context) {
        super(context);
    }

    private MistItem mistItem;

    private int initPage = -1;

    /**
     * A new non-negative page is stored and jumped to; a repeated or negative value re-applies the
     * stored page if there is one, so setInitPage(2) followed by setInitPage(-1) lands on page 2
     * both times. The pager must already exist, since setCurrentPage calls it directly.
     */
    public void setInitPage(int page) {
        if (page != initPage && page >= 0) {
            initPage = page;
            setCurrentPage(page);
        } else if (initPage >= 0) {
            setCurrentPage(initPage);
        }
    }

    /**
     * Only unhooks and detaches the pager view; mPager itself is kept, so the next createPager
     * with the same direction reuses it. The auto runner is destroyed and must be recreated
     * through autoScroll.
     */
    public void destroyLastPager() {
        if (null != mPager) {
            mPager.setOnPageChangedListener(null);
            View pagerView = (View) mPager;

            if (pagerView.getParent() != null) {
                ((ViewGroup) pagerView.getParent()).removeView(pagerView);
            }
        }

        if (null != autoRunner) {
            autoRunner.destroy();
            autoRunner = null;
        }
    }

    /**
     * Content view returned by the pager, passed into the next setChildren call of the overload
     * below.
     */
    private ViewGroup contentView;

    /**
     * Adds the pager with no parent check, so its view must have no parent here, for example after
     * destroyLastPager, because addView rejects a view that already has one. The layout size is in
     * dp and is multiplied by the density: 320 by 160 at density 2.75 gives 880 by 440 pixels.
     */
    public void createPager(boolean canLoop, int scrollDirection, LayoutResult result, List<DisplayNode> children, float scrollAnimDuration) {

        if (scrollDirection == 0) {
            if (null == mPager || !(mPager instanceof MistPager)) {
                mPager = new MistPager(getContext());
            }
        } else {
            if (null == mPager || !(mPager instanceof MistVerticalPager)) {
                mPager = new MistVerticalPager(getContext());
            }
        }

        mPager.setScrollAnimDuration(scrollAnimDuration);
        mPager.setLoopScrollEnable(canLoop);
        mPager.setOnPageChangedListener(this);

        float deity = getResources().getDisplayMetrics().density;
        int width = Math.round(result.size[0] * deity);
        int height = Math.round(result.size[1] * deity);
        LayoutParams params = new LayoutParams(width, height);
        addView((View) mPager, params);

        pageCount = children.size();
        // The previous content view goes in, and the pager's new one is kept for the next call.
        mPager.setChildren(children, contentView);
        contentView = mPager.getContentView();

        KbdLog.d("PagingView createPager");
    }

    private int currentPage;


    public void createPager(ViewGroup contentView, boolean canLoop, int scrollDirection, LayoutResult result, List<DisplayNode> children, float scrollAnimDuration) {
        createPager(contentView, canLoop, scrollDirection, result, children, scrollAnimDuration, false);
    }

    /**
     * Unlike the overload above, a new pager is built through the overridable createPager(int,
     * Context) factory, falling back to the concrete class when that returns null.
     */
    public void createPager(ViewGroup contentView, boolean canLoop, int scrollDirection, LayoutResult result, List<DisplayNode> children, float scrollAnimDuration, boolean insertFirst) {
        // only a reused pager gets its current page restored
        boolean needSetCurrentPage = true;
        if (scrollDirection == 0) {
            if (null == mPager || !(mPager instanceof MistPager)) {
                mPager = null;
                mPager = createPager(scrollDirection, getContext());
                if (mPager == null) {
                    mPager = new MistPager(getContext());
                }
                needSetCurrentPage = false;
                // reset currentPage
                currentPage = 0;

                // The old pager is expected at index 0, where insertFirst places it; removing it
                // here keeps two pagers from sitting in this view at once.
                if (getChildCount() > 0 && IPager.class.isInstance(getChildAt(0))) {
                    removeViewAt(0);
                }

            }
        } else {
            if (null == mPager || !(mPager instanceof MistVerticalPager)) {
                mPager = null;
                mPager = createPager(scrollDirection, getContext());
                if (mPager == null) {
                    mPager = new MistVerticalPager(getContext());
                }
                needSetCurrentPage = false;
                // reset currentPage
                currentPage = 0;

                if (getChildCount() > 0 && IPager.class.isInstance(getChildAt(0))) {
                    removeViewAt(0);
                }

            }
        }

        mPager.setScrollAnimDuration(scrollAnimDuration);
        mPager.setLoopScrollEnable(canLoop);
        mPager.setOnPageChangedListener(this);

        float deity = getResources().getDisplayMetrics().density;
        int width = Math.round(result.size[0] * deity);
        int height = Math.round(result.size[1] * deity);
        LayoutParams params = new LayoutParams(width, height);

        // With insertFirst the pager goes ahead of other children, at the index the removal above
        // checks; a pager already inside this view is left where it is, with its old layout
        // params.
        if (insertFirst) {
            View pagerView = (View) mPager;
            ViewParent pagerParent = pagerView.getParent();
            if (pagerParent == null) {
                addView(pagerView, 0, params);
            } else {
                if (pagerParent != this) {
                    ((ViewGroup) pagerParent).removeView(pagerView);
                    addView(pagerView, 0, params);
                }
            }
        } else {
            addView((View) mPager, params);
        }

        pageCount = children.size();
        mPager.setChildren(children, contentView);
        // A reused pager jumps back to the remembered page without animation; a new one starts
        // from page 0.
        if (needSetCurrentPage) {
            mPager.setCurrentPage(currentPage, false);
        }

        KbdLog.d("PagingView createPager");
    }

    /**
     * Recomputes the pixel size the same way createPager does and applies it to the pager; nothing
     * happens when there is no pager, as null fails the instanceof test.
     */
    public void ensurePagerSize(LayoutResult result) {
        float deity = getResources().getDisplayMetrics().density;
        int width = Math.round(result.size[0] * deity);
        int height = Math.round(result.size[1] * deity);
        LayoutParams params = new LayoutParams(width, height);

        IPager pager = getPager();

        if (pager instanceof View) {
            ((View) pager).setLayoutParams(params);
            invalidate();
        }
    }

    /**
     * appeared is true only while attached, window-visible and shown all hold; viewAppear and
     * viewDisappear act only when it flips, so repeated callbacks never restart or re-stop the
     * runner.
     */
    private boolean appeared = false;
    private boolean windowVisible = false;
    private boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        viewAppear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        viewDisappear();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also checks ancestors, so a hidden parent counts too, not only changedView.
        if (isShown()) {
            viewAppear();
        } else {
            viewDisappear();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = (visibility == VISIBLE);
        if (windowVisible) {
            viewAppear();
        } else {
            viewDisappear();
        }
    }

    public void viewAppear() {
        if (appeared) {
            return;
        }
        if (windowVisible && isShown() && attached) {
            appeared = true;
            startAutoRunner();
        }
    }

    public void viewDisappear() {
        if (!appeared) {
            return;
        }
        appeared = false;
        stopAutoRunner();
    }

    private AutoRunner autoRunner;

    /**
     * The interval is in seconds and converted to milliseconds, so 2.5 gives 2500; it is set only
     * when the runner is first created, bound to the pager current at that moment. A zero or
     * negative interval destroys the runner. The runner starts at once only if the view has
     * already appeared; otherwise viewAppear starts it.
     */
    public void autoScroll(float interval) {
        if (interval > 0) {
            if (null == autoRunner) {
                autoRunner = new AutoRunner(mPager);
                autoRunner.setInterval(Math.round(interval * 1000));
            }
            if (appeared) {
                autoRunner.start();
            }
        } else if (null != autoRunner) {
            autoRunner.destroy();
            autoRunner = null;
        }
    }

    public void setScrollEnabled(boolean enabled) {
        mPager.setScrollEnabled(enabled);
    }

    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        mPager.setCurrentPage(currentPage, false);
    }

    public void startAutoRunner() {
        if (null != autoRunner) {
            autoRunner.start();
        }
    }

    public void stopAutoRunner() {
        if (null != autoRunner) {
            autoRunner.stop();
        }
    }

    public void setOnPageChangeListener(PagingExternalChangeListener l) {
        mExternalPageChangeListener = l;
    }

    /**
     * null hides the current control but keeps the reference; a non-null control is moved from any
     * previous parent into this view as its last child.
     */
    public void setPagingControl(PagingControlView control) {
        if (control == null) {
            if (mPageControlView != null) {
                mPageControlView.setVisibility(GONE);
            }

        } else {
            mPageControlView = control;

            //兜底：先移除pagecontrol, 再添加
            if (control.getParent() != null) {
                ((ViewGroup) control.getParent()).removeView(control);
            }

            addView(control);
        }
    }

    public View getPageControlView() {
        return mPageControlView;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    private int pageCount = 0;

    public int getScrollDirection() {
        if (mPager instanceof MistVerticalPager) {
            return 1;
        }
        return 0;
    }

    @Override
    public void OnPageChanged(int oldIndex, int newIndex) {
        currentPage = newIndex;
        // Dot selection changes only while the control is visible, so a hidden control keeps its
        // old selection.
        if (null != mPageControlView && mPageControlView.getVisibility() == View.VISIBLE) {
            mPageControlView.setSelected(newIndex);
        }
        if (null != mExternalPageChangeListener) {
            mExternalPageChangeListener.OnPageChanged(this, newIndex);
        }
    }

    public interface PagingExternalChangeListener {
        void OnPageChanged(PagingView view, int index);
    }

    public IPager getPager() {
        return mPager;
    }

    /**
     * Held weakly so this view keeps no strong reference to the node; getMountedNode returns null
     * once it is collected.
     */
    private WeakReference<DisplayNode> mountedNode;

    @Override
    public void setMountedNode(DisplayNode node) {
        if (node == null) {
            mountedNode = null;
        } else {
            mountedNode = new WeakReference<DisplayNode>(node);
        }
    }

    @Override
    public DisplayNode getMountedNode() {
        return mountedNode != null ? mountedNode.get() : null;
    }

    @Override
    public IPager createPager(int scrollDirection, Context context) {
        if (mPagerCreator != null) {
            IPager pager = mPagerCreator.createPager(scrollDirection, context);
            if (pager != null) {
                return pager;
            }
        }
        if (scrollDirection == 1) {
            return new MistVerticalPager(context);
        } else {
            return new MistPager(context);
        }
    }
}
