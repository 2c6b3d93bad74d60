/*
 * A vertical scroll container for Mist content that clips and borders itself through a
 * BorderManager, forwards scroll changes to a ScrollAppearanceDelegate that fires appear and
 * disappear events on child nodes, and holds its MistItem and mounted DisplayNode only weakly.
 * Under a matching ancestor, onInterceptTouchEvent keeps the parent from intercepting.
 * dispatchTouchEvent gives the gesture back to the parent once horizontal movement clearly wins,
 * using the ACTION_DOWN coordinates stored in startX and startY.
 */
package com.lorrezo.android.mist.flex.node.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.flex.node.paging.MistVerticalPager;
import com.lorrezo.android.mist.util.WindowUtil;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *      description :
 *      MistScrollView,滚动容器
 * </pre>
 */
public class MistScrollView extends ScrollView implements IBorderProvider, IViewReusable, MistScrollInterface
{

    // 数据源对象弱引用，避免互相持有导致泄漏
    private WeakReference<MistItem> mistItemRef;
    // 挂载的MistNode弱引用, 确保不会互相持有导致泄漏
    private WeakReference<DisplayNode> mountedNodeRef;
    // 是否多层级（父容器）嵌套包含自己，如果包含，必须进行事件拦截处理，防止事件被相互拦截
    private boolean parentIntercepts = false;
    // 触摸开始的 X 坐标
    float startX = -1;
    // 触摸开始的 Y 坐标
    float startY = -1;
    private ScrollAppearanceDelegate appearanceDelegate = new ScrollAppearanceDelegate();

    private BorderManager borderManager=new BorderManager();

    public MistScrollView(Context context)
    {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void setMistItem(MistItem item)
    {
        // A new item, or one whose weak reference was collected, updates the delegate's appX flag
        // and resets scrolling to the top; the same item leaves the offset untouched. item must be
        // non-null.
        if (mistItemRef == null || mistItemRef.get() != item)
        {
            appearanceDelegate.setAppX(item.getMistContext().isAppX());
            this.mistItemRef = new WeakReference<MistItem>(item);
            // 新的 DL 数据源对象，重置滚动指针位置到 0
            scrollTo(0, 0);
        }
    }

    @Override
    public View getScrollContent()
    {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setBorder(int[] colors,int[] borderWidths,boolean isSolid,BorderStyle style,boolean leanBender){
        borderManager.setBorder(colors,borderWidths,isSolid,style,leanBender);
    }

    @Override
    public void setRoundedRadius(float[] radius){
        borderManager.setRoundedRadius(radius);
    }

    @Override
    public void clearBorder(){
        borderManager.clearBorder();
    }

    @Override
    public void draw(Canvas canvas) {
        if(canvas==null){
            return;
        }
        // Content and children draw inside the clip from applyClip; the border is painted after
        // the save count is restored, so it lies on top and is not cut by that clip.
        Integer saveCount=borderManager.applyClip(canvas);
        super.draw(canvas);
        if(saveCount!=null){
            canvas.restoreToCount(saveCount);
        }
        borderManager.applyDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            startX = ev.getX();
            startY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && parentIntercepts)
        {
            // Gives the gesture back only when horizontal travel beats vertical travel by more
            // than 10 px: dx 40, dy 20 gives 40 > 30 and releases; dx 25, dy 20 gives 25, not
            // above 30, so this view keeps it.
            if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY) + 10)
            {
                // 当横向滑动操作时，强制派发MotionEvent给外部容器处理
                getParent().requestDisallowInterceptTouchEvent(false);
                startX = -1;
                startY = -1;
                // Skipping super.dispatchTouchEvent leaves the event unconsumed here, so the
                // parent, now allowed to intercept, can take the horizontal drag.
                return false;
            }
        }

        boolean intercept = super.dispatchTouchEvent(ev);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            // Ends the disallow request made in onInterceptTouchEvent so the parent can intercept
            // the next gesture; the start point is reset until the next ACTION_DOWN.
            getParent().requestDisallowInterceptTouchEvent(false);
            startX = -1;
            startY = -1;
        }
        return intercept;
    }



    @Override
    protected void onAttachedToWindow()
    {
        // The flag is recomputed on each attach, here with the pager and scroll view classes as
        // arguments, so a reused view placed under a different ancestor gets a fresh value.
        super.onAttachedToWindow();
        // 判断是否外部容器包含了自己，如果存在且是有效的Intercept容器，则需要重新设置拦截标记
        parentIntercepts = WindowUtil.findInterceptRecursive(MistScrollView.this, MistVerticalPager.class, ScrollView.class) != null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        appearanceDelegate.onScrollChange(this, l, t, oldl, oldt);
    }

    @Override
    public void triggerChildrenAppeared(Rect scrollRect, boolean force)
    {
        appearanceDelegate.triggerChildrenAppeared(this, scrollRect, force);
    }

    @Override
    public void setOnScrollListener(ScrollAppearanceDelegate.OnScrollListener scrollListener)
    {
        appearanceDelegate.setOnScrollChangeListener(scrollListener);
    }

    /**
     * The delegate measures its 10 px threshold on the vertical offset when this returns 1.
     */
    @Override
    public int getScrollDirection()
    {
        // 1 表示纵向滚动
        return 1;
    }

    @Override
    public void setMountedNode(DisplayNode mountedNode)
    {
        if (mountedNode == null)
        {
            mountedNodeRef = null;
        }
        else
        {
            mountedNodeRef = new WeakReference<DisplayNode>(mountedNode);
        }
    }

    @Override
    public DisplayNode getMountedNode()
    {
        return mountedNodeRef != null ? mountedNodeRef.get() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // 容器嵌套时，onInterceptTouchEvent不能通过onTouchEvent返回true强制拦截，必须通过requestDisallowInterceptTouchEvent主动控制
        if (getParent() != null && parentIntercepts)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
