/*
 * Lays out a dot page indicator for a paging node. Dot size and margin come from screen density
 * and a scale. Its flex size is taken from an explicit value, else from a sizeByPageCount(int,
 * float) method on a custom view class, else from PagingControlView's default. These values are
 * then bound onto a PagingControlView. setPageSize has to run before setSize, since the size
 * lookup reads pageSize and pageControlScale.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import p.r.o.x.y.PrivacyApi;

public class DisplayPagingControlNode extends DisplayNode {

    protected int pageControlColor = Integer.MAX_VALUE;
    protected int pageControlSelectedColor = Color.WHITE;
    protected float mDotSize;
    protected float mDotMargin;
    protected float pageControlScale;
    private int pageSize;

    /**
     * Dots start at 10 and margins at 4 density-independent units, e.g. 30 and 12 pixels at
     * density 3; the node is marked fixed in its flex layout.
     */
    public DisplayPagingControlNode(MistContext context) {
        super(context, false);
        float density = context.getDisplayInfo().getDensity();
        mDotSize = 10 * density;
        mDotMargin = 4 * density;
        mFlexNode.setFixed(true);
    }

    public void setAttributes(int controlColor, int selectedColor) {
        pageControlColor = controlColor;
        pageControlSelectedColor = selectedColor;
    }

    /**
     * Multiplies the current dot size and margin by the scale, e.g. 30 px dots at scale 0.5 become
     * 15 px, and records the page count that setSize and getView read.
     */
    public void setPageSize(int pageSize, float pageControlScale) {
        mDotSize *= pageControlScale;
        mDotMargin *= pageControlScale;
        this.pageSize = pageSize;
        this.pageControlScale = pageControlScale;
    }

    /**
     * Keyed by view class; only a method that was found is stored, so a failed lookup is
     * retried for that class.
     */
    private static Map<Class, Method> sizeMethodCache = new ConcurrentHashMap<>();

    /**
     * A non-null size is used as given; for null, both the reflected method and the fallback
     * receive pageSize and pageControlScale as their arguments.
     */
    public void setSize(FlexDimension[] size) {
        if (size == null) {
            // 没有设置大小， 从class上查找 如果是自定义实现的 可以通过sizeByPageCount 方法自定义 大小
            if (viewClass != null) {
                Method sizeForPageSizeMethod = null;
                // ConcurrentHashMap rejects null values, so the put below stores only a method
                // that was found.
                if (sizeMethodCache.containsKey(viewClass)) {
                    sizeForPageSizeMethod = sizeMethodCache.get(viewClass);
                } else {
                    try {
                        sizeForPageSizeMethod = viewClass.getMethod("sizeByPageCount", int.class, float.class);
                    } catch (Throwable e) {
                        // A failed lookup leaves the method null, so the default size below is
                        // used.
                        KbdLog.e("error occur while reflect 'sizeByPageCount'.", e);
                    }
                    if (sizeForPageSizeMethod != null) {
                        sizeMethodCache.put(viewClass, sizeForPageSizeMethod);
                    }
                }
                if (sizeForPageSizeMethod != null) {
                    try {
                        // Called with a null target; any exception, or a null return, leaves size
                        // null so the default below applies.
                        size = (FlexDimension[]) PrivacyApi.invoke(sizeForPageSizeMethod, null, pageSize, pageControlScale);
                    } catch (Throwable e) {
                        KbdLog.e("error occur while invoke reflected method 'sizeByPageCount'.", e);
                    }
                }
            }
            if (size == null) {
                size = PagingControlView.sizeForPageSize(pageSize, pageControlScale);
            }
        }
        mFlexNode.setSize(size);
    }

    /**
     * Resolves a custom indicator view class that must extend View and have a public (Context)
     * constructor; viewClass is set only after the constructor is found, and on any failure the
     * error is logged and the earlier class and constructor stay.
     */
    public void setBackingClazz(String bizClassName) {
        try {
            Class viewClazz = Class.forName(bizClassName).asSubclass(View.class);
            constructor = viewClazz.getConstructor(Context.class);
            viewClass = viewClazz;
        } catch (Throwable e) {
            KbdLog.e("error occur while find class '" + bizClassName + "'", e);
        }
    }

    @Override
    protected View createView(Context context) {
        return new PagingControlView(context);
    }

    @Override
    public Object viewTypeKey() {
        return "com.lorrezo.android.mist.flex.node.paging.PagingControlView";
    }


    /**
     * Applies the page count, scale, dot metrics and colors to the reused or new view, selects the
     * first dot and positions the view from this node's layout result; the paging node sets the
     * real selection afterwards.
     */
    @Override
    public View getView(Context context, ViewGroup parent, View reusedView) {
        PagingControlView view = (PagingControlView) super.getView(context, parent, reusedView);
        view.setVisibility(View.VISIBLE);
        view.setPageSize(pageSize)
                .setScale(pageControlScale)
                .setDotSize(mDotSize)
                .setDotMargin(mDotMargin)
                .setSelectColor(pageControlSelectedColor)
                .setUnSelectColor(pageControlColor);
        view.setSelected(0);
        MistContainerView.LayoutParams
                layoutParams = new MistContainerView.LayoutParams(layoutResult, density);
        layoutParams.fillLayoutResult(layoutResult, getParentNode(), density);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
