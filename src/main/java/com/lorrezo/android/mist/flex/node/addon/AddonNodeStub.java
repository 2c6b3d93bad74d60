/*
 * Contract through which DisplayAddonNode hands a template node's view to pluggable code. The stub
 * creates and fills the view, claims the attributes and styles it understands, names its events,
 * decides view pooling through its view type key, and may supply rasterized content instead of a
 * view.
 */
package com.lorrezo.android.mist.flex.node.addon;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;

/**
 * An interface which describe a Template node that uses an android view as output.
 */
public interface AddonNodeStub {

    /**
     * Measure used when a stub keeps the default getMeasures: the node measures as zero by zero
     * with a zero baseline, so on its own it takes no space.
     */
    DisplayFlexNode.IMeasure DEFAULT_MEASURES = new DisplayFlexNode.IMeasure(){
        @Override
        public float[] onMeasure(float availableWidth, float availableHeight) {
            return new float[]{0, 0};
        }

        @Override
        public float onBaseline(float width, float height) {
            return 0;
        }
    };

    /**
     * 唯一标识一个 AddonNode， 将会影响到 ViewPool 的复用。
     */
    Object getViewTypeKey(DisplayAddonNode node);

    boolean isReusable(DisplayAddonNode node);

    /**
     * 返回一个默认的 IMeasure 实例，一般不需要复写这个方法。
     */
    DisplayFlexNode.IMeasure getMeasures();

    Object getViewContent(Context context, BaseContainer container, RectF frames);
    boolean canRasterize();

    View createView(Context context, DisplayAddonNode displayAddonNode);

    void applyAttribute(View view, DisplayAddonNode node);

    boolean handleAttribute(String key, Object value);
    boolean handleStyle(String key, Object value);

    void destroy(View view);

    String[] eventNames();

}
