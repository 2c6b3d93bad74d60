/*
 * A horizontal scroll container for Mist content that clips and borders itself through a
 * BorderManager, sends scroll changes to a ScrollAppearanceDelegate that fires appear and
 * disappear events on child nodes, and holds its MistItem and mounted DisplayNode only weakly.
 * When the view is attached under a matching scroll ancestor, onInterceptTouchEvent asks the
 * parent not to intercept. dispatchTouchEvent then hands the gesture back once vertical movement
 * clearly dominates, measured from the startX and startY it records on ACTION_DOWN.
 */
package com.lorrezo.android.mist.flex.node.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.util.WindowUtil;

import java.lang.ref.WeakReference;

public class MistHorizonScroll extends HorizontalScrollView implements IBorderProvider, IViewReusable, MistScrollInterface
{

    // 数据源对象弱引用，避免互相持有导致泄漏
    private WeakReference<MistItem> mistItemRef;
    // 挂载的MistNode弱引用, 确保不会互相持有导致泄漏
    private WeakReference<DisplayNode> mountedNodeRef;
    // 是否多层级（父容器）嵌套包含自己，如果包含，必须进行事件拦截处理，防止事件被相互拦截
    private boolean parentIntercepts = false;
    // 触摸开始的 X 坐标
    float startX = -1.0f;
    // 触摸开始的 Y 坐标
    float startY = -1.0f;
    /**
     * Owns the visible and hidden node lists and the external scroll listener; both
     * onScrollChanged and triggerChildrenAppeared go through this one instance, so its lists
     * describe this view's content only.
     */
    private ScrollAppearanceDelegate appearanceDelegate = new ScrollAppearanceDelegate();

    private BorderManager borderManager=new BorderManager();

    public MistHorizonScroll(Context context)
    {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void setMistItem(MistItem item)
    {

        // A collected item makes get() return null, which differs from any non-null item, so the
        // view is treated as rebound; rebinding the same item keeps the current scroll offset.
        // item must be non-null, since getMistContext() is called on it.
        if (mistItemRef == null || mistItemRef.get() != item)
        {
            appearanceDelegate.setAppX(item.getMistContext().isAppX());
            // 弱引用DL数据源对象，避免互相持有导致泄漏
            mistItemRef = new WeakReference<MistItem>(item);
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
    public void clearBorder() {
        borderManager.clearBorder();
    }

    @Override
    public void draw(Canvas canvas) {
        if(canvas==null){
            return;
        }
        // applyClip runs before super.draw so content and children are drawn inside its clip; when
        // the returned save count is non-null it is restored before the border is painted on top.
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
            // Hands the gesture to the parent only when vertical travel exceeds horizontal travel
            // by more than 10 px: dx 5, dy 30 gives 15 < 30 and releases; dx 25, dy 30 gives 35,
            // not below 30, so this view keeps scrolling.
            if (Math.abs(ev.getX() - startX) + 10 < Math.abs(ev.getY() - startY))
            {
                // 当纵向滑动操作时，强制派发MotionEvent给外部容器处理
                getParent().requestDisallowInterceptTouchEvent(false);
                startX = -1;
                startY = -1;
                // Returning false without calling super leaves the event unconsumed here, so the
                // parent, now free to intercept, can take over the vertical drag.
                return false;
            }
        }

        boolean intercept = super.dispatchTouchEvent(ev);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            // Clearing the disallow flag at gesture end undoes the request made in
            // onInterceptTouchEvent, so the parent starts the next gesture able to intercept.
            getParent().requestDisallowInterceptTouchEvent(false);
            startX = -1;
            startY = -1;
        }
        return intercept;
    }

    @Override
    protected void onAttachedToWindow()
    {
        // parentIntercepts is recomputed on each attach, so a reused view placed under a different
        // ancestor picks up a fresh value.
        super.onAttachedToWindow();
        // 判断是否外部容器包含了自己，如果存在且是有效的Intercept容器，则需要重新设置拦截标记
        parentIntercepts = WindowUtil.findInterceptRecursive(MistHorizonScroll.this, HorizontalScrollView.class, ScrollView.class) != null;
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

    @Override
    public int getScrollDirection()
    {
        // 0 表示横向滚动
        return 0;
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
            // While nested, this runs before the gesture is claimed, so the parent is told early
            // not to steal it; dispatchTouchEvent releases that request for vertical drags and at
            // gesture end.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

}
