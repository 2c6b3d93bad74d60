/*
 * Builds DisplayNode objects from one template object and, through child creators, from its whole
 * subtree. checkRepeatModel reads "repeat" into the inherited repeat and iterableList fields.
 * produce then calls createNode once per row, with "_index_" and "_item_" pushed, or once when
 * repeat is negative. createNode pushes the "vars" entries, checks "gone" or "a:if", and fills a
 * new node from the basic properties, default widget styles, class styles and attributes. It then
 * recurses into children through DisplayNodeBuilder.makeNodeCreator before popping the vars.
 * Callers read the result through getOutput or getOutputNodes and attach it with attachToParent or
 * attachRepeatToParent.
 */
package com.lorrezo.android.mist.flex.node;

import android.os.Trace;
import android.text.TextUtils;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.PropertyHandler;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.CollectionFunctionExecutor;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.template.TemplateElement;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds display nodes from a template node.
 */
public class NodeCreator extends AbsNodeCreator {

    public static final boolean DEBUG_COMPUTE_TIME = false;
    public long expComputeTime = 0L;
    /**
     * Template whose keys ("repeat", "vars", "gone", "a:if", "children", "class", "style", events
     * and plain attributes) drive every step below; it is read on each build, never written.
     */
    protected TemplateObject tplNode;

    /**
     * options is an inherited field; produce and createNode also receive options as a parameter,
     * while applyAttributes reads this stored copy.
     */
    public NodeCreator(TemplateObject tplNode, DisplayNodeBuilder.Options options) {
        this.tplNode = tplNode;
        this.options = options;
    }

    @Override
    public int getRepeat() {
        return this.repeat;
    }

    @Override
    protected boolean checkRepeatModel(ExpressionContext ctx, DisplayNodeBuilder.Options options) {
        // A "repeat" value may be a number, a literal array or an expression. The expression may
        // yield a number, a List, an array or any other single object, and a single object
        // counts as one row with itself as the item. A null Value, or a Value holding null, gives
        // 0 rows. When "repeat" is missing, or is of any other type, this.repeat is left
        // untouched.
        boolean isRepeatModel = tplNode.containsKey("repeat");
        if (isRepeatModel) {
            Object repeat = tplNode.getValueAt("repeat");
            if (repeat instanceof Number) {
                // intValue truncates, so 2.7 gives 2 rows, and a negative number makes produce
                // build a single non-repeated node instead of rows.
                this.repeat = ((Number) repeat).intValue();
            } else if (repeat instanceof TemplateObjectArray) {
                // A literal array becomes the item list, so each row's "_item_" is the matching
                // template element.
                iterableList = (TemplateObjectArray) repeat;
                this.repeat = iterableList.size();
            } else if (repeat instanceof ExpressionNode) {
                Value value = ((ExpressionNode) repeat).compute(ctx);
                if (value == null) {
                    this.repeat = 0;
                    if (options.debug){
                        KbdLog.w("exp$> repeat obj is null.");
                    }
                } else if (value.value instanceof Number) {
                    this.repeat = ((Number)value.value).intValue();
                } else if (value.value instanceof List) {
                    iterableList = (List<?>) value.value;
                    this.repeat = iterableList.size();
                } else if (value.value != null) {
                    if (value.value.getClass().isArray()) {
                        // Copied element by element, so a primitive array such as int[] is boxed.
                        iterableList = CollectionFunctionExecutor.convertArrayToList(value.value);
                        this.repeat = iterableList.size();
                    } else {
                        this.repeat = 1;
                        iterableList = Collections.singletonList(value.value);
                    }
                } else {
                    this.repeat = 0;
                }
            }
        }
        return isRepeatModel;
    }

    @Override
    void produce(ExpressionContext ctx, MistContext mistContext, DisplayNode parent, int index, DisplayNodeBuilder.Options options) {
        // Rows are built only for a positive repeat; when repeat is 0, neither output nor
        // outputNodes is assigned here.
        if (repeat > 0) {
            outputNodes = new ArrayList<>();
            for (int i = 0; i < repeat; i++) {
                // When the template holds no expressions, the row variables are neither pushed nor
                // popped, so pushes and pops stay paired per row.
                boolean hasExpression = tplNode.containsExpressions();
                if (hasExpression) {
                    ctx.pushVariableWithKey("_index_", i);
                    // Without an item list, "_item_" is a 1-based counter: repeat 3 gives
                    // "_index_" 0, 1, 2 and "_item_" 1, 2, 3.
                    ctx.pushVariableWithKey("_item_", iterableList != null ? iterableList.get(i) : i + 1);
                }
                DisplayNode repeatNode = createNode(ctx, mistContext, parent, index, i, options);
                if (hasExpression) {
                    // Popping right after the row is built means the next row sees fresh values
                    // and the context is as before once the loop ends.
                    ctx.popVariableWithKey("_index_");
                    ctx.popVariableWithKey("_item_");
                }
                // A row whose node is gone or failed to instantiate is dropped, so outputNodes may
                // hold fewer nodes than repeat.
                if (repeatNode != null) {
                    outputNodes.add(repeatNode);
                }
            }
        } else if (repeat < 0) {
            // A negative repeat means a single node, built with row index -1.
            output = createNode(ctx, mistContext, parent, index, -1, options);
        }
    }

    @Override
    DisplayNode createNode(ExpressionContext ctx, MistContext mistContext, DisplayNode parent, int index, int i, DisplayNodeBuilder.Options options) {
        Trace.beginSection("NodeCreator#createNode");
        // For the root node, the "__root_node_removed__" flag is popped before building and pushed
        // as true again only when the root turns out to be removed.
        if (parent == null) {
            ctx.popVariableWithKey("__root_node_removed__");
        }
        DisplayNode output;
        pushLocalVariables(ctx);
        // The gone check runs after the local vars are pushed, so "gone" and "a:if" expressions
        // can use them; the early return still pops them and closes the trace section.
        if (!isNodeExistByGoneProperty(ctx)) {
            popLocalVariables(ctx);
            Trace.endSection();
            if (parent == null) {
                ctx.pushVariableWithKey("__root_node_removed__", true);
            }
            return null;
        }
        // Any Throwable from instantiation yields null after the vars are popped and the trace
        // section is closed.
        try {
            output = instantiationNode(ctx, mistContext);
        } catch (Throwable throwable) {
            popLocalVariables(ctx);
            Trace.endSection();
            return null;
        }
        // basicProperty must run first: it sets tagName, id_2 and styleClass, which
        // preProcessStyles and applyStyleClass read; templated attributes are applied after the
        // styles.
        basicProperty(ctx, mistContext, parent, output, index, i);
        preProcessStyles(ctx, mistContext, output);
        applyStyleClass(ctx, mistContext, output);
        applyAttributes(ctx, output);
        output.updateNodeEventKey();
        // Children are built while this node's local vars are still pushed, so their expressions
        // can use them.
        appendChildren(ctx, mistContext, output, options);
        popLocalVariables(ctx);
        Trace.endSection();
        return output;
    }

    @Override
    protected NodeCreator pushLocalVariables(ExpressionContext ctx) {
        // "vars" may be a single object of name/value pairs or an array of such objects; any other
        // non-null value fails this cast.
        TemplateElement localVariables = (TemplateElement) tplNode.getValueAt("vars");
        if (localVariables != null && !localVariables.isEmpty()) {
            // Each entry is pushed before the next is computed, so a later variable's expression
            // can use an earlier one; lambda nodes are pushed uncomputed, while other values are
            // pushed as computed results.
            localIdentifiers = new ArrayList<>();
            if (localVariables instanceof TemplateObject) {
                for (Map.Entry<String, Object> entry : ((TemplateObject) localVariables).entrySet()) {
                    Object actualValue = entry.getValue();
                    if (actualValue instanceof LambdaExpressionNode) {
                        ctx.pushVariableWithKey(entry.getKey(), actualValue);
                    } else {
                        ctx.pushVariableWithKey(entry.getKey(), TemplateExpressionUtil.computeExpression(entry.getValue(), ctx));
                    }
                    ((List) localIdentifiers).add(entry.getKey());
                }
            } else if (localVariables instanceof TemplateObjectArray) {
                for (Object element : (TemplateObjectArray) localVariables) {
                    for (Map.Entry<String, Object> entry : ((TemplateObject) element).entrySet()) {
                        Object actualValue = entry.getValue();
                        if (actualValue instanceof LambdaExpressionNode) {
                            ctx.pushVariableWithKey(entry.getKey(), actualValue);
                        } else {
                            ctx.pushVariableWithKey(entry.getKey(), TemplateExpressionUtil.computeExpression(entry.getValue(), ctx));
                        }
                        ((List) localIdentifiers).add(entry.getKey());
                    }
                }
            }
        }
        return this;
    }

    @Override
    NodeCreator popLocalVariables(ExpressionContext ctx) {
        // Every key recorded by pushLocalVariables is popped once per push, so a name repeated
        // across array elements is popped as often as it was pushed.
        if (localIdentifiers != null && !localIdentifiers.isEmpty()) {
            for (String key : localIdentifiers) {
                ctx.popVariableWithKey(key);
            }
        }
        return this;
    }

    @Override
    boolean isNodeExistByGoneProperty(ExpressionContext ctx) {
        // In AppX mode only "a:if" decides: a missing key keeps the node, a key holding null drops
        // it, and otherwise the node is kept only when the computed value is true.
        if (ctx.isAppX()) {
            // AppX 模式下的 a:if 表达式
            if (tplNode.containsKey("a:if")) {
                Object expression = tplNode.getValueAt("a:if");
                return expression != null ? ExpressionUtils.booleanResult(TemplateExpressionUtil.computeExpression(expression, ctx)) : false;
            } else {
                return true;
            }
        } else {
            // Outside AppX mode the node is removed only when "gone" computes to Boolean.TRUE or
            // the string "true"; null, false, "false" or any other value keep it.
            Object goneValid = TemplateExpressionUtil.computeExpression(tplNode.getValueAt("gone"), ctx);
            return goneValid != null && Boolean.TRUE.equals(goneValid) ? false : !"true".equals(goneValid);
        }
    }

    @Override
    public DisplayNode instantiationNode(ExpressionContext ctx, MistContext mistContext) {
        return (output = new DisplayNode(mistContext));
    }

    @Override
    NodeCreator basicProperty(ExpressionContext ctx, MistContext mistContext, DisplayNode parent, DisplayNode node, int index, int i) {
        // rasterize starts from the item's setting and can later be cleared by attachToParent when
        // a child does not support it.
        node.rasterize = mistContext.item.isRasterize();
        node.setParentNode(parent);
        // i is the row index from produce, or -1 for a non-repeated node.
        node.setNodeIndex(index, i);

        // "on-create" fires on every build of this node, before its id, class and attributes are
        // applied.
        if (tplNode.containsKey("on-create")) {
            TemplateObject evtObject = (TemplateObject) tplNode.getValueAt("on-create");
            NodeEvent.builder(mistContext).setExpressionContext(ctx).setEventObject(evtObject)
                    .setNode(node).create("on-create").invoke(node);
        }

        // "on-create-once" is skipped when checkOnceEventTriggered returns true for this node's
        // event key.
        if (tplNode.containsKey("on-create-once") && !node.getMistContext().item.checkOnceEventTriggered("on-create-once", node.getNodeEventKey())) {
            TemplateObject evtObject = (TemplateObject)tplNode.getValueAt("on-create-once");
            NodeEvent.builder(mistContext).setExpressionContext(ctx).setEventObject(evtObject)
                    .setNode(node).create("on-create-once").invoke(node);
        }

        // The id is registered in the item under "#" plus the id; class names are registered under
        // "." plus the name in applyClassStyles.
        String idStr = resolveAttributeString("id", ctx);
        if (!TextUtils.isEmpty(idStr)) {
            node.id_2 = idStr;
            node.getMistContext().item.pushNodeWithId("#" + node.id_2, node);
        }

        String tagName = resolveAttributeString("tag-name", ctx);
        if (!TextUtils.isEmpty(tagName)) {
            node.tagName = tagName;
        }

        // An expression-valued class is stored as its text form, so a List result becomes its
        // toString text here.
        String styleClassName = resolveAttributeString("class", ctx);
        if (!TextUtils.isEmpty(styleClassName)) {
            node.styleClass = styleClassName;
        }
        return this;
    }

    /**
     * A string literal is returned as is, an expression's result is returned as a String or its
     * String.valueOf text, and a missing key or any other type gives null.
     */
    private String resolveAttributeString(String attr, ExpressionContext ctx) {
        Object value = tplNode.getValueAt(attr);
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof ExpressionNode) {
            value = TemplateExpressionUtil.computeExpression(value, ctx);
            if (value instanceof String) {
                return (String) value;
            } else {
                return String.valueOf(value);
            }
        }
        return null;
    }

    @Override
    public NodeCreator applyStyleClass(ExpressionContext ctx, MistContext mistContext, DisplayNode output) {
        // Named styles apply in a fixed order: the "<" tag selector, then class names, then the
        // "#" id selector; the "style" and "inline-style" attributes are parsed after all of them.
        TemplateObject stylesObject = mistContext.item.getStyles();
        if (stylesObject != null && !stylesObject.isEmpty()) {
                if (!TextUtils.isEmpty(output.tagName)) {
                    applyClassStyles("<" + output.tagName, stylesObject, output);
                }

                // The raw "class" value is read again instead of styleClass, so an expression that
                // yields a List reaches applyClassStyles as a List.
                Object classProperty = tplNode.getValueAt("class");
                if (classProperty instanceof ExpressionNode) {
                    applyClassStyles(TemplateExpressionUtil.computeExpression(classProperty, ctx), stylesObject, output);
                } else if (classProperty != null) {
                    applyClassStyles(classProperty, stylesObject, output);
                }

                if (!TextUtils.isEmpty(output.id_2)) {
                    applyClassStyles("#" + output.id_2, stylesObject, output);
                }
        }

        if (tplNode.containsKey("style")) {
            applyAttributeItem("style", tplNode.getValueAt("style"), DisplayNode.sNodeStyleParser, ctx, output);
        }
        if (tplNode.containsKey("inline-style")) {
            applyAttributeItem("inline-style", tplNode.getValueAt("inline-style"), DisplayNode.sInlineStyleParser, ctx, output);
        }
        return this;
    }

    private void applyClassStyles(Object classNames, TemplateObject stylesObject, DisplayNode output) {
        if (classNames instanceof String) {
            String classNamesString = ((String) classNames).trim();
            // Splitting on single spaces can leave empty tokens: "a  b" splits into "a", "" and
            // "b", and the empty one is skipped.
            String[] split = classNamesString.split(" ");
            if (split.length > 1) {
                for (String styleClassName : split) {
                    String className = styleClassName.trim();
                    if (!TextUtils.isEmpty(className)) {
                        output.getMistContext().item.pushNodeWithId("." + className, output);
                        if (!TextUtils.isEmpty(className) && stylesObject.containsKey(className)) {
                            output.parseNodeStyle((TemplateObject) stylesObject.getValueAt(className));
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(classNamesString)) {
                output.getMistContext().item.pushNodeWithId("." + classNamesString, output);
                if (stylesObject.containsKey(classNamesString)) {
                    output.parseNodeStyle((TemplateObject) stylesObject.getValueAt(classNamesString));
                }
            }
        } else {
            // List entries only get their styles applied; unlike string class names, they are not
            // registered under "." in the item.
            if (classNames instanceof List) {
                for (String clNamesString : (List<String>) classNames) {
                    if (!TextUtils.isEmpty(clNamesString) && stylesObject.containsKey(clNamesString)) {
                        output.parseNodeStyle((TemplateObject) stylesObject.getValueAt(clNamesString));
                    }
                }
            }
        }
    }

    /**
     * Apply attributes to node.
     *
     * @param ctx         Expression Context
     * @param output Output the node to be applied attributes.
     * @return NodeCreator
     */
    @Override
    public NodeCreator applyAttributes(ExpressionContext ctx, DisplayNode output) {
        // Each template entry, including structural keys such as "children" or "vars", is offered
        // to the handlers and parsers below, which decide what to skip.
        for (Map.Entry<String, Object> attrItem : tplNode.entrySet()) {
            String attributeName = attrItem.getKey();
            Env env = output.getMistContext().env;
            if (env != null) {
                PropertyHandler extraHandler = env.getExtraPropertyHandler(attributeName);
                // An extra handler that returns true claims the attribute, so the node's own
                // parser never sees it; with isPostCompute, the handler receives the uncomputed
                // template value.
                if (extraHandler != null) {
                    // computeExpressions, 让外部扩展可以不处理表达式或需要的时候可以自己计算表达式
                    Object computedValue = extraHandler.isPostCompute(attributeName) ? attrItem.getValue() : TemplateExpressionUtil.computeExpression(attrItem.getValue(), ctx);
                    boolean handled = extraHandler.handle(output, attributeName, computedValue);
                    if (handled) {
                        continue;
                    }
                }
            }

            AttributeParser parser = output.getAttributeParser(attributeName);
            if (parser instanceof AttributeParser.SkippedAttributeParser) {
                continue;
            }

            // Names starting with "on-" that have no registered parser are treated as events.
            if (parser == null && attributeName.startsWith("on-")) {
                parser = DisplayNode.NODE_EVENT_PARSER;
            }

            if (parser instanceof DisplayNode.NodeEventParser) {
                DisplayNode.NodeEventParser eventParser = (DisplayNode.NodeEventParser) parser;
                Object eventObject = attrItem.getValue();
                // An event given as an expression is computed first; a null result is ignored and
                // logged only in debug mode.
                if (eventObject instanceof ExpressionNode) {
                    Object evtObject = TemplateExpressionUtil.computeExpression(eventObject, ctx);
                    if (evtObject != null) {
                        eventParser.parse(attributeName, evtObject, output, ctx);
                    } else if (options.debug) {
                        KbdLog.d("event is null.");
                    }
                } else if (eventObject != null) {
                    eventParser.parse(attributeName, eventObject, output, ctx);
                }
            } else {
                applyAttributeItem(attributeName, attrItem.getValue(), parser, ctx, output);
            }
        }

        return this;
    }

    @Override
    NodeCreator appendChildren(ExpressionContext ctx, MistContext mistContext, DisplayNode node, DisplayNodeBuilder.Options options) {
        // "children" must be a TemplateObjectArray or absent, or this cast fails;
        // needParseChildren gets the possibly null array before the null check.
        Object item = tplNode.getValueAt("children");
        TemplateObjectArray children = (TemplateObjectArray) item;

        if (!needParseChildren(ctx, node, children)) {
            return this;
        }

        if (item == null) {
            return this;
        }

        // Tracks an a:if/a:elif/a:else chain: null means no open chain, true means a branch was
        // already built, and false means no branch has matched yet.
        Boolean isMatchedIf = null;
        for (int i = 0; i < children.size(); i++) {
            Object childItem = children.getValueAt(i);
            // A child given as an expression is computed first; results that are not template
            // objects are skipped without touching the chain state.
            if (childItem instanceof ExpressionNode) {
                childItem = TemplateExpressionUtil.computeExpression(childItem, ctx);
            }

            if (!(childItem instanceof TemplateObject)) {
                continue;
            }
            TemplateObject childNode = (TemplateObject) childItem;

            if (isMatchedIf != null) {
                if (isMatchedIf) {
                    // After a matched branch, later "a:elif" siblings are skipped and an "a:else"
                    // is skipped and closes the chain; any other child closes it and is built.
                    if (childNode.containsKey("a:elif")) {
                        continue;
                    } else if (childNode.containsKey("a:else")) {
                        isMatchedIf = null;
                        continue;
                    } else {
                        isMatchedIf = null;
                    }
                } else {
                    if (childNode.containsKey("a:elif")) {
                        // With no branch built yet, an "a:elif" is evaluated and built only when
                        // true; an "a:else" or plain child closes the chain and is built, so [if
                        // false, elif true, else] builds only the elif.
                        isMatchedIf = Boolean.valueOf(ExpressionUtils.booleanResult(TemplateExpressionUtil.computeExpression(childNode.getValueAt("a:elif"), ctx)));
                        if (!isMatchedIf) {
                            continue;
                        }
                    } else {
                        isMatchedIf = null;
                    }
                }
            }

            NodeCreator childCreator = DisplayNodeBuilder.makeNodeCreator(ctx, mistContext, childNode, node, i, options);
            if (childCreator != null) {
                // Repeated children attach all their rows and never set the chain state, even when
                // they carry "a:if".
                if (childCreator.repeat > 0) {
                    childCreator.attachRepeatToParent(ctx, node);
                } else {
                    if (childNode.containsKey("a:if")) {
                        // The chain counts as matched only when the "a:if" child actually produced
                        // a node, so a gone or failed child leaves later elif/else branches open.
                        isMatchedIf = childCreator.output != null;
                    }
                    if (childCreator.output != null) {
                        childCreator.attachToParent(ctx, node, childCreator.output);
                    }
                }
            }
        }
        return this;
    }

    /**
     * Attach the construct node to parent.
     */
    @Override
    public void attachToParent(ExpressionContext ctx, DisplayNode parent, DisplayNode child) {
        if (child != null) {
            if (parent != null) {
                child.setParentNode(parent);
                parent.addSubNode(child);
                // The parent stays rasterizable only while every attached child supports
                // rasterization.
                parent.rasterize = parent.rasterize && RasterizeSupport.isSupport(child);
            }
            // updateFlexNode runs even without a parent, so a detached child still gets its flex
            // node updated.
            child.updateFlexNode();
        }
    }

    /**
     * Attach the repeat node to parent.
     */
    @Override
    public void attachRepeatToParent(ExpressionContext ctx, DisplayNode parent) {
        if (outputNodes != null) {
            for (DisplayNode node : outputNodes) {
                attachToParent(ctx, parent, node);
            }
        }
    }

    @Override
    public DisplayNode complete(ExpressionContext ctx, DisplayNode parent) {
        // ctx and parent are ignored; only the single output is completed, never the repeated
        // outputNodes.
        return complete();
    }

    /**
     * Update yoga flex node.
     */
    @Deprecated
    @Override
    public DisplayNode complete() {
        Trace.beginSection("DisplayNodeBuilder#complete");
        if (output != null) {
            output.updateFlexNode();
        }
        Trace.endSection();
        return output;
    }

    @Override
    public DisplayNode getOutput() {
        return output;
    }

    @Override
    public List<DisplayNode> getOutputNodes() {
        return outputNodes;
    }

    @Override
    protected void preProcessStyles(ExpressionContext ctx, MistContext mistContext, DisplayNode output) {
        // The explicit type wins over the tag name when choosing default widget styles.
        String type = !TextUtils.isEmpty(output.type) ? output.type : output.getTagName();
        // Default widget styles are read from the template model's "_DEF_WIDGET_STYLE_" extra
        // value, keyed by type or tag name.
        Map<String, Map> widgetDefaultStylesMap = (Map<String, Map>) mistContext.templateModel.getExtraValue("_DEF_WIDGET_STYLE_");
        if (!TextUtils.isEmpty(type) && widgetDefaultStylesMap != null) {
            Map<String, Object> styles = widgetDefaultStylesMap.get(type);
            if (styles != null && !styles.isEmpty()) {
                // The defaults are copied into a new TemplateObject, since parseNodeStyle takes
                // that type.
                TemplateObject style = new TemplateObject();
                style.putAll(styles);
                output.parseNodeStyle(style);
            }
        }
        if ("textarea".equals(output.tagName)) {
            TemplateObject stylesObject = mistContext.item.getStyles();
            if (stylesObject != null && !stylesObject.isEmpty() && stylesObject.get("<textarea") instanceof Map) {
                Map textAreaStyles = (Map) stylesObject.get("<textarea");
                Object showCountObject = tplNode.get("show-count");
                // The count is on when "show-count" is absent, true, or a string that parses as
                // true; the "&&" terms bind before "||".
                if (showCountObject == null || showCountObject instanceof Boolean && (Boolean) showCountObject
                        || showCountObject instanceof String && Boolean.parseBoolean((String) showCountObject)) {
                    // This writes into the item's shared "<textarea" style map, which
                    // applyStyleClass applies later through the tag selector, so the padding
                    // reaches this node.
                    textAreaStyles.put("padding-bottom", "16px");
                }
            }
        }
    }

    /**
     * Logs each node's event key depth-first, parent before its sub nodes.
     */
    public static void printNodeTreeIdRecursive(DisplayNode node) {
        KbdLog.w("$nodeTreeId> " + node.getNodeEventKey());
        if (node.getSubNodes() != null) {
            for (DisplayNode subNode : node.getSubNodes()) {
                printNodeTreeIdRecursive(subNode);
            }
        }
    }
}
