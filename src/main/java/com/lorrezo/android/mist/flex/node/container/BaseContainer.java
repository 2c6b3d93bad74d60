/*
 * Hosts one list of mounted items, child views and drawables, each keyed by the order it was
 * mounted in. It draws them so that drawables appear between the child views in that same order.
 * Views join the list through addView, and drawables only through mountItem. During dispatchDraw,
 * each call to getChildDrawingOrder first draws the drawables mounted before the next view, and
 * any drawables after the last view are drawn at the end. clean() parks drawables in a local pool,
 * and recycle() returns them to ComponentPools.
 */
package com.lorrezo.android.mist.flex.node.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;

import com.lorrezo.android.mist.flex.node.pool.Component;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;

import java.util.Stack;

public abstract class BaseContainer extends ViewGroup {

    /**
     * Every item, stored by mount key. mountedViews and mountedDrawables hold the views and the
     * drawables under those same keys.
     */
    private final SparseArrayCompat<Object> mountedItems = new SparseArrayCompat<>();
    private final InterleavedDispatchDraw interleavedDraw = new  InterleavedDispatchDraw();

    private final SparseArrayCompat<View> mountedViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<Drawable> mountedDrawables = new SparseArrayCompat<>();

    private boolean childOrderDirty;
    /**
     * Maps a drawing position to a child index. It is rebuilt by updateDrawingOrder only when
     * childOrderDirty is set.
     */
    private int[] drawingOrder = new int[0];

    private final Stack<Drawable> drawablePool = new Stack<>();

    /**
     * The number of children drawChild may still draw in the current pass. It is reset to the
     * mounted view count by each dispatchDraw.
     */
    private int viewsToDraw = 0;

    public BaseContainer (Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // ViewGroup skips drawing by default. Custom drawing order must be on for
        // getChildDrawingOrder, where drawables are interleaved, to be called.
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    public BaseContainer (Context context) {
        this(context, null);
    }

    /**
     * Forgets every mounted item but leaves the child views in the ViewGroup. Each drawable loses
     * its callback so it stops invalidating this container, then waits in drawablePool until
     * recycle().
     */
    public void clean(){
        int count = mountedDrawables.size();
        for (int i = 0; i < count; i++) {
            Drawable d = mountedDrawables.valueAt(i);
            d.setCallback(null);
            drawablePool.push(d);
        }
        mountedDrawables.clear();
        mountedItems.clear();
        mountedViews.clear();

        // An empty order plus the dirty flag forces a full rebuild on the next draw.
        this.drawingOrder = new int[0];
        childOrderDirty = true;
    }

    /**
     * Empties drawablePool, handing each drawable to ComponentPools under the component found for
     * its class. A drawable with no matching component is dropped.
     */
    public void recycle() {
        while (!drawablePool.empty()){
            Drawable dr = drawablePool.pop();
            Component component = Component.getComponent(dr.getClass());
            if(component != null) {
                ComponentPools.release(getContext(), component, dr);
            }
        };
    }


    public void mountItem(Object item) {
        // Keys are assigned one past the largest key in use, so keys stay dense 0..n-1 only while
        // nothing is unmounted.
        final int index = getMountedSize();
        mountedItems.put(index, item);
        if (item instanceof View) {
            childOrderDirty = true;
            mountedViews.put(index, (View) item);
            invalidate();
        } else if(item instanceof Drawable){
            Drawable dr = (Drawable) item;
            mountedDrawables.put(index, dr);
            dr.setVisible(getVisibility() == View.VISIBLE,
                    false);
            // With this view as callback, the drawable's invalidations reach this container, and
            // verifyDrawable below accepts them for any drawable.
            dr.setCallback(this);
            invalidate();
        }
    }

    public void unMountItem(Object item) {
        final int index = mountedItems.indexOfValue(item);
        // An item that is not mounted here is ignored.
        if (index < 0) {
            return;
        }

        final int key = mountedItems.keyAt(index);
        mountedItems.removeAt(index);
        if (item instanceof View){
            childOrderDirty = true;
            mountedViews.remove(key);
        }
    }

    public Object getMountedItemAt(int index) {
        return mountedItems.get(index);
    }

    /**
     * The key the next mounted item gets, which callers record as a node's mountOffset; it is the
     * item count while nothing is unmounted.
     */
    public int getMountedSize() {
        final int size = mountedItems.size();
        return (size == 0) ? 0 : mountedItems.keyAt(size - 1) + 1;
    }

    /**
     * index counts positions among the mounted drawables, not mount keys. With drawables at keys 1
     * and 3, index 1 returns the one at key 3.
     */
    public Drawable getMountedDrawableAt(int index) {
        int actualIndex = mountedDrawables.keyAt(index);
        return mountedDrawables.get(actualIndex);
    }

    public int getMountedDrawableSize() {
        return (mountedItems == null) ? 0 : mountedDrawables.size();
    }

    @Override
    public void addView (View view, int index, LayoutParams params) {
        super.addView(view, index, params);
        mountItem(view);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        unMountItem(view);
    }

    @Override
    public void dispatchDraw (Canvas canvas) {
        // Children beyond the number of mounted views are skipped by drawChild.
        this.viewsToDraw = mountedViews.size();
        interleavedDraw.begin(canvas);
        // For items [drawable A, view V, drawable B], the order call for V first draws A. B is
        // still pending after the children.
        super.dispatchDraw(canvas);
        if(interleavedDraw.hasPending()) {
            // Drawables mounted after the last view are drawn here, above all children.
            interleavedDraw.drawUntilView();
        }
        // With no canvas, calls to getChildDrawingOrder outside a draw pass, such as during touch
        // dispatch, draw nothing.
        interleavedDraw.finish();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if(viewsToDraw > 0){
            viewsToDraw--;
            return  super.drawChild(canvas, child, drawingTime);
        } else{
            return true;
        }
    }


    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        updateDrawingOrder();
        if(interleavedDraw.hasPending()) {
            interleavedDraw.drawUntilView();
        }
        // Clamped into 0..childCount-1, so a view that indexOfChild cannot find (-1) maps to child
        // 0.
        int result = Math.min(drawingOrder[drawingPosition],
                 (childCount > 0) ? (childCount - 1): 0);
        return Math.max(result, 0);
    }

    private void updateDrawingOrder() {
        if (!childOrderDirty) {
            return;
        }
        int viewSize = mountedViews.size();
        int childCount = getChildCount();
        int size = Math.max(childCount, viewSize);
        if(drawingOrder.length < size) {
            // Five spare slots avoid reallocating for each small growth.
            drawingOrder = new int[size + 5];
        }
        // Positions past the mounted views default to the last child. The first viewSize positions
        // list the child index of each mounted view in key order. Example: V1 mounted, then V2
        // added at index 0, gives children [V2, V1] and order [1, 0].
        for (int i = 0; i < childCount; i++) {
            drawingOrder[i] = childCount - 1;
        }
        for (int i = 0; i < viewSize; i++) {
            View view = mountedViews.valueAt(i);
            drawingOrder[i] = indexOfChild(view);
        }

        childOrderDirty = false;
    }

    /**
     * Tracks one dispatchDraw's progress through mountedItems: index is the position of the next
     * unhandled item, and end is the item count at begin().
     */
    private class InterleavedDispatchDraw {
        private Canvas canvas;
        private int index;
        private int end;

        private void begin(Canvas canvas) {
            this.canvas = canvas;
            index = 0;
            end = mountedItems.size();
        }

        private boolean hasPending() {
            return canvas != null && index < end;
        }

        /**
         * Draws drawables from index until it meets a view, then moves index just past that view
         * and stops, so each view gets its own step. If no view is left, it draws the remaining
         * drawables.
         */
        private void drawUntilView() {
            if (canvas == null) {
                return;
            }
            int start = index;
            int end = mountedItems.size();
            for (int i = start; i < end; i++) {
                Object item = mountedItems.valueAt(i);
                if (item instanceof View) {
                    this.index = i + 1;
                    return;
                }
                Drawable dr = (Drawable) item;
                dr.draw(canvas);
            }
            this.index = this.end;  // All other drawables have been drawn
        }

        private void finish() {
            this.canvas = null;
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return true;
    }
}
