/*
 * Turns one node of a compiled binary template into settings on a DisplayNode. Every attribute is
 * held as a Pair of indexes into the BCTemplate value table. A numeric tag read with valueTypeAt
 * decides how each value is used: tag 1 is cast to ExpressionNode and computed against the
 * ExpressionContext, and the other tags are used as stored. The repeat count and list, the local
 * variables, the gone test, the style, property and extra pairs, and finally one child creator per
 * template child obtained from DisplayNodeBuilder are all read from tplNode. Event attributes are
 * stored on the node as TemplateEventObjects, except on-create ones, which are run at once.
 */
package com.lorrezo.android.mist.flex.node;

import android.text.TextUtils;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.CollectionFunctionExecutor;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.bytecode.Action;
import com.lorrezo.android.mist.flex.bytecode.BCTemplate;
import com.lorrezo.android.mist.flex.bytecode.Node;
import com.lorrezo.android.mist.flex.bytecode.Pair;
import com.lorrezo.android.mist.flex.bytecode.StyleSheet;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.event.TemplateEventObject;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 二进制节点属性解析器
 *
 */
public class BinaryNodeCreator extends AbsNodeCreator {

    /**
     * Template node whose repeat, gone, vars, style, properties, extra and children all hold
     * indexes into template.
     */
    protected Node tplNode;
    /**
     * Value table that every index read from tplNode is resolved against, through valueAt and
     * valueTypeAt.
     */
    private BCTemplate template;

    /**
     * Stores the node, its template and the builder options; options is the inherited field that
     * appendEventObject and the debug logging read.
     */
    public BinaryNodeCreator(Node tplNode, BCTemplate template, DisplayNodeBuilder.Options options) {
        this.tplNode = tplNode;
        this.template = template;
        this.options = options;
    }


    /**
     * Reads the repeat attribute into repeat, and into iterableList for list-like results,
     * choosing by its tag: 3 is a number constant, 1 an expression, 11 a stored list. Returns true
     * whenever the node has a repeat attribute, even when the count works out to 0.
     */
    @Override
    protected boolean checkRepeatModel(ExpressionContext ctx, DisplayNodeBuilder.Options options) {
        int wRepeat = tplNode.getRepeat();
        // Index 0 means no repeat attribute, so the method returns false without touching repeat.
        if (wRepeat == 0) {
            return false;
        };

        int valueType = this.template.valueTypeAt(wRepeat);
        Object valueObj;

        // Tags other than 3, 1 and 11 leave repeat and iterableList as they were.
        switch (valueType) {
            case 3:
                this.repeat = this.template.valueAt(wRepeat, Number.class).intValue();
                break;

            // A number result gives only a count and does not set iterableList; e.g. 3 gives
            // repeat 3 with no items.
            case 1:
                valueObj = this.template.valueAt(wRepeat, ExpressionNode.class);
                Value value = ((ExpressionNode) valueObj).compute(ctx);

                if (value == null) {
                    this.repeat = 0;
                    if (options.debug) {
                        KbdLog.w("exp$> repeat obj is null.");
                    }
                } else if (value.value instanceof Number) {
                    this.repeat = ((Number) value.value).intValue();
                } else if (value.value instanceof List) {
                    // The list is cast, not copied, so repeat is its size at this moment; e.g. [a,
                    // b] gives 2.
                    iterableList = (List<Object>) value.value;
                    this.repeat = iterableList.size();
                } else if (value.value != null) {
                    // Copied element by element, so a primitive array such as int[] is boxed.
                    if (value.value.getClass().isArray()) {
                        iterableList = CollectionFunctionExecutor.convertArrayToList(value.value);
                        this.repeat = iterableList.size();
                    } else {
                        // Any other non-null value that is neither a list nor an array, such as a
                        // string or a map, is repeated once with itself as the only item.
                        this.repeat = 1;
                        iterableList = Collections.singletonList(value.value);
                    }
                } else {
                    // A Value holding null is treated like a missing Value: zero repeats.
                    this.repeat = 0;
                }
                break;

            case 11:
                // Constant list stored in the template; the cast requires tag 11 to hold a List.
                iterableList = (List<Object>) this.template.valueAt(wRepeat);
                this.repeat = iterableList.size();
                break;
        }
        return true;
    }

    /**
     * Pushes each declared var into ctx in declaration order. Only pairs whose key has tag 2 and
     * is read as a String are used; the others are skipped.
     */
    @Override
    protected AbsNodeCreator pushLocalVariables(ExpressionContext ctx) {
        for (Pair pair : tplNode.getVars()) {
            if (this.template.valueTypeAt(pair.getKeyIdx()) == 2) {
                String key = this.template.valueAt(pair.getKeyIdx(), String.class);
                Object value = this.template.valueAt(pair.getValueIdx());
                switch (this.template.valueTypeAt(pair.getValueIdx())) {
                    // Tag 0 pushes nothing for this key.
                    case 0:
                        break;
                    // Tags 5, 4 and 6 push false, true or null, and the remaining vars are then
                    // pushed as usual.
                    case 5:
                        ctx.pushVariableWithKey(key, false);
                        break;
                    case 4:
                        ctx.pushVariableWithKey(key, true);
                        break;
                    case 6:
                        ctx.pushVariableWithKey(key, null);
                        break;
                    // String and number constants are pushed as stored.
                    case 2:
                    case 3:
                        ctx.pushVariableWithKey(key, value);
                        break;
                    case 1:
                        // A lambda is pushed as the node itself rather than a computed result;
                        // other expressions are computed once, here, and their result pushed. A
                        // value that is neither is not pushed.
                        if (value instanceof LambdaExpressionNode) {
                            ctx.pushVariableWithKey(key, value);
                        } else if (value instanceof ExpressionNode) {
                            ctx.pushVariableWithKey(key, TemplateExpressionUtil.computeExpression(value, ctx));
                        }
                        break;
                    // Any other tag, such as 11 for a stored list, pushes the raw stored object.
                    default:
                        ctx.pushVariableWithKey(key, value);
                        break;
                }
            }
        }
        return this;
    }

    /**
     * Returns whether the node should be built, the negation of its gone value. Tag 1 computes the
     * expression, tags 2 and 3 test the constant, tag 4 (pushed as true by pushLocalVariables)
     * always hides the node, and any other tag, tag 5 included, keeps it.
     */
    @Override
    boolean isNodeExistByGoneProperty(ExpressionContext ctx) {
        Object goneValue = this.template.valueAt(tplNode.getGone());
        int valueType = this.template.valueTypeAt(tplNode.getGone());

        switch (valueType) {
            case 1:
                return !ExpressionUtils.booleanValue(((ExpressionNode) goneValue).compute(ctx));
            case 2:
            case 3:
                return !ExpressionUtils.booleanResult(goneValue);
            case 4:
                return false;
        }
        return true;
    }

    /**
     * Adds nothing to the base behaviour; it returns this creator whatever the base call returns.
     */
    @Override
    AbsNodeCreator basicProperty(ExpressionContext ctx, MistContext ksContext, DisplayNode contextNode, DisplayNode parentNode, int indexInParent, int waitingCounts) {
        super.basicProperty(ctx, ksContext, contextNode, parentNode, indexInParent, waitingCounts);
        return this;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public AbsNodeCreator applyStyleClass(ExpressionContext ctx, MistContext mistContext, DisplayNode contextNode) {
        return super.applyStyleClass(ctx, mistContext, contextNode);
    }

    /**
     * Reads an attribute value, computing a tag-1 expression against ctx.
     */
    public Object valueByIndex(ExpressionContext ctx, int idx) {
        return valueByIndex(ctx, idx, false);
    }

    /**
     * With jsonObj true an expression comes back as the unevaluated node instead of its result;
     * values with other tags always come back raw, so a string such as "10" is not converted.
     */
    public Object valueByIndex(ExpressionContext ctx, int idx, boolean jsonObj) {
        Object value = this.template.valueAt(idx);
        if (this.template.valueTypeAt(idx) == 1 && !jsonObj) {
            return TemplateExpressionUtil.computeExpression(value, ctx);
        }
        return value;
    }

    /**
     * Sets id_2 from the id pair: tag 1 computes and converts the result with String.valueOf, tag
     * 2 takes the string, tag 3 converts the number, e.g. 42 becomes "42". Other tags leave id_2
     * unchanged.
     */
    void setNodeId(ExpressionContext ctx, DisplayNode contextNode, Pair pair) {
        String strValue = null;
        int valueType = this.template.valueTypeAt(pair.getValueIdx());

        switch (valueType) {
            case 1:
                Value value = this.template.valueAt(pair.getValueIdx(), ExpressionNode.class).compute(ctx);
                if (value != null && value.value != null) {
                    contextNode.id_2 = String.valueOf(value.value);
                } else {
                    // strValue is still null here, so a missing result clears the id.
                    contextNode.id_2 = (strValue);
                }
                break;
            case 2:
                strValue = this.template.valueAt(pair.getValueIdx(), String.class);
                contextNode.id_2 = (strValue);
                break;
            case 3:
                contextNode.id_2 = (String.valueOf(this.template.valueAt(pair.getValueIdx())));
                break;
        }
    }

    /**
     * Applies the node's property pairs, finding each parser by key index on the node's own table.
     * Event keys are stored as event objects with the once flag the node reports for that key,
     * skipped keys are ignored, and keys without a parser are dropped. Other values reach parse
     * with a null key and any expression already computed.
     */
    protected void applyProperties(ExpressionContext ctx, DisplayNode contextNode) {
        for (Pair pair : tplNode.getProperties()) {
            AttributeParser attributeParser = contextNode.getAttributeParser(pair.getKeyIdx());

            if (attributeParser instanceof AttributeParser.SkippedAttributeParser) {
                continue;
            }
            if (attributeParser instanceof DisplayNode.NodeEventParser) {
                String eventName = contextNode.getEventNameByKey(pair.getKeyIdx());
                appendEventObject(ctx, contextNode, eventName, pair.getValueIdx(), contextNode.isOnceEventByKey(pair.getKeyIdx()));
                continue;
            }

            if (attributeParser != null) {
                Object v = valueByIndex(ctx, pair.getValueIdx());
                attributeParser.parse(null, v, contextNode);
            }
        }
    }

    /**
     * Expands a space-separated class string through the template's style sheet and passes each
     * class's pairs to the shared node style parser, class by class in the order written. Nothing
     * happens when there is no style sheet.
     */
    private void applyStyleClassItems(ExpressionContext ctx, DisplayNode contextNode, String styles) {
        StyleSheet styleSheet = this.template.getStyleSheet();
        if (styleSheet == null) {
            return;
        }

        // Splitting on a single space leaves empty tokens for repeated spaces, e.g. "a  b" gives
        // "a", "" and "b"; the empty check below drops them.
        String[] classStyles = styles.split(" ");

        for (String className : classStyles) {
            if (android.text.TextUtils.isEmpty(className)) {
                continue;
            }

            // Unknown classes and classes with no pairs are skipped.
            Pair[] classItem = styleSheet.getClassItem(className);
            if (classItem == null || classItem.length == 0) {
                continue;
            }

            for (Pair classPair : classItem) {
                String key = (String)this.template.valueAt(classPair.getKeyIdx());
                Object value = this.template.valueAt(classPair.getValueIdx());
                // Class keys are strings, unlike property keys, and each value goes through
                // computeExpression before parsing.
                DisplayNode.sNodeStyleParser.parseAttribute(key, TemplateExpressionUtil.computeExpression(value, ctx), contextNode);
            }
        }
    }


    /**
     * Applies the style pairs, whose key indexes are fixed slots named by the case labels, then
     * the property pairs, then any extra pairs, in that order. Slot numbers not listed, such as 1,
     * 2 and 15, fall to the default and are ignored.
     */
    @Override
    public AbsNodeCreator applyAttributes(ExpressionContext ctx, DisplayNode contextNode) {

        for (Pair pair : tplNode.getStyle()) {

            Object value = null;
            switch (pair.getKeyIdx()) {
                case 0:  // class
                    // Only a string result expands classes; any other value, null included, is
                    // ignored.
                    value = valueByIndex(ctx, pair.getValueIdx());
                    if (value instanceof String) {
                        applyStyleClassItems(ctx, contextNode, (String) value);
                    }
                    break;
                case 3: //id
                    setNodeId(ctx, contextNode, pair);
                    break;
                case 4: // on-tap
                    // Tap, display and long-press events are stored on the node under their name,
                    // not run here; the -once variants pass true as the once flag.
                    appendEventObject(ctx, contextNode, "on-tap", pair.getValueIdx(), false);
                    break;
                case 5: // on-tap-once
                    appendEventObject(ctx, contextNode, "on-tap-once", pair.getValueIdx(), true);
                    break;
                case 6: // on-display
                    appendEventObject(ctx, contextNode, "on-display", pair.getValueIdx(), false);
                    break;
                case 7: // on-display-once
                    appendEventObject(ctx, contextNode, "on-display-once", pair.getValueIdx(), true);
                    break;
                case 8: // on-create
                    // on-create runs at once: the value is computed and a NodeEvent is built and
                    // invoked on this node while attributes are still being applied.
                    value = TemplateExpressionUtil.computeExpression(this.template.valueAt(pair.getValueIdx()), ctx);
                    NodeEvent.builder(this.options.mistContext)
                            .setExpressionContext(ctx)
                            .setEventObject(value)
                            .setNode(contextNode)
                            .create("on-create")
                            .invoke(contextNode);
                    break;
                case 9: // on-create-once
                    value = TemplateExpressionUtil.computeExpression(this.template.valueAt(pair.getValueIdx()), ctx);
                    NodeEvent.builder(this.options.mistContext)
                            .setExpressionContext(ctx)
                            .setEventObject(value)
                            .setNode(contextNode)
                            .create("on-create-once")
                            .invoke(contextNode);
                    break;
                case 10: // on-long-press
                    appendEventObject(ctx, contextNode, "on-long-press", pair.getValueIdx(), false);
                    break;
                case 11: // on-long-press-once
                    appendEventObject(ctx, contextNode, "on-long-press-once", pair.getValueIdx(), true);
                    break;
                case 12: // clip
                    NodeStyleParser.CLIP_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 13: // alpha
                    NodeStyleParser.ALPHA_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 14: // interaction-enable
                    NodeStyleParser.INTERACTION_ENABLE_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 16: // corner-radius
                    // Each corner case calls initCornerRadius before writing into cornerRadius.
                    contextNode.initCornerRadius();
                    value = valueByIndex(ctx, pair.getValueIdx());
                    // corner-radius writes all eight entries; going by the labels, the side cases
                    // below write two each: top 0 and 1, bottom 2 and 3, left 4 and 5, right 6 and
                    // 7.
                    for (int i = 0; i < 8; i++) {
                        NodeStyleParser.setDimensionArray(contextNode.cornerRadius, i, value, ctx.isAppX());
                    }
                    break;
                case 17:  //corner-top-radius
                    contextNode.initCornerRadius();
                    value = valueByIndex(ctx, pair.getValueIdx());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 0, value, ctx.isAppX());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 1, value, ctx.isAppX());
                    break;
                case 18: ////corner-bottom-radius
                    contextNode.initCornerRadius();
                    value = valueByIndex(ctx, pair.getValueIdx());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 2, value, ctx.isAppX());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 3, value, ctx.isAppX());
                    break;
                case 19: //corner-right-radius
                    contextNode.initCornerRadius();
                    value = valueByIndex(ctx, pair.getValueIdx());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 6, value, ctx.isAppX());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 7, value, ctx.isAppX());
                    break;
                case 20: //corner-left-radius
                    contextNode.initCornerRadius();
                    value = valueByIndex(ctx, pair.getValueIdx());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 4, value, ctx.isAppX());
                    NodeStyleParser.setDimensionArray(contextNode.cornerRadius, 5, value, ctx.isAppX());
                    break;
                case 21: //layout-fixed
                    NodeStyleParser.LAYOUT_FIXED_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 22: // accessibility-element
                    NodeStyleParser.ACCESSIBILITY_ELEMENT_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 23: // accessibility-label
                    NodeStyleParser.ACCESSIBILITY_LABEL_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 24: // backgroundColor(background)
                    NodeStyleParser.BACKGROUND_COLOR_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 25: // border-width
                    DisplayFlexNode.fillMultiValue(valueByIndex(ctx, pair.getValueIdx()), contextNode.getFlexNode().border, true, ctx.isAppX());
                    break;
                case 26: // border-color
                    // border-color is ignored when ctx.isAppX() is true. Otherwise a number is
                    // taken as the colour int itself, anything else is turned into a string and
                    // parsed, and the one colour fills all four borderColor entries.
                    if (!ctx.isAppX()) {
                        value = valueByIndex(ctx, pair.getValueIdx());
                        int color = 0;
                        if (value instanceof Number) {
                            color = ((Number) value).intValue();
                        } else {
                            color = FlexParseUtil.getHtmlColor(String.valueOf(value));
                        }
                        for (int i = 0; i < 4; i++) {
                            contextNode.borderColor[i] = color;
                        }
                    }
                    break;
                case 27: // width
                    // size, maxSize and minSize use index 0 for width and 1 for height.
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().size, 0, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 28: // height
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().size, 1, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 29: // max-width
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().maxSize, 0, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 30: // max-height
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().maxSize, 1, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 31: // min-width
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().minSize, 0, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 32: // min-height
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().minSize, 1, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 33: // margin
                    DisplayFlexNode.fillMultiValue(valueByIndex(ctx, pair.getValueIdx()), contextNode.getFlexNode().margin, true, ctx.isAppX());
                    break;
                case 34: // padding
                    DisplayFlexNode.fillMultiValue(valueByIndex(ctx, pair.getValueIdx()), contextNode.getFlexNode().padding, true, ctx.isAppX());
                    break;
                case 35: //margin-left
                    // Going by the labels, margin and padding entries are indexed left 0, right 1,
                    // top 2, bottom 3.
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().margin, 0, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 36: //margin-top
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().margin, 2, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 37:  // margin-right
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().margin, 1, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 38: // margin-bottom
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().margin, 3, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 39: // padding-left
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().padding, 0, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 40: // padding-top
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().padding, 2, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 41: // padding-right
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().padding, 1, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 42: // padding-bottom
                    NodeStyleParser.setDimensionArray(contextNode.getFlexNode().padding, 3, valueByIndex(ctx, pair.getValueIdx()), ctx.isAppX());
                    break;
                case 43: // flex-basis
                    NodeStyleParser.LAYOUT_FLEX_BASIS_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 44: // flex-grow
                    NodeStyleParser.LAYOUT_FLEX_GROW_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 45: // flex-shrink
                    NodeStyleParser.LAYOUT_FLEX_SHRINK_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                case 46: // flex-align
                    NodeStyleParser.LAYOUT_FLEX_ALIGN_PARSER.parse(null, valueByIndex(ctx, pair.getValueIdx()), contextNode);
                    break;
                default:
                    break;
            }
        }

        applyProperties(ctx, contextNode);

        Pair[] pairs = tplNode.getExtra();
        // Extra pairs are optional; a null or empty array skips them.
        if (pairs != null && pairs.length > 0) {
            applyExtraPairList(ctx, contextNode, pairs);
        }

        return this;
    }

    /**
     * Stores an event using this creator's template and options.
     */
    void appendEventObject(ExpressionContext ctx, DisplayNode contextNode, String eventName, int valueIdx, boolean mode) {
        appendEventObject(this.template, ctx, contextNode, eventName, valueIdx, mode,  this.options);
    }

    /**
     * Wraps the value at valueIdx in a new TemplateEventObject and stores it in eventObjects under
     * eventName, creating the map on first use. A later event with the same name replaces the
     * earlier one, so an on-tap from the style pairs is lost if a property later stores an event
     * named on-tap.
     */
    public static void appendEventObject(BCTemplate template, ExpressionContext ctx, DisplayNode contextNode,
                                         String eventName, int valueIdx, boolean mode, DisplayNodeBuilder.Options options) {
        Object value = template.valueAt(valueIdx);
        // Tag 9 holds an Action array, which is passed on as a fixed-size List view of that array.
        if (template.valueTypeAt(valueIdx) == 9) {
            value = Arrays.asList((Action[])value);
        }
        TemplateEventObject newEvent = new TemplateEventObject(options.mistContext, ctx, value, mode);
        if (contextNode.eventObjects == null) {
            contextNode.eventObjects = new HashMap<>();
        }
        contextNode.eventObjects.put(eventName, newEvent);
    }

    /**
     * Applies free-form pairs whose keys are strings rather than fixed slots. A "style" key is
     * computed and, when it yields a TemplateObject, parsed as node style; filterRawProperty
     * receives the computed value either way. Other keys find the node's parser by name: skipped
     * parsers are ignored, event parsers get the computed or raw value, and the rest go to
     * applyAttributeItem with the raw, uncomputed value.
     */
    protected void applyExtraPairList(ExpressionContext ctx, DisplayNode contextNode, Pair[] pairs) {
        for (Pair pair : pairs) {
            String key = (String)this.template.valueAt(pair.getKeyIdx());
            Object value = this.template.valueAt(pair.getValueIdx());

            if ("style".equals(key)) {
                value = TemplateExpressionUtil.computeExpression(value, ctx);
                if (value instanceof TemplateObject) {
                    contextNode.parseNodeStyle((TemplateObject)value);
                }
                contextNode.filterRawProperty(key, value);

            } else {
                AttributeParser attributeParser = contextNode.getAttributeParser(key);
                if (attributeParser instanceof AttributeParser.SkippedAttributeParser) {
                    continue;
                }

                if (attributeParser instanceof DisplayNode.NodeEventParser) {
                    DisplayNode.NodeEventParser nodeEventParser = (DisplayNode.NodeEventParser) attributeParser;
                    // An expression event is computed first; a null result is dropped and only
                    // logged when options.debug is set. A raw null value is dropped without a log.
                    if (value instanceof ExpressionNode) {
                        Object eventValue = TemplateExpressionUtil.computeExpression(value, ctx);
                        if (eventValue != null) {
                            nodeEventParser.parse(key, eventValue, contextNode, ctx);
                        } else if (options.debug){
                            KbdLog.d("event is null.");
                        }
                    } else if (value != null) {
                        nodeEventParser.parse(key, value, contextNode, ctx);
                    }

                } else {
                    this.applyAttributeItem(key, value, attributeParser, ctx, contextNode);
                }
            }
        }
    }


    /**
     * Builds each child through DisplayNodeBuilder, passing its index among the template children,
     * and attaches it to displayNode. The whole step is skipped when needParseChildren returns
     * false.
     */
    @Override
    AbsNodeCreator appendChildren(ExpressionContext ctx, MistContext ksContext, DisplayNode displayNode, DisplayNodeBuilder.Options options) {
        if (!this.needParseChildren(ctx, displayNode, Arrays.asList(tplNode.getChildren()))) {
            return this;
        }

        Node[] subNodes = tplNode.getChildren();
        int len = subNodes.length;
        for (int i = 0; i<len; i++) {
            AbsNodeCreator absNodeCreator = DisplayNodeBuilder.makeAbsNodeCreator(ctx, ksContext, subNodes[i], displayNode, i, options);
            // A null creator is skipped, but i still counts it, so later children keep their
            // template index.
            if (absNodeCreator == null) { continue; }
            // Only a positive repeat takes attachRepeatToParent; a repeat of 0 takes the single
            // attach path with output.
            if (absNodeCreator.repeat > 0) {
                absNodeCreator.attachRepeatToParent(ctx, displayNode);
            } else {
                absNodeCreator.attachToParent(ctx, displayNode, absNodeCreator.output);
            }
        }
        return this;
    }


    /**
     * Only delegates to the base class.
     */
    @Override
    protected void preProcessStyles(ExpressionContext ctx, MistContext ksContext, DisplayNode contextNode) {
        super.preProcessStyles(ctx, ksContext, contextNode);
    }

}
