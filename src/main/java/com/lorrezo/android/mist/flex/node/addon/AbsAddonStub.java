/*
 * Base class for addon stubs that supplies defaults for the optional parts of the stub contract
 * and leaves view creation, attribute handling and style handling abstract. A DisplayAddonNode
 * fills mDisplayNode when it creates the stub, so subclasses can reach their node. By default a
 * stub is not rasterized, declares no events, measures as zero size and is not reused from the
 * view pool.
 */
package com.lorrezo.android.mist.flex.node.addon;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.template.TemplateObject;

public abstract class AbsAddonStub implements AddonNodeStub{

    /**
     * Set by the DisplayAddonNode constructor right after the stub is built, and null before that.
     */
    DisplayAddonNode mDisplayNode;

    public DisplayAddonNode getDisplayNode() {
        return mDisplayNode;
    }

    /**
     * 唯一标识一个 AddonNode， 将会影响到 ViewPool 的复用。
     */
    @Override
    public Object getViewTypeKey(DisplayAddonNode node){
        return AddonNodeStub.class;
    }

    @Override
    public boolean isReusable(DisplayAddonNode node) {
        // With the default key this is false, so a subclass becomes reusable only by returning its
        // own key from getViewTypeKey.
        return !AddonNodeStub.class.equals(getViewTypeKey(node));
    }

    /**
     * 返回一个默认的 IMeasure 实例，一般不需要复写这个方法。
     */
    @Override
    public DisplayFlexNode.IMeasure getMeasures(){
        return AddonNodeStub.DEFAULT_MEASURES;
    }

    /**
     * 不支持光栅化的节点，不需要实现这个方法.
     */
    @Override
    public Object getViewContent(Context context, BaseContainer container, RectF rect) {
        // Reached only when canRasterize returns true, so a stub that turns rasterization on must
        // override this as well.
        throw new RuntimeException("Addon Node rasterization should implement getViewContent.");
    }

    @Override
    public boolean canRasterize() {
        return false;
    }

    @Override
    public abstract void applyAttribute(View view, DisplayAddonNode displayAddonNode);

    @Override
    public abstract boolean handleAttribute(String key, Object value);

    @Override
    public abstract boolean handleStyle(String key, Object value);

    @Override
    public void destroy(View view) {

    }

    @Override
    public String[] eventNames() {
        return null;
    }

    public TemplateObject createEventDetail(NodeEvent e){
        return null;
    }

    @Override
    public abstract View createView(Context context, DisplayAddonNode displayAddonNode);

}
