/*
 * Compiles one template node once, then builds display nodes from it for any data. Parsing stores
 * a prototype DisplayNode with all static attributes and styles already applied. It also stores
 * the parts that depend on data, still unevaluated: the repeat, gone and class expressions, local
 * variables, and attributes holding expressions. createDisplayNode evaluates these against a
 * shared ExpressionContext, clones the prototype, attaches the clone to its parent and recurses
 * into the child SnapNodes. Variables pushed for a node stay on the context while its subtree is
 * built and are popped afterwards. The parse methods must run before createDisplayNode, because
 * only convertNodeTemplate sets the prototype.
 */
package com.lorrezo.android.mist.flex.snap;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.function.CollectionFunctionExecutor;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.TemplateEventObject;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.DisplayNodeFactory;
import com.lorrezo.android.mist.flex.node.NodeStyleParser;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.template.TemplateElement;
import com.lorrezo.android.mist.flex.template.TemplateParser;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 在Native端将模板转换为DisplayNode树
 */
public class SnapNode {
    public static final String KEY_TYPE        = "type";
    public static final String KEY_CHILDREN    = "children";
    public static final String KEY_REPEAT      = "repeat";
    public static final String KEY_VARS        = "vars";
    public static final String KEY_GONE        = "gone";
    public static final String KEY_CLASS       = "class";
    public static final String KEY_STYLE       = "style";
    /**
     * Taken from "type". When "type" is absent it is "stack" for a node with children and empty
     * otherwise.
     */
    private String             nodeType;

    /**
     * An attribute evaluated anew on every createSingleNode. styled sends it through the style
     * parser instead of the node's attribute parsers.
     */
    static class MutableAttribute {
        String               key;
        Object               value;
        boolean              mutable = false;
        boolean              styled  = false;
    }

    /**
     * repeatList is null for a numeric repeat; each copy's _item_ is then its 1-based number.
     */
    static class RepeatInfo {
        int  repeatCount;
        List repeatList;
    }

    static class VariableItem {
        String key;
        Object value;
    }

    /**
     * Holds attributes whose values contain expressions. When the class is dynamic it also holds
     * every inline style entry.
     */
    private LinkedList<MutableAttribute> attributes = new LinkedList<>();
    private List<SnapNode>               children   = new ArrayList<>();
    /**
     * Prototype with static attributes applied. It is cloned for each node created.
     */
    private DisplayNode                  displayNode;

    private boolean repeating   = false;
    private RepeatInfo repeatInfo  = null;
    private ExpressionNode repeatExpression = null;

    private List<VariableItem> variables;

    /**
     * Used only when goneExpression is null. It defaults to false, so a node whose parseExist
     * never ran is never shown.
     */
    private boolean            visible              = false;
    private ExpressionNode     goneExpression       = null;

    private ExpressionNode     classExpression      = null;

    /**
     * Returns zero, one or many nodes. Each is already attached to parentNode inside
     * createSingleNode unless it is a root. index is this node's position among its parent's
     * children and is shared by all repeat copies, which repeatIdx tells apart (-1 when not
     * repeating).
     */
    public List<DisplayNode> createDisplayNode(MistContext mistContext, ExpressionContext expressionContext, DisplayNode parentNode, int index) {
        List<DisplayNode> childNodes = new ArrayList<>();
        if (!repeating) {
            DisplayNode childNode = createSingleNode(mistContext, expressionContext, parentNode, index, -1);
            if (childNode != null) {
                childNodes.add(childNode);
            }
            return childNodes;
        }

        // An expression repeat is evaluated on every call. A result of 3 gives three copies with
        // _index_ 0,1,2 and _item_ 1,2,3, and a list ["a","b"] gives two copies with _item_ "a"
        // and "b".
        RepeatInfo repeat = repeatExpression != null ? toRepeatInfo(repeatExpression.compute(expressionContext).value) : repeatInfo;
        // A zero or negative count, or a value toRepeatInfo does not accept, yields no nodes.
        if (repeat == null || repeat.repeatCount <= 0) {
            return childNodes;
        }

        for (int i = 0; i < repeat.repeatCount; i++) {
            // Pushed before the copy is built so its gone, vars, class and attribute expressions,
            // and its whole subtree, can read them. They are popped in reverse order afterwards.
            expressionContext.pushVariableWithKey("_index_", i);
            expressionContext.pushVariableWithKey("_item_", repeat.repeatList != null ? repeat.repeatList.get(i) : Integer.valueOf(i + 1));

            DisplayNode childNode = createSingleNode(mistContext, expressionContext, parentNode, index, i);
            if (childNode != null) {
                childNodes.add(childNode);
            }
            expressionContext.popVariableWithKey("_item_");
            expressionContext.popVariableWithKey("_index_");
        }

        return childNodes;
    }

    /**
     * Variables are evaluated in list order and each is pushed at once, so a later variable can
     * refer to an earlier one. The result tells the caller whether popVariables must be called.
     */
    private boolean pushVariables(ExpressionContext expressionContext) {
        if (variables == null || variables.isEmpty()) {
            return false;
        }
        for (VariableItem variableItem : variables) {
            Object value = TemplateExpressionUtil.computeExpression(variableItem.value, expressionContext);
            expressionContext.pushVariableWithKey(variableItem.key, value);
        }
        return true;
    }

    /**
     * Call only after pushVariables returned true; with variables still null the loop throws
     * NullPointerException.
     */
    private void popVariables(ExpressionContext expressionContext) {
        for (VariableItem variableItem : variables) {
            expressionContext.popVariableWithKey(variableItem.key);
        }
    }

    /**
     * Class names are separated by whitespace, e.g. "title bold" looks up "title" and then "bold".
     * Styles are applied in that order, so a later class overrides an earlier one for the same
     * key.
     */
    private void applyClassStyles(MistContext mistContext, String classValue, DisplayNode node) {
        String[] classNames = classValue.split("\\s+");
        for (String className : classNames) {
            Object classStyle = mistContext.templateModel.getTemplateStyle().get(className);
            if (classStyle instanceof Map) {
                Map<String,Object> styleMap = new HashMap<>();
                flattenStyles((Map<String,Object>)classStyle, styleMap);
                for (Map.Entry<String, Object> entry : styleMap.entrySet()) {
                    DisplayNode.sNodeStyleParser.parseAttribute(entry.getKey(), entry.getValue(), node);
                }
            }
        }
    }

    /**
     * Order matters. Variables are pushed first so the gone check can use them. Class styles come
     * before attributes, so inline values win. Children are built while this node's variables are
     * still pushed, and those variables are popped only at the end, on both return paths.
     */
    public DisplayNode createSingleNode(MistContext mistContext, ExpressionContext expressionContext, DisplayNode parentNode, int index, int repeatIdx) {
        boolean pushedVariables = pushVariables(expressionContext);

        // A gone expression decides per call; otherwise the static visible flag does. A hidden
        // node returns null and builds no subtree.
        if ((goneExpression != null) ? ExpressionUtils.booleanValue(goneExpression.compute(expressionContext)) : !visible) {
            if (pushedVariables)
                popVariables(expressionContext);
            return null;
        }

        // The clone already carries the parse-time static attributes. Evaluated values are written
        // only to the clone.
        DisplayNode node = displayNode.clone();

        if (classExpression != null) {
            Object value = TemplateExpressionUtil.computeExpression(classExpression, expressionContext);
            if (value instanceof String) {
                applyClassStyles(mistContext, (String)value, node);
            }
        }

        if (attributes != null && !attributes.isEmpty()) {
            for (MutableAttribute attribute : attributes) {
                // Style attributes go through the style parser; other attributes use the node's
                // attribute parser or become extra attributes.
                Object value = TemplateExpressionUtil.computeExpression(attribute.value, expressionContext);
                if (attribute.styled) {
                    DisplayNode.sNodeStyleParser.parseAttribute(attribute.key, value, node);
                } else {
                    AttributeParser attributeParser = node.getAttributeParser(attribute.key);
                    if (attributeParser != null) {
                        attributeParser.parse(attribute.key, value, node);
                    } else {
                        node.appendExtraNodeAttribute(attribute.key, value, false);
                    }
                }
            }
        }

        node.resetMistContext(mistContext);
        node.setParentNode(parentNode);
        node.setNodeIndex(index, repeatIdx);
        node.updateFlexNode();

        // A non-root node is appended to its parent. The parent stays rasterizable only while
        // every child added so far supports it, so one unsupported child turns it off.
        if (!node.isRoot()) {
            parentNode.addSubNode(node);
            parentNode.rasterize = parentNode.rasterize && RasterizeSupport.isSupport(node);
        }

        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                // Each child gets this node as parent and its position i. The returned lists are
                // not needed because children attach themselves.
                children.get(i).createDisplayNode(mistContext, expressionContext, node, i);
            }
        }

        // Runs before this node's local variables are popped.
        node.resetEventContext(expressionContext);

        if (pushedVariables)
            popVariables(expressionContext);
        return node;
    }

    /**
     * Accepts a number, a List or an array; any other value, including null, yields null,
     * which callers treat as no repeat.
     */
    private RepeatInfo toRepeatInfo(Object value) {
        RepeatInfo  repeatInfo = null;
        if (value instanceof Number) {
            repeatInfo = new RepeatInfo();
            // intValue truncates, so 2.7 gives two copies.
            repeatInfo.repeatCount = ((Number) value).intValue();
        } else if (value instanceof List) {
            repeatInfo = new RepeatInfo();
            repeatInfo.repeatList = (List) value;
            repeatInfo.repeatCount = repeatInfo.repeatList.size();
        } else if (value != null && value.getClass().isArray()) {
            repeatInfo = new RepeatInfo();
            // Copied element by element, so a primitive array such as int[] is boxed.
            repeatInfo.repeatList = CollectionFunctionExecutor.convertArrayToList(value);
            repeatInfo.repeatCount = repeatInfo.repeatList.size();
        }
        return repeatInfo;
    }

    /**
     * An expression repeat is kept for evaluation per render. A literal is converted once here,
     * and a literal toRepeatInfo rejects turns repeating off.
     */
    public void parseRepeat(Map<String, Object> dslMap) {
        repeating = dslMap.containsKey(KEY_REPEAT);
        if (!repeating) {
            return;
        }

        Object repeatValue =  dslMap.get(KEY_REPEAT);
        TemplateParser parser = new TemplateParser();
        Object result = parser.parseTemplateElement(repeatValue, true);
        if (result instanceof ExpressionNode) {
            repeatExpression = (ExpressionNode)result;
            repeating = true;
            return;
        }

        repeatInfo = toRepeatInfo(repeatValue);
        repeating = (repeatInfo != null);
    }

    /**
     * vars may be one map or a list of maps, and list items that are not maps are skipped. Any
     * other type leaves an empty list, which pushVariables treats as no variables.
     */
    public void parseLocalVariables(Map<String, Object> dslMap) {
        Object vars = dslMap.get(KEY_VARS);
        if (vars == null) {
            return;
        }

        variables = new ArrayList<>();
        if (vars instanceof List) {
            for (Object item : (List)vars) {
                if (item instanceof Map) {
                    parseVariables((Map<String,Object>)item);
                }
            }
        } else if (vars instanceof Map) {
            parseVariables((Map<String,Object>)vars);
        }
    }

    private void parseVariables(Map<String,Object> variablesMap) {
        if(variablesMap == null || variablesMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String,Object> entry : variablesMap.entrySet()) {
            VariableItem variableItem = new VariableItem();
            variableItem.key = entry.getKey();
            // Parsed once here and evaluated per render in pushVariables.
            variableItem.value = new TemplateParser().parseTemplateElement(entry.getValue());
            variables.add(variableItem);
        }
    }

    /**
     * Cases: a missing key or a null value shows the node, a Boolean is inverted, and a string is
     * parsed. An expression becomes goneExpression; any other result is evaluated once into
     * visible.
     */
    public void parseExist(Map<String, Object> dslMap) {
        if (!dslMap.containsKey(KEY_GONE)) {
            visible = true;
            return;
        }

        Object value = dslMap.get(KEY_GONE);
        if (value instanceof Boolean) {
            visible = !((Boolean)value).booleanValue();
            return;
        }

        if (value != null) {
            Object result = new TemplateParser().parseTemplateElement((String)value);
            if (result instanceof ExpressionNode) {
                visible = false;
                goneExpression = (ExpressionNode)result;
            } else {
                visible = !ExpressionUtils.booleanResult(result);
            }
        } else {
            visible = true;
        }
    }

    /**
     * Removing children, type, class and style from dslMap leaves only the remaining keys for the
     * final loop, which turns them into events or attributes.
     */
    public void convertNodeTemplate(MistContext mistContext, Map<String, Object> dslMap) {
        Object contentDsl = dslMap.remove(SnapNode.KEY_CHILDREN);
        Object typeValue = dslMap.remove(SnapNode.KEY_TYPE);

        if (typeValue == null) {
            nodeType = (contentDsl != null) ? "stack" : "";
        } else {
            nodeType = String.valueOf(typeValue);
        }

        DisplayNode node = DisplayNodeFactory.produce(DisplayNodeFactory.getNodeType(nodeType), mistContext);

        boolean dynamicClass = false;
        Map<String,Object> nodeClassMap = new HashMap<>();
        Object classValue = dslMap.remove(SnapNode.KEY_CLASS);
        Object result = new TemplateParser().parseTemplateElement(classValue);
        // With a dynamic class, class styles are looked up per render in applyClassStyles instead
        // of being merged here.
        if (result instanceof ExpressionNode) {
            classExpression = (ExpressionNode)result;
            dynamicClass = true;
        } else if (result instanceof String) {
            // Later class names overwrite earlier ones in nodeClassMap through putAll.
            String[] classNames = ((String)result).split("\\s+");
            for (String className : classNames) {
                Object classStyle = mistContext.templateModel.getTemplateStyle().get(className);
                if (classStyle instanceof Map) {
                    Map<String,Object> styleMap = new HashMap<>();
                    flattenStyles((Map<String,Object>)classStyle, styleMap);
                    nodeClassMap.putAll(styleMap);
                }
            }
        }

        Object styleValue = dslMap.remove(SnapNode.KEY_STYLE);
        if (styleValue instanceof Map) {
            flattenStyles((Map<String,Object>)styleValue, nodeClassMap);
        }
        // createSingleNode applies dynamic class styles before mutable attributes. Storing the
        // inline styles as styled mutable attributes therefore keeps inline style above class
        // style.
        if (dynamicClass) {
            for (Map.Entry<String,Object> entry : nodeClassMap.entrySet()) {
                Object value = new TemplateParser().parseTemplateElement(entry.getValue());
                addMutableAttribute(entry.getKey(), value, true);
            }
        } else if (!nodeClassMap.isEmpty()) {
            // Static class and inline styles are applied to the prototype once.
            applyStyles(node, nodeClassMap);
        }

        // Children given in any form other than a list are ignored.
        if (contentDsl instanceof List) {
            parseChildren(mistContext, (List)contentDsl);
        }

        for (Map.Entry<String,Object> entry : dslMap.entrySet()) {
            String key = entry.getKey();
            Object value = new TemplateParser().parseTemplateElement(entry.getValue());
            // "on-" keys become event objects on the prototype rather than attributes. A "-once"
            // suffix, as in "on-tap-once", sets the once flag.
            if (key.startsWith("on-")) {
                boolean once = key.endsWith("-once");
                node.getEventObjects().put(key, new TemplateEventObject(value, once));
                continue;
            }

            setAttribute(key, value, node, false);
        }

        displayNode = node;
    }

    /**
     * Shorthand keys listed in sMultiAttrs expand into four per-side keys, and a shorthand
     * StyleName does not know is dropped. Expanded keys only fill gaps, while plain keys always
     * overwrite. For example {margin:8, margin-top:2} gives top 2 and the other sides 8, whatever
     * the iteration order.
     */
    private void flattenStyles(Map<String,Object> styles, Map<String,Object> flattenedStyleMap) {
        for (Map.Entry entry :styles.entrySet()) {
            final String key = (String)entry.getKey();
            if (NodeStyleParser.sMultiAttrs.contains(key)) {
                String[] attrNames = StyleName.getSplitStyleNameList(key);
                if (attrNames == null) {
                    continue;
                }

                for (String attrName : attrNames) {
                    if (!flattenedStyleMap.containsKey(attrName)) {
                        flattenedStyleMap.put(attrName, entry.getValue());
                    }
                }

                continue;
            }

            flattenedStyleMap.put(key, entry.getValue());
        }
    }

    /**
     * Each value is parsed first. setAttribute then defers values holding expressions and applies
     * the rest to the prototype.
     */
    private void applyStyles(DisplayNode node, Map<String,Object> styles) {
        for (Map.Entry<String,Object> entry :styles.entrySet()) {
            Object value = new TemplateParser().parseTemplateElement(entry.getValue());
            setAttribute(entry.getKey(), value, node, true);
        }
    }

    private void addMutableAttribute(String key, Object value, boolean styled) {
        MutableAttribute attribute = new MutableAttribute();
        attribute.key = key;
        attribute.value = value;
        attribute.styled = styled;
        // True when the value is an expression or a template element that contains expressions.
        attribute.mutable = (value instanceof ExpressionNode) || ((value instanceof TemplateElement) && (((TemplateElement)value).containsExpressions()));

        attributes.add(attribute);
    }

    /**
     * Values holding expressions are deferred to render time. Anything else is applied to the node
     * now. A style the style parser rejects, or a plain key with no registered attribute parser,
     * is kept as an extra node attribute.
     */
    private void setAttribute(String key, Object value, DisplayNode node, boolean styled) {
        if (value instanceof ExpressionNode) {
            addMutableAttribute(key, value, styled);
        } else if (value instanceof TemplateElement) {
            if (((TemplateElement)value).containsExpressions()) {
                addMutableAttribute(key, value, styled);
                return;
            }

            if (styled) {
                if (!DisplayNode.sNodeStyleParser.parseAttribute(key, value, node)) {
                    node.appendExtraNodeAttribute(key, value, styled);
                }
            } else {
                AttributeParser attributeParser = node.getAttributeParser(key);
                if (attributeParser != null) {
                    attributeParser.parse(key, value, node);
                } else {
                    node.appendExtraNodeAttribute(key, value, styled);
                }
            }
        } else  {
            if (styled) {
                if (!DisplayNode.sNodeStyleParser.parseAttribute(key, value, node)) {
                    node.appendExtraNodeAttribute(key, value, styled);
                }
            } else {
                AttributeParser attributeParser = node.getAttributeParser(key);
                if (attributeParser != null) {
                    attributeParser.parse(key, value, node);
                } else {
                    node.appendExtraNodeAttribute(key, value, styled);
                }
            }
        }
    }

    /**
     * Entries that are not maps are skipped, so child positions count only map entries. checkedMap
     * is a view, so the keys the child removes in convertNodeTemplate are removed from the
     * original map too.
     */
    private void parseChildren(MistContext mistContext, List contentDsl) {
        int size = contentDsl.size();
        children = new ArrayList(size);

        for (Object objItem : contentDsl) {
            if (!(objItem instanceof Map)) {
                continue;
            }

            Map<String, Object> map = (Map<String, Object>)objItem;
            SnapNode snapNode = SnapBuilder.parse(mistContext, Collections.checkedMap(map, String.class, Object.class));
            children.add(snapNode);
        }
    }

}
