/*
 * A container view that sizes and places its children from layout rectangles stored in its own
 * LayoutParams subclass, instead of measuring their content. It holds a weak reference to its
 * mounted DisplayNode. That node supplies a touch handler for interception and, when this view is
 * a template root, receives attach and detach callbacks. Drawing clips through a BorderManager,
 * draws the children, restores the canvas, then paints the border on top. Each container owns a
 * ViewReusePool, and pool pointers are reset recursively through nested containers. Callers fill
 * each child's LayoutParams through fillLayoutResult before measure and layout read them.
 */
package com.lorrezo.android.mist.flex.node.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.BorderStyle;
import com.lorrezo.android.mist.flex.border.IBorderProvider;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.IViewReusable;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.flex.node.pool.ViewReusePool;
import com.lorrezo.android.mist.flex.node.touch.TouchHandler;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;

/**
 * Special ViewGroup for mist component.
 */
public class MistContainerView extends BaseContainer implements IBorderProvider, IViewReusable {

    WeakReference<DisplayContainerNode> displayNodeRef;

    /**
     * Weak, so this view does not keep the node alive; a null field or a cleared referent both
     * make getMountedNode return null.
     */
    private WeakReference<DisplayNode> mountedNodeRef;

    private View.OnAttachStateChangeListener extOnAttachListener;

    /**
     * Gates forwarding of attach and detach to the mounted node's item.
     */
    private boolean isTemplateRoot=false;

    public void setIsTemplateRoot(boolean isTemplateRoot) {
        this.isTemplateRoot = isTemplateRoot;
    }

    public ViewReusePool getViewReusePool() {
        return viewReusePool;
    }

    private ViewReusePool viewReusePool;

    /**
     * Resets this pool, then recurses depth-first into direct children that are MistContainerView;
     * other children are not descended into, so containers nested under plain ViewGroups are not
     * reset.
     */
    public void resetViewReusePoolPointer(){
        viewReusePool.resetPointer();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if(view instanceof MistContainerView){
                MistContainerView mistContainerView = (MistContainerView) view;
                mistContainerView.resetViewReusePoolPointer();
            }
        }
    }

    public MistContainerView(Context context) {
        super(context);
        // The pool is created with this view as its owner in the only constructor, so
        // getViewReusePool returns non-null for the view's whole life.
        viewReusePool = new ViewReusePool(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(extOnAttachListener!=null){
            extOnAttachListener.onViewAttachedToWindow(this);
        }
        // Forwarding needs three things: a template root, a root node, and a node whose view
        // reference is this exact view. A view whose mounted node now points at another view stays
        // silent.
        if(isTemplateRoot){
            DisplayNode displayNode = getMountedNode();
            if(displayNode!=null&&displayNode.isRoot()){
                if(displayNode.getViewReference()==this){
                    displayNode.getMistContext().item.onViewAttachedToWindow(this);
                }
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(extOnAttachListener!=null){
            extOnAttachListener.onViewDetachedFromWindow(this);
        }
        // Same three checks as on attach, so attach and detach reports stay paired for the same
        // view.
        if(isTemplateRoot){
            DisplayNode displayNode = getMountedNode();
            if(displayNode!=null&&displayNode.isRoot()){
                if(displayNode.getViewReference()==this){
                    displayNode.getMistContext().item.onViewDetachedFromWindow(this);
                }
            }
        }
    }

    public View.OnAttachStateChangeListener getExtOnAttachListener() {
        return extOnAttachListener;
    }

    /**
     * 不要使用这个接口
     */
    @Deprecated
    public void setExtOnAttachListener(View.OnAttachStateChangeListener extOnAttachListener) {
        this.extOnAttachListener = extOnAttachListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        KbdLog.d("MistContainerView.onInterceptTouchEvent >>> action:" + event.getActionMasked());
        DisplayNode node = getMountedNode();
        TouchHandler touchHandler = null;
        if (node != null) {
            touchHandler = node.getTouchHandler();
        }
        // Both the handler and super are called before combining with non-short-circuit |, so the
        // handler sees every event even when super would intercept.
        if (touchHandler != null && touchHandler.checkEvent()) {
            boolean preIntercept = touchHandler.onInterceptTouchEvent(this, event);
            boolean superIntercept = super.onInterceptTouchEvent(event);
            return superIntercept | preIntercept;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setBorder(int[] border, int[] borderColor, boolean fill, BorderStyle borderStyle, boolean antiAlias) {
        mBorderManager.setBorder(border, borderColor, fill, borderStyle, antiAlias);
    }

    @Override
    public void setRoundedRadius(float[] radius) {
        mBorderManager.setRoundedRadius(radius);
    }

    @Override
    public void clearBorder() {
        mBorderManager.clearBorder();
    }

    protected BorderManager mBorderManager = new BorderManager();

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // applyClip yields a save count to restore, or null when nothing was clipped.
        Integer state = mBorderManager.applyClip(canvas);

        // On API 19 and below, exceptions from drawing are caught and logged, so the restore and
        // border drawing below still run.
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                super.draw(canvas);
            } catch (Throwable e) {
                KbdLog.e("error occur while draw.", e);
            }
        } else {
            super.draw(canvas);
        }

        if (state != null) {
            canvas.restoreToCount(state);
        }

        // The border is drawn after the restore, so the clip does not cut it off.
        mBorderManager.applyDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // With this class's params, the size comes from the stored rectangle: left 10 and right
        // 110 give width 100. Children are then measured EXACTLY at that size.
        if (layoutParams instanceof LayoutParams) {
            final LayoutParams params = (LayoutParams) layoutParams;

            final int width = params.width();
            final int height = params.height();
            this.setMeasuredDimension(width, height);
            final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            this.measureChildren(childWidthSpec, childHeightSpec);
        } else {
            // Foreign params with positive sizes are used directly. MATCH_PARENT, WRAP_CONTENT or
            // zero fall through to the parent spec sizes, whatever the spec mode.
            if (layoutParams.width > 0 && layoutParams.height > 0){
                this.setMeasuredDimension(layoutParams.width, layoutParams.height);
                final int childWidthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
                final int childHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
                this.measureChildren(childWidthSpec, childHeightSpec);
            } else {
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
                this.setMeasuredDimension(parentWidth, parentHeight);
                this.measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Children with this class's params go to their stored rectangle; any other child is
            // placed at the origin with its declared width and height.
            if(layoutParams instanceof LayoutParams) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.left, lp.top, lp.right, lp.bottom);
            }else{
                child.layout(0, 0, layoutParams.width, layoutParams.height);
            }
        }
    }

    /**
     * Wraps any params in this class, so its rectangle starts at 0,0 with the source width and
     * height.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public void setMountedNode(DisplayNode mountedNode) {
        if (mountedNode == null) {
            this.mountedNodeRef = null;
        } else {
            this.mountedNodeRef = new WeakReference<>(mountedNode);
        }
    }

    @Override
    public DisplayNode getMountedNode() {
        return mountedNodeRef != null ? mountedNodeRef.get() : null;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * Sizes are scaled and rounded; the outline adds margins, with indices 0 and 2 horizontal
         * and 1 and 3 vertical. Size [100,50], margins [5,6,7,8] and scale 2 give width 200,
         * height 100, outline 224 by 128.
         */
        public LayoutParams(LayoutResult layoutResult, float scale) {
            // layoutResult size > [width, height]
            this(Math.round(layoutResult.size[0] * scale), Math.round(layoutResult.size[1] * scale));

            this.outlineWidth = Math.round((layoutResult.margin[0] + layoutResult.margin[2] + layoutResult.size[0]) * scale);
            this.outlineHeight = Math.round((layoutResult.margin[1] + layoutResult.margin[3] + layoutResult.size[1]) * scale);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            // left and top stay 0, so the rectangle starts at the origin and width() equals width.
            this.right = width;
            this.bottom = height;
            this.outlineWidth = this.width;
            this.outlineHeight = this.height;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Negative constants such as MATCH_PARENT carry into right and bottom, so width() and
            // height() return them too.
            this.right = width;
            this.bottom = height;
            this.outlineWidth = this.width;
            this.outlineHeight = this.height;
        }

        /**
         * real size fill to   {@link LayoutParams.width} and {@link LayoutParams.height}
         * real position fill to   {@link LayoutParams.left}, {@link LayoutParams.top}, {@link LayoutParams.right} and {@link LayoutParams.bottom}
         */
        public void fillLayoutResult(final LayoutResult layoutResult, DisplayNode mountedNode, float scale) {
            // A container node's coordinatePoint offsets the position before scaling. Point
            // (10,20), position (5,5) and scale 2 give left 30 and top 50.
            if (mountedNode instanceof DisplayContainerNode) {
                DisplayContainerNode node = (DisplayContainerNode) mountedNode;
                this.left = Math.round((node.coordinatePoint.x + layoutResult.position[0]) * scale);
                this.top = Math.round((node.coordinatePoint.y + layoutResult.position[1]) * scale);
            }else if(mountedNode != null && "component".equals(mountedNode.getTagName())){
                DisplayContainerNode node = (DisplayContainerNode) mountedNode.getParentNode();
                this.left = Math.round((node.coordinatePoint.x + layoutResult.position[0]) * scale);
                this.top = Math.round((node.coordinatePoint.y + layoutResult.position[1]) * scale);
            } else {
                this.left = Math.round(layoutResult.position[0] * scale);
                this.top = Math.round(layoutResult.position[1] * scale);
            }
            // right and bottom come from the width and height already set by a constructor, so
            // with width 200 and left 30, right is 230.
            this.right = this.left + this.width;
            this.bottom = this.top + this.height;
        }

        public void fillLayoutResult(final Rect layoutResult){
            this.left = layoutResult.left;
            this.top = layoutResult.top;
            this.right = layoutResult.right;
            this.bottom = layoutResult.bottom;
            // Width and height are recomputed from the rectangle, keeping the fields consistent
            // with width() and height().
            this.width = right - left;
            this.height = bottom - top;
        }

        /**
         * Read by onMeasure in place of the width field.
         */
        public int width() {
            return right - left;
        }

        public int height() {
            return bottom - top;
        }


        public int left;
        public int top;

        public int right;
        public int bottom;

        /**
         * Outline sizes are set only by constructors; neither fillLayoutResult changes them.
         */
        public int getOutlineWidth() {
            return outlineWidth;
        }

        public int getOutlineHeight() {
            return outlineHeight;
        }

        private int outlineWidth;
        private int outlineHeight;

    }
}
