/*
 * Display node whose view work is delegated to an AddonNodeStub created by reflection from a
 * class. The constructor builds the stub, links it back, installs its measure and registers
 * parsers for "style" and for each event the stub names. Each getView call goes through the base
 * view creation, then lets the stub apply its attributes, and keeps the returned view as
 * currentView. On destroy the stub is told first, then a view that is not reusable is removed from
 * its parent on the UI thread.
 */
package com.lorrezo.android.mist.flex.node.addon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.LayoutResult;
import com.lorrezo.android.mist.flex.node.NodeStyleParser;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * A display node that delegates view creation, attributes, styles and events to an AddonNodeStub.
 * <p/>
 * Calling DisplayAddonNode's destroy method will go further calling stub's destroy for view recycle.
 */
public class DisplayAddonNode extends DisplayNode {

    /**
     * Never null after construction, because createStub falls back to a blank stub.
     */
    private AddonNodeStub nodeStub;

    /**
     * Last view returned by getView and passed to the stub on destroy; cleared when the recycle
     * runnable detaches it.
     */
    private View currentView;

    /**
     * Keyed by attribute name, and a later entry for the same key replaces the earlier one, so an
     * event named "style" would replace the style parser.
     */
    private Map<String, AttributeParser<? extends DisplayNode>> extensionParsers;

    public DisplayAddonNode(final MistContext context, Class<? extends AddonNodeStub> stubClass) {
        super(context, true);
        extensionParsers = new HashMap<String, AttributeParser<? extends DisplayNode>>();

        this.nodeStub = createStub(stubClass);
        // The back link lets AbsAddonStub subclasses call getDisplayNode; other stub types get no
        // link.
        if (nodeStub instanceof AbsAddonStub) {
            ((AbsAddonStub) nodeStub).mDisplayNode = this;
        }

        getFlexNode().setMeasureImpl(nodeStub.getMeasures());

        appendExtensionAttributeParser("style", new AddonStyleParser());

        // Each declared event name gets the shared event parser; a null or empty array registers
        // nothing.
        String[] events = nodeStub.eventNames();
        if (events != null && events.length > 0) {
            for (String event : events) {
                appendExtensionAttributeParser(event, NODE_EVENT_PARSER);
            }
        }
    }

    public AddonNodeStub getNodeStub(){
        return nodeStub;
    }

    protected void appendExtensionAttributeParser(String key, AttributeParser<? extends DisplayNode> parser) {
        extensionParsers.put(key, parser);
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String key) {
        return extensionParsers.get(key);
    }

    @Override
    public Object getContent(Context context, BaseContainer container) {

        // Rasterized content is used only when the stub opts in and RasterizeSupport accepts this
        // node; otherwise a real view is built with no reuse candidate.
        if (nodeStub.canRasterize() && RasterizeSupport.isBaseSupport(this)){
            return nodeStub.getViewContent(context, container, readNodeBoundsF(layoutResult));
        }
        return getView(context, container, null);
    }

    private class AddonStyleParser extends NodeStyleParser<DisplayAddonNode> {
        @Override
        public boolean parseAttribute(String key, Object value, DisplayAddonNode node) {
            // The stub sees each style first, and only keys it rejects fall through to the normal
            // style parsing.
            return DisplayAddonNode.this.nodeStub.handleStyle(key, value) ? true : super.parseAttribute(key, value, node);
        }
    }

    @Override
    public TemplateObject createEventDetail(NodeEvent e) {
        if (nodeStub instanceof AbsAddonStub) {
            return ((AbsAddonStub) nodeStub).createEventDetail(e);
        } else {
            return super.createEventDetail(e);
        }
    }

    public void triggerEvent(View targetView, String key, NodeEvent.NodeEventInvocationCallback callback) {
        // Events are forwarded only when the stub declares at least one event name.
        String[] addonNodeEvents = nodeStub.eventNames();
        if (addonNodeEvents != null && addonNodeEvents.length > 0) {
            this.triggerTemplateEvent(targetView, key, callback);
        }
    }

    @Override
    public void destroy(){
        // The stub is told first, while currentView still refers to the view, because the recycle
        // runnable may clear it later.
        nodeStub.destroy(currentView);
        if (!nodeStub.isReusable(this)){
            // Detaching is posted to the UI thread, and the runnable checks reusability again when
            // it runs.
            getMistContext().runOnUiThread(recycleRunnable);
        }
        super.destroy();
    }

    @Override
    protected View createView(Context context) {
        return nodeStub.createView(context, this);
    }

    @Override
    public LayoutResult getLayoutResult() {
        return layoutResult;
    }

    @Override
    public View getViewWithReuse(Context context, ViewGroup root, View reusedView) {
        // Reused views take the same path as new ones, so the stub applies its attributes to them
        // again.
        return getView(context, root, reusedView);
    }

    @Override
    public View getView(Context context, ViewGroup root, View child) {
        // Reassigned on every call, so after reuse currentView is the latest view and not the
        // first one.
        this.currentView = super.getView(context, root, child);
        nodeStub.applyAttribute(currentView, this);
        return currentView;
    }

    public View getCurrentView(){
        return this.currentView;
    }

    @Override
    public boolean filterRawProperty(String propertyName, Object value) {
        // Raw properties go to the stub, and its result is returned unchanged to the base node.
        return nodeStub.handleAttribute(propertyName, value);
    }

    @Override
    public Object viewTypeKey() {
        return nodeStub.getViewTypeKey(this);
    }

    @Override
    public boolean isReusable() {
        return nodeStub.isReusable(this);
    }

    private Runnable recycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentView != null && currentView.getParent() != null && !nodeStub.isReusable(DisplayAddonNode.this)) {
                ((ViewGroup)currentView.getParent()).removeView(currentView);
                currentView = null;
            }
        }
    };

    private static AddonNodeStub createStub(Class<? extends AddonNodeStub> clz){
        try {
            // newInstance needs an accessible no-argument constructor; any failure, including an
            // error thrown by that constructor, is logged and replaced by a BlankAddonNodeStub.
            return clz.newInstance();
        }catch (Throwable throwable){
            KbdLog.e("error occur while create instance for [" + clz +"].", throwable);
            return new BlankAddonNodeStub();
        }
    }
}
