/*
 * Builds a DisplayNode tree entry from either a parsed TemplateObject or a binary bytecode Node.
 * fromTemplateNode and fromBinaryNode make sure an ExpressionContext exists, then call
 * makeAbsNodeCreator, which resolves a creator, runs checkRepeatModel and produce on it, and
 * finally call complete to obtain the node. The creator is chosen by the template's type name,
 * which may be an expression computed against the context: a class registered for that name is
 * built by reflection, and otherwise a default creator picks the concrete DisplayNode class
 * itself. The static registration maps are shared process-wide and are read on every build, with
 * entries from the context's NodeModule taking precedence per type.
 */
package com.lorrezo.android.mist.flex.node;

import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.bytecode.Node;
import com.lorrezo.android.mist.flex.node.addon.AddonNodeStub;
import com.lorrezo.android.mist.flex.node.addon.BlankAddonNodeStub;
import com.lorrezo.android.mist.flex.node.addon.DisplayAddonNode;
import com.lorrezo.android.mist.flex.template.INodeTemplate;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.module.NodeModule;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DisplayNodeBuilder {

    public static final boolean DEBUG_COMPUTE_TIME = false;

    /**
     * Type name to fully qualified NodeCreator subclass name; the class must have a public
     * (TemplateObject, Options) constructor, and a NodeModule entry for the same key replaces it
     * at lookup time.
     */
    static final HashMap<String, String> sNodeCreatorMap = new HashMap<String, String>();

    /**
     * Type name to AddonNodeStub class name used outside AppX; a key here alone promotes an
     * otherwise unknown type to an addon node, whether or not the context is AppX.
     */
    static final HashMap<String, String> sMistNodeInterfaceMap = new HashMap<String, String>();
    /**
     * Type name to AddonNodeStub class name consulted only when the MistContext is AppX; the
     * NodeModule's AppX stub map overrides it per type.
     */
    static final HashMap<String, String> sAppxNodeInterfaceMap = new HashMap<String, String>();

    public interface OnNodeCreateCallback {
        void onNodeCreate(DisplayNode node, ExpressionContext expressionContext);
    }

    /**
     * Settings handed to every creator constructor and to checkRepeatModel and produce.
     */
    public static class Options {
        public boolean debug;

        public ExpressionContext expressionContext;

        public MistContext mistContext;

        /**
         * Leaves both contexts null and debug false; with a null mistContext the creator lookup
         * skips the NodeModule step.
         */
        @Deprecated
        public Options () {

        }

        public Options(ExpressionContext expressionContext, MistContext mistContext, boolean debug) {
            this.debug = debug;
            this.expressionContext = expressionContext;
            this.mistContext = mistContext;
        }
    }

    /**
     * A later call for the same type replaces the earlier class name; the name is only loaded with
     * Class.forName when a node of that type is built, so a bad name shows up then as a logged
     * error.
     */
    public static void registerNodeCreator(String nodeType, String creatorClassName) {
        sNodeCreatorMap.put(nodeType, creatorClassName);
    }

    public static void registerAddonNodeStub(String nodeType, String nodeAddonClassName) {
        sMistNodeInterfaceMap.put(nodeType, nodeAddonClassName);
    }

    public static void registerAppxAddonNodeStub(String nodeType, String nodeAddonClassName) {
        sAppxNodeInterfaceMap.put(nodeType, nodeAddonClassName);
    }

    public static DisplayNode fromTemplateNode(MistContext context, TemplateObject tplNode,
                                               ExpressionContext expressionContext) {
        return  fromTemplateNode(context, tplNode, null, expressionContext);
    }

    /**
     * A null expression context is logged and replaced by a fresh one whose debug flag comes from
     * MistCore, and the root is always produced at index 0. A null result means either no creator
     * or complete returned null.
     */
    public static DisplayNode fromTemplateNode(MistContext context, TemplateObject tplNode,
                                               DisplayNode parentNode, ExpressionContext expressionContext) {
        if (expressionContext == null) {
            KbdLog.e("expression context should not null!!!");
            expressionContext = new ExpressionContext();
            expressionContext.setDebug(MistCore.getInstance().isDebug());
        }
        NodeCreator creator = makeNodeCreator(expressionContext, context, tplNode,
                parentNode, 0, new Options(expressionContext, context, expressionContext.isDebug()));
        DisplayNode ret = null;
        if (creator != null) {
            ret = creator.complete(expressionContext, parentNode);
            if (ret != null) {
                // Only the top-level node built here is tagged isRoot; nested nodes and nodes from
                // fromBinaryNode are not.
                ret.appendExtraNodeAttribute("isRoot", true, false);
            }
        }
        return ret;
    }

    /**
     * Same flow as fromTemplateNode for bytecode nodes, except that a missing context is replaced
     * silently and no isRoot attribute is added.
     */
    public static DisplayNode fromBinaryNode(MistContext mistContext, Node bnode, DisplayNode parentNode, ExpressionContext expressionContext) {
        if (expressionContext == null) {
            expressionContext = new ExpressionContext();
            expressionContext.setDebug(MistCore.getInstance().isDebug());
        }

        AbsNodeCreator creator = makeAbsNodeCreator(expressionContext, mistContext, bnode,
                parentNode, 0, new Options(expressionContext, mistContext, expressionContext.isDebug()));
        DisplayNode ret = null;
        if (creator != null) {
            ret = creator.complete(expressionContext, parentNode);
        }
        return ret;
    }

    @Deprecated
    public static NodeCreator makeNodeCreator(ExpressionContext expressionContext, MistContext mistContext, TemplateObject tplNode,
                                              DisplayNode parentNode, int index, Options options) {
        // The cast requires that the resolved creator be a NodeCreator.
        return (NodeCreator) makeAbsNodeCreator(expressionContext, mistContext, tplNode, parentNode, index, options);
    }

    /**
     * Steps run in a fixed order: resolve the creator, check its repeat model, then produce; index
     * is passed through to produce unchanged. Returns null only when the template is neither a
     * TemplateObject nor a Node.
     */
    public static AbsNodeCreator makeAbsNodeCreator(ExpressionContext expressionContext, MistContext mistContext, INodeTemplate tplNode,
                                                    DisplayNode parentNode, int index, Options options) {
        // Trace sections must be ended on the same thread that began them, so each return path
        // below calls endSection.
        Trace.beginSection("DisplayNodeBuilder#makeNodeCreator");
        AbsNodeCreator creator = resolveAbsNodeCreator(expressionContext, mistContext, tplNode, options);
        if (creator == null) {
            Trace.endSection();
            return null;
        }

        creator.checkRepeatModel(expressionContext, options);

        creator.produce(expressionContext, mistContext, parentNode, index, options);
        Trace.endSection();
        return creator;
    }


    /**
     * Derives the type name and returns the registered creator for it, or a default creator; any
     * other template class yields null.
     */
    private static AbsNodeCreator resolveAbsNodeCreator(ExpressionContext expressionContext, MistContext mistContext, INodeTemplate tplNode,
                                                        Options options) {
        if (tplNode instanceof TemplateObject) {
            TemplateObject nodeTemplate = (TemplateObject) tplNode;
            // A missing "type" keeps the empty name, which DisplayNodeFactory maps to -1, so the
            // default creator then decides between container and plain node.
            Object typeObj = nodeTemplate.getValueAt("type");
            String type = "";
            if (typeObj instanceof ExpressionNode) {
                ExpressionNode exp = (ExpressionNode)typeObj;
                Value typeValue = exp.compute(expressionContext);
                // The cast throws ClassCastException if the expression yields a non-string; a null
                // result leaves the empty type.
                if (typeValue != null && typeValue.value != null) {
                    type = (String) typeValue.value;
                }
            } else if (null != typeObj) {
                // A literal type must be a String or the cast throws.
                type = (String) typeObj;
            }
            // Null here means either no registration or a reflection failure; both fall back to
            // DefaultNodeCreator.
            NodeCreator ret = instantiationNodeCreatorWithType(type, nodeTemplate, options);
            if (ret != null) {
                return ret;
            }
            return new DefaultNodeCreator(nodeTemplate, type, options);
        } else if (tplNode instanceof Node) {
            Node nodeTemplate = (Node) tplNode;
            Object typeName = "";
            // When the stored value kind is 1 the entry is read as an ExpressionNode and computed
            // against the context; any other kind is read as a literal.
            if (mistContext.bcTemplate.valueTypeAt(nodeTemplate.getType()) == 1) {
                ExpressionNode typeExp = mistContext.bcTemplate.valueAt(nodeTemplate.getType(), ExpressionNode.class);
                Value typeValue = typeExp.compute(expressionContext);
                if (typeValue != null) {
                    // String.valueOf turns a null computed value into the name "null", unlike the
                    // TemplateObject branch, which keeps the empty name; "null" is not a built-in
                    // type, so it also maps to -1.
                    typeName = String.valueOf(typeValue.value);
                }
            } else {
                typeName = mistContext.bcTemplate.valueAt(nodeTemplate.getType());
            }

            AbsNodeCreator creator = instantiationAbsNodeCreatorWithType((String)typeName, nodeTemplate, options);
            if (creator != null) {
                return creator;
            } else {
                return new DefaultBinaryNodeCreator(nodeTemplate, (String)typeName, options);
            }
        }
        return null;
    }

    @Deprecated
    public static NodeCreator instantiationNodeCreatorWithType(String token, INodeTemplate tplNode, Options options) {
        return (NodeCreator) instantiationAbsNodeCreatorWithType(token, tplNode, options);
    }

    /**
     * Looks up the class name in the static map, then lets the NodeModule's creator map override
     * it when that map contains the token, even if its value is null. An empty or missing name
     * returns null without reflection; any error while loading or constructing is logged and also
     * yields null, so callers fall back to a default creator.
     */
    public static AbsNodeCreator instantiationAbsNodeCreatorWithType(String token, INodeTemplate tplNode, Options options) {
        Trace.beginSection("DisplayNodeBuilder#instantiationNodeCreatorWithType#" + token);
        MistContext context = options.mistContext;
        String creatorClassName = sNodeCreatorMap.get(token);
        // find extension class from module registry
        if(context != null) {
            NodeModule nodeModule = context.getModuleRegistry().getModule(NodeModule.class);
            if(nodeModule != null) {
                Map<String, String> creatorMap = nodeModule.getNodeCreator();
                if(creatorMap != null && creatorMap.containsKey(token)) {
                    creatorClassName = creatorMap.get(token);
                }
            }
        }

        if (!TextUtils.isEmpty(creatorClassName)) {
            try {
                Class<? extends NodeCreator> creatorClass = Class.forName(creatorClassName).asSubclass(NodeCreator.class);
                Constructor<? extends NodeCreator> ctor = creatorClass.getConstructor(new Class[]{TemplateObject.class, Options.class});
                AbsNodeCreator ret = ctor.newInstance(new Object[]{tplNode, options});
                return ret;
            } catch (Throwable e) {
                KbdLog.e("error occur while find class for NodeCreator:" + creatorClassName, e);
                return null;
            } finally {
                // Runs on both the success and the failure path, so the section begun above is
                // closed exactly once when a class name exists.
                Trace.endSection();
            }
        }
        // Closes the section on the path where no class name was found.
        Trace.endSection();
        return null;
    }



    /**
     * Immutable holder for a single debug flag.
     */
    public static class Config {

        final boolean debug;

        public Config(boolean debug) {
            this.debug = debug;
        }

    }

    /**
     * Fallback creator for TemplateObject nodes that picks the DisplayNode class from the stored
     * type name.
     */
    public static class DefaultNodeCreator extends NodeCreator {

        private String type;

        public DefaultNodeCreator(TemplateObject template, String type, Options options) {
            super(template, options);
            this.type = type;
        }

        @Override
        public DisplayNode instantiationNode(ExpressionContext expressionContext, MistContext mistContext) {
            // Built-in names from DisplayNodeFactory win outright: a built-in name keeps its code
            // and never becomes an addon, even if an addon stub is registered under it.
            int nodeType = DisplayNodeFactory.getNodeType(this.type);
            // query from appx node module map
            String className = DisplayNodeBuilder.sAppxNodeInterfaceMap.get(this.type);
            if(mistContext != null) {
                NodeModule nodeModule = mistContext.getModuleRegistry().getModule(NodeModule.class);
                if(nodeModule != null) {
                    Map<String, String> appXAddoneNodeStubMap = nodeModule.getAppXAddonNodeStub();
                    if(appXAddoneNodeStubMap != null && appXAddoneNodeStubMap.containsKey(this.type)) {
                        className = appXAddoneNodeStubMap.get(this.type);
                    }
                }
            }
            // Because && binds tighter than ||, an unknown type becomes ADDON when either AppX has
            // a non-empty stub name or the mist stub map has the type; for example "map"
            // registered through registerAddonNodeStub becomes ADDON in any context.
            if (-1 == nodeType && (mistContext.isAppX() && !TextUtils.isEmpty(className)
                    || DisplayNodeBuilder.sMistNodeInterfaceMap.containsKey(this.type))) {
                nodeType = DisplayNodeFactory.NodeType.ADDON;
            }
            if (-1 == nodeType) {
                // Presence of the "children" key decides, so even an empty children list gives a
                // container.
                if (tplNode.containsKey("children")) {
                    nodeType = DisplayNodeFactory.NodeType.CONTAINER;
                } else {
                    nodeType = DisplayNodeFactory.NodeType.NODE;
                }
            }

            try {
                DisplayNode displayNode;
                if (nodeType == DisplayNodeFactory.NodeType.ADDON) {
                    // Outside AppX the stub name comes from the mist map; in AppX the name
                    // resolved above is kept.
                    if(!mistContext.isAppX()) {// query from mist node stub map
                        className = DisplayNodeBuilder.sMistNodeInterfaceMap.get(this.type);
                    }
                    Class<? extends AddonNodeStub> addonNodeStubClass;
                    try {
                        addonNodeStubClass = Class.forName(className).asSubclass(AddonNodeStub.class);
                        displayNode = new DisplayAddonNode(mistContext, addonNodeStubClass);
                        displayNode.type = this.type;
                    } catch (Throwable e) {
                        KbdLog.e("error occur while find class for AddonNodeStub:" + className, e);
                        displayNode = new DisplayAddonNode(mistContext, BlankAddonNodeStub.class);
                        displayNode.type = this.type;
                    }
                } else {
                    // NODE has no case in DisplayNodeFactory.produce, so it yields a plain
                    // DisplayNode, while CONTAINER yields a DisplayContainerNode.
                    displayNode = DisplayNodeFactory.produce(nodeType, mistContext);
                    displayNode.type = this.type;
                }
                return displayNode;
            } catch (Throwable e) {
                String error = "Error occur while create DisplayNode instance, type=" + this.type;
                Log.e("MIST-SDK", error, e);
                throw new RuntimeException(error, e);
            }
        }
    }

    /**
     * Binary counterpart of DefaultNodeCreator with the same decision order; its constructor reads
     * bcTemplate from options.mistContext, so the options must carry a MistContext.
     */
    public static class DefaultBinaryNodeCreator extends BinaryNodeCreator {

        private String type;

        public DefaultBinaryNodeCreator(Node tplNode,String type, Options options) {
            super(tplNode, options.mistContext.bcTemplate, options);
            this.type = type;
        }

        @Override
        public DisplayNode instantiationNode(ExpressionContext expressionContext, MistContext mistContext) {
            int nodeType = DisplayNodeFactory.getNodeType(this.type);
            // query from appx node module map
            String className = DisplayNodeBuilder.sAppxNodeInterfaceMap.get(this.type);
            if(mistContext != null) {
                NodeModule nodeModule = mistContext.getModuleRegistry().getModule(NodeModule.class);
                if(nodeModule != null) {
                    Map<String, String> appXAddoneNodeStubMap = nodeModule.getAppXAddonNodeStub();
                    if(appXAddoneNodeStubMap != null && appXAddoneNodeStubMap.containsKey(this.type)) {
                        className = appXAddoneNodeStubMap.get(this.type);
                    }
                }
            }
            if (-1 == nodeType && (mistContext.isAppX() && !TextUtils.isEmpty(className)
                    || DisplayNodeBuilder.sMistNodeInterfaceMap.containsKey(this.type))) {
                nodeType = DisplayNodeFactory.NodeType.ADDON;
            }
            if (-1 == nodeType) {
                // Here an empty children array counts as a leaf and gives NODE, whereas the
                // TemplateObject version only checks that the key exists.
                if (tplNode.getChildren().length > 0) {
                    nodeType = DisplayNodeFactory.NodeType.CONTAINER;
                } else {
                    nodeType = DisplayNodeFactory.NodeType.NODE;
                }
            }

            try {
                DisplayNode displayNode;
                if (nodeType == DisplayNodeFactory.NodeType.ADDON) {
                    if(!mistContext.isAppX()) {// query from mist node stub map
                        className = DisplayNodeBuilder.sMistNodeInterfaceMap.get(this.type);
                    }
                    Class<? extends AddonNodeStub> addonNodeStubClass;
                    try {
                        addonNodeStubClass = Class.forName(className).asSubclass(AddonNodeStub.class);
                        displayNode = new DisplayAddonNode(mistContext, addonNodeStubClass);
                        displayNode.type = this.type;
                    } catch (Throwable e) {
                        KbdLog.e("error occur while find class for AddonNodeStub:" + className, e);
                        displayNode = new DisplayAddonNode(mistContext, BlankAddonNodeStub.class);
                        displayNode.type = this.type;
                    }
                } else {
                    displayNode = DisplayNodeFactory.produce(nodeType, mistContext);
                    displayNode.type = this.type;
                }
                return displayNode;
            } catch (Throwable e) {
                String error = "Error occur while create DisplayNode instance, type=" + this.type;
                Log.e("MIST-SDK", error, e);
                throw new RuntimeException(error, e);
            }

        }
    }
}
