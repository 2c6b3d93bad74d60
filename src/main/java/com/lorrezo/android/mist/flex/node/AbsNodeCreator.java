/*
 * Base creator that turns one template node into DisplayNodes while evaluating expressions against
 * a shared ExpressionContext. produce chooses the mode from repeat: a positive value creates that
 * many nodes with "_index_" and "_item_" bound, a negative value creates one node into output, and
 * zero creates nothing. createNode runs a fixed chain of hooks (visibility check, instantiation,
 * basic properties, styles, attributes, event key, children), which subclasses override. The base
 * hooks do nothing and keep every node. After produce, callers hand the results over through
 * attachToParent, attachRepeatToParent or complete.
 */
package com.lorrezo.android.mist.flex.node;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.template.INodeTemplate;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.ArrayList;
import java.util.List;

public class AbsNodeCreator {
    public static final boolean DEBUG_COMPUTE_TIME = false;
    public long expComputeTime = 0;

    protected DisplayNodeBuilder.Options options;
    protected List<String> localIdentifiers = null;
    /**
     * -1 selects single-node mode; produce only compares this value against zero.
     */
    protected int repeat = -1;
    /**
     * When set, it must hold at least repeat elements, because produce reads index 0 up to
     * repeat-1.
     */
    protected List iterableList = null;
    protected List<DisplayNode> outputNodes;
    protected DisplayNode output;

    public int getRepeat() {
        return repeat;
    }


    /**
     * 创建一个DisplayNode
     */
    /*package*/ void produce(ExpressionContext expressionContext, MistContext mistContext, DisplayNode parent, int index, DisplayNodeBuilder.Options options) {
        // With repeat = 3 and no list, three nodes are built, seeing _index_ 0,1,2 and _item_
        // 1,2,3.
        if (repeat > 0) {
            outputNodes = new ArrayList<>();
            for (int i = 0; i < repeat; i++) {
                // Each push is matched by a pop after createNode, so the next iteration and later
                // siblings see the context unchanged.
                expressionContext.pushVariableWithKey("_index_", i);

                List iterableList = this.iterableList;
                expressionContext.pushVariableWithKey("_item_",
                        iterableList != null ? iterableList.get(i) : i + 1);
                DisplayNode child = createNode(expressionContext, mistContext, parent, index, i, options);
                expressionContext.popVariableWithKey("_index_");
                expressionContext.popVariableWithKey("_item_");
                // A null child means the node was gone or failed to instantiate; it is dropped, so
                // outputNodes can be shorter than repeat.
                if (child != null) {
                    outputNodes.add(child);
                }
            }
        } else if (repeat < 0) {
            // When repeat is 0, neither branch runs and output and outputNodes keep their earlier
            // values.
            output = createNode(expressionContext, mistContext, parent, index, -1, options);
        }
    }

    /**
     * 获取创建的node
     */
    DisplayNode createNode(ExpressionContext expressionContext, MistContext mistContext,
                           DisplayNode parent, int index, int repeatIndex, DisplayNodeBuilder.Options options) {
        if (parent == null) {
            // For a root node, this clears any marker left by an earlier gone result before
            // visibility is evaluated again.
            expressionContext.popVariableWithKey("__root_node_removed__");
        }

        // Local variables are pushed before the gone check so its expression can use them; every
        // exit path below pops them again.
        pushLocalVariables(expressionContext);

        if (!isNodeExistByGoneProperty(expressionContext)) {
            popLocalVariables(expressionContext);

            if (parent == null) {
                // 根节点因为gone不参与渲染
                expressionContext.pushVariableWithKey("__root_node_removed__", true);
            }
            return null;
        }

        DisplayNode displayNode;

        try {
            //创建一个DisplayNode
            displayNode = instantiationNode(expressionContext, mistContext);
        } catch (Throwable throwable) {
            // An instantiation error is swallowed and the node is treated as absent.
            popLocalVariables(expressionContext);
            return null;
        }
        //设置基本的属性
        basicProperty(expressionContext, mistContext, parent, displayNode, index, repeatIndex);
        //子类可以做一些特殊的逻辑
        preProcessStyles(expressionContext, mistContext, displayNode);
        //处理styles
        applyStyleClass(expressionContext, mistContext, displayNode);
        //应用属性
        applyAttributes(expressionContext, displayNode);
        //update event key
        displayNode.updateNodeEventKey();
        //设置children
        appendChildren(expressionContext, mistContext, displayNode, options);

        // The pop comes only after appendChildren, so child expressions can still resolve this
        // node's local variables.
        popLocalVariables(expressionContext);
        return displayNode;
    }

    AbsNodeCreator popLocalVariables(ExpressionContext expressionContext) {
        // Pops each listed name once, mirroring the pushes that pushLocalVariables is expected to
        // make.
        if (localIdentifiers != null && !localIdentifiers.isEmpty()) {
            for (String entityName : localIdentifiers) {
                expressionContext.popVariableWithKey(entityName);
            }
        }
        return this;
    }

    /**
     * 子类必须要返回创建出来的真正的DisplayNode
     */
    public DisplayNode instantiationNode(ExpressionContext expressionContext, MistContext mistContext) {
        // The base version also stores the node in output, so in repeat mode output ends up
        // holding the last instance.
        output = new DisplayNode(mistContext);
        return output;
    }

    /**
     * 设置基本的属性
     */
    AbsNodeCreator basicProperty(ExpressionContext expressionContext, MistContext mistContext, DisplayNode parent, DisplayNode displayNode, int index, int repeatIndex) {
        displayNode.rasterize = mistContext.item.isRasterize();
        displayNode.setParentNode(parent);
        displayNode.setNodeIndex(index, repeatIndex);
        return this;
    }


    protected void preProcessStyles(ExpressionContext expressionContext, MistContext mistContext, DisplayNode displayNode) {

    }

    /**
     * Any parser receives the computed value whether or not filterRawProperty marked it.
     */
    protected void applyAttributeItem(String key, Object value, AttributeParser parser, ExpressionContext expressionContext, DisplayNode displayNode) {
        Object finalValue = TemplateExpressionUtil.computeExpression(value, expressionContext);
        boolean filter = displayNode.filterRawProperty(key, finalValue);
        if (parser != null) {
            parser.parse(key, finalValue, displayNode);
        } else if (!filter) {
            boolean debug = options.debug;
        }
    }

    public AbsNodeCreator applyAttributes(ExpressionContext expressionContext, DisplayNode displayNode) {
        return this;
    }

    public AbsNodeCreator applyStyleClass(ExpressionContext expressionContext, MistContext mistContext, DisplayNode displayNode) {
        return this;
    }

    /**
     * 将子node追加到父node上面
     */
    AbsNodeCreator appendChildren(ExpressionContext expressionContext, MistContext mistContext, DisplayNode parent, DisplayNodeBuilder.Options options) {
        return this;
    }


    public void attachToParent(ExpressionContext expressionContext, DisplayNode parent, DisplayNode displayNode) {
        if (displayNode != null) {
            if (parent != null) {
                displayNode.setParentNode(parent);
                parent.addSubNode(displayNode);

                // The parent stays rasterized only while every attached child supports it; one
                // unsupported child turns it off for good.
                parent.rasterize = parent.rasterize && RasterizeSupport.isSupport(displayNode);
            }
            // Runs even without a parent, so a detached node still refreshes its layout node.
            displayNode.updateFlexNode();
        }
    }

    public void attachRepeatToParent(ExpressionContext expressionContext, DisplayNode parent) {
        // Does nothing unless produce ran in repeat mode.
        if (outputNodes != null) {
            for (DisplayNode displayNode : outputNodes) {
                attachToParent(expressionContext, parent, displayNode);
            }
        }
    }

    public DisplayNode complete(ExpressionContext expressionContext, DisplayNode parent) {
        // The base version ignores both arguments.
        return complete();
    }

    @Deprecated
    public DisplayNode complete() {
        if (output != null) {
            output.updateFlexNode();
        }
        return output;
    }

    public DisplayNode getOutput() {
        return output;
    }

    public List<DisplayNode> getOutputNodes() {
        return outputNodes;
    }

    protected boolean checkRepeatModel(ExpressionContext expressionContext, DisplayNodeBuilder.Options options) {
        // By default, repeat mode is never reported.
        return false;
    }

    public boolean needParseChildren(ExpressionContext expressionContext, DisplayNode parent, List<? extends INodeTemplate> items) {
        return true;
    }

    boolean isNodeExistByGoneProperty(ExpressionContext expressionContext) {
        // By default every node is kept; subclasses return false to mark it gone.
        return true;
    }

    protected AbsNodeCreator pushLocalVariables(ExpressionContext expressionContext) {
        return this;
    }

    /**
     * Logs the event keys of a node and its subnodes depth-first, each parent before its children.
     */
    public static void printNodeTreeIdRecursive(DisplayNode displayNode) {
        KbdLog.w("$nodeTreeId> " + displayNode.getNodeEventKey());
        if (displayNode.getSubNodes() != null) {
            for (DisplayNode node : displayNode.getSubNodes()) {
                printNodeTreeIdRecursive(node);
            }
        }
    }
}
